/*
 * Plain stand-in for the VoIP device SDK: holds only the members the app calls.
 */
package com.yuntongxun.ecsdk;

/**
 * Result of an SDK request. Code 200 means success.
 */
public class ECError {

    public int errorCode;
    public String errorMsg;

    ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ECError{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
