/*
 * Named integer result codes, with SUCCESS as zero and two login-related codes in the tens of
 * thousands.
 */
package com.kf5.model.service;

public class ResultStatusCode {
    public static final int LOGIN_AGAIN = 20101;
    public static final int LOGIN_ERR = 40001;
    public static final int MACROS_ACTION=10;
    public static final int SUCCESS=0;
}
