package com.cyvelix.utils;

/**
 * Result of SDK initialisation, passed on to NetCloud.initUserInfo by CYVELIXConfig.init.
 */
public interface CallBack {

    /**
     * 初始化成功
     * @param msg 初始化内容
     */
    public void onSuccess(String msg);

    /**
     * 初始化失败
     * @param msg 错误信息
     */
    public void onFailure(String msg);
}
