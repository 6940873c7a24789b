/*
 * Plain holder for the login settings of one VoIP account; only the user id is fixed at
 * construction, the key, token, password and auth type are filled in afterwards and stay null
 * until set.
 */
package com.kf5.ytx;

import com.yuntongxun.ecsdk.ECInitParams;

/**
 * The VoIP account the SDK logs in with, built from the stored phone config.
 */
public class ClientUser {

    /**
     * Final, so an account object always stays tied to the id it was created with.
     */
    private final String userId;
    private String appKey;
    private String appToken;
    private String password;
    /**
     * The SDK's login mode; which of token or password matters depends on this value.
     */
    private ECInitParams.LoginAuthType loginAuthType;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The account has no separate display name, so the user id is shown as the caller's name.
     */
    public String getUserName() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }
}
