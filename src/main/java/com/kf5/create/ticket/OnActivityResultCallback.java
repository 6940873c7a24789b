/*
 * Passes on an activity result: its request code, result code and returned intent.
 */
package com.kf5.create.ticket;

import android.content.Intent;

/**
 * @describe 用户处理 onActivityResult
 */

interface OnActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
