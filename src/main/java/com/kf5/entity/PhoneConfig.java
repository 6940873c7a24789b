/*
 * Holds the agent's phone settings as Gson reads them. allowOutbound, appKey and appToken come
 * from snake_case keys, and username and password from keys of the same name. Every field has a
 * getter and setter. allowOutbound is a primitive boolean, so a reply without the key leaves it
 * false.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Phone (VoIP) settings of the agent, from "voice_setting" of the login/settings reply.
 */
public class PhoneConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("allow_outbound")
    private boolean allowOutbound;
    /**
     * appKey and appToken are both null when the reply omits them.
     */
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("app_token")
    private String appToken;
    private String username;
    private String password;

    public boolean isAllowOutbound() {
        return allowOutbound;
    }

    public void setAllowOutbound(boolean allowOutbound) {
        this.allowOutbound = allowOutbound;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
