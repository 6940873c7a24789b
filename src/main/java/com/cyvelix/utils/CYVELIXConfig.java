package com.cyvelix.utils;

import android.content.Context;

import com.kf5.internet.NetCloud;

public enum CYVELIXConfig {

    INSTANCE;

    /**
     * 初始化SDK
     * @param context  上下文
     * @param userInfo 用户信息 参考 {@link UserInfo}
     * @param callBack 初始化回调
     */
    public void init(Context context, UserInfo userInfo, CallBack callBack) {
        // Clears every stored key before saving, so values from an earlier user do not carry over.
        SDKPreference.clear(context);
        SDKPreference.saveUserInfo(userInfo, context);
        // userInfo must be non-null; its email and appId are read directly.
        NetCloud.initUserInfo(context, callBack, userInfo.getEmail(), userInfo.getAppId());
    }
}
