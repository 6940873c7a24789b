/*
 * Plain stand-in for the Matisse image picker library (com.zhihu.matisse): holds only the
 * members the app calls. Picking is handed on to the system picker (ACTION_GET_CONTENT).
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Kinds of media the picker offers.
 */
public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
