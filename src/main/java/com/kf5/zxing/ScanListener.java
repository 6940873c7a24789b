/*
 * Callback pair for a scan: an error, or a ZXing Result with a Bundle.
 */
package com.kf5.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

public interface ScanListener {
    void scanError(Exception e);
    void scanResult(Result result, Bundle bundle);
}
