/*
 * Builds the parameter map for requests from the UserInfo that SDKPreference stored. Because the
 * map is a TreeMap, keys come out sorted: appid, device_token, email, name, version. Empty or null
 * values are left out, while version is always "2". getQueryMap returns a new map with the same
 * contents.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

public class HttpRequestParams {

    public static Map<String, String> getPostParams(Context context) {
        // The stored name defaults to null, so "name" is sent only after a non-empty name was
        // saved.
        UserInfo userInfo = SDKPreference.getUserInfo(context);

        Map<String, String> params = new TreeMap<String, String>();
        try {
            if (!TextUtils.isEmpty(userInfo.getAppId())) {
                params.put("appid", userInfo.getAppId());
            }
            if (!TextUtils.isEmpty(userInfo.getEmail())) {
                params.put("email", userInfo.getEmail());
            }
            if (!TextUtils.isEmpty(userInfo.getDeviceToken())) {
                params.put("device_token", userInfo.getDeviceToken());
            }
            if (!TextUtils.isEmpty(userInfo.getName())) {
                params.put("name", userInfo.getName());
            }
            params.put("version", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static Map<String, String> getQueryMap(Context context) {
        return getPostParams(context);
    }
}
