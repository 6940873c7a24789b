/*
 * Enumerates three attachment categories: images, documents and RAR archives.
 */
package com.kf5.entity;

public enum AttachType {
	IMAGE_TYPE,
	DOC_TYPE,
	RAR_TYPE
}
