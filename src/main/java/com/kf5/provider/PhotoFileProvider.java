/*
 * Subclass of the support FileProvider with no added behaviour; all logic is inherited.
 */
package com.kf5.provider;

import android.support.v4.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
