/*
 * Plain stand-in for the VoIP device SDK: holds only the members the app calls.
 */
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Login parameters for {@link ECDevice#login(ECInitParams)}, kept in a map.
 */
public class ECInitParams {

    public enum LoginMode {
        /** Log in unless another device holds the account. */
        AUTO,
        /** Log in and push any other device off. */
        FORCE_LOGIN
    }

    public enum LoginAuthType {
        /** User id plus password. */
        PASSWORD_AUTH
    }

    private static final String USER_ID = "userid";
    private static final String APP_KEY = "appkey";
    private static final String TOKEN = "token";
    private static final String MODE = "mode";
    private static final String PWD = "pwd";
    private static final String AUTH_TYPE = "authtype";

    private final Map<String, Object> initParams = new HashMap<>();

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    /**
     * Drops every value set so far.
     */
    public void reset() {
        initParams.clear();
    }

    public void setUserid(String userid) {
        initParams.put(USER_ID, userid);
    }

    public void setAppKey(String appKey) {
        initParams.put(APP_KEY, appKey);
    }

    public void setToken(String token) {
        initParams.put(TOKEN, token);
    }

    public void setMode(LoginMode mode) {
        initParams.put(MODE, mode);
    }

    public void setPwd(String pwd) {
        initParams.put(PWD, pwd);
    }

    public void setAuthType(LoginAuthType authType) {
        initParams.put(AUTH_TYPE, authType);
    }

    /**
     * User id, app key, token and mode are required; password login also needs the password.
     */
    public boolean validate() {
        if (isBlank(USER_ID) || isBlank(APP_KEY) || isBlank(TOKEN) || initParams.get(MODE) == null) {
            return false;
        }
        return initParams.get(AUTH_TYPE) != LoginAuthType.PASSWORD_AUTH || !isBlank(PWD);
    }

    public Map<String, Object> getInitParams() {
        return initParams;
    }

    private boolean isBlank(String key) {
        Object value = initParams.get(key);
        return value == null || TextUtils.isEmpty(value.toString().trim());
    }
}
