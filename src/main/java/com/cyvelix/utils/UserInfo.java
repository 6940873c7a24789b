package com.cyvelix.utils;

import java.io.Serializable;

/**
 * Identity the host app passes to CYVELIXConfig.init. It is persisted by SDKPreference and sent as
 * request parameters.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;//用户名称
    public String helpAddress;//域名
    public String email;//邮箱
    public String appId;//appId
    /**
     * Stored under SDK_TITLE; when none is saved, a built-in title is used on read.
     */
    public String sdkName;//sdk 名称 来自 android sdk 的工单反馈
    /**
     * Sent as "device_token" only when it is non-empty.
     */
    public String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHelpAddress() {
        return helpAddress;
    }

    public void setHelpAddress(String helpAddress) {
        this.helpAddress = helpAddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
