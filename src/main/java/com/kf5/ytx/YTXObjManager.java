/*
 * Holds the most recently set ClientUser, which YTXSDKCoreHelper.onInitialized reads to build its
 * login parameters.
 */
package com.kf5.ytx;

/**
 * 管理ytx用户信息
 */
public class YTXObjManager {
    private static ClientUser sClientUser;

    public static void setClientUser(ClientUser user){
        sClientUser = user;
    }

    public static ClientUser getClientUser(){
        return sClientUser;
    }
}
