/*
 * Stores the host app's UserInfo in the private SharedPreferences file "kf5_chat" and rebuilds it
 * on demand. saveUserInfo writes six values and getUserInfo reads the same six keys back, each
 * with a default. clear empties the file, and CYVELIXConfig.init calls it before saveUserInfo so
 * no values from an earlier user remain. HttpRequestParams reads the result to build request
 * parameters.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SDKPreference {

    /**
     * Keys inside the kf5_chat file; in this class only SDK_TITLE, DEVICE_TOKEN and the
     * USER_INFO_* keys are written or read.
     */
    private static final String DISPLAY_NAME = "display_name";
    private static final String USER_NAME = "user_name";
    private static final String USER_EMAIL = "user_email";
    private static final String USER_ID = "user_id";
    private static final String KCHATID = "kchatid";
    private static final String NOTES = "notes";
    private static final String IS_SUCCESS = "login_success";
    private static final String FAILURE_INFO = "failure_info";
    private static final String USER_STATUS = "user_status";
    private static final String USER_JWTTOKEN = "user_jwttoken";
    private static final String USER_JWT_DUE = "user_jwt_due";
    private static final String USER_PRARM = "user_params";
    private static final String SOFT_INPUT_HEIGHT = "input_height";

    private static final String FROM = "from";
    private static final String ID = "id";
    private static final String CREATED = "created";
    private static final String USER_PHOTO_PATH = "user_photo_path";
    private static final String PHONE = "home_phone_pressed";
    private static final String METADATA = "metadata";
    private static final String SDK_TITLE = "sdk_title";

    private static final String APPID = "appid";
    private static final String EMAIL = "email";
    private static final String COMPANY_ID = "company_id";
    private static final String VID = "vid";
    private static final String KF5_USER_ID = "kf5_user_id";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String USER_INFO_APP_ID = "user_info_app_id";
    private static final String USER_INFO_EMAIL = "user_info_email";
    private static final String USER_INFO_HELP_ADDRESS = "user_info_help_address";
    private static final String USER_INFO_NICK_NAME = "user_info_nickname";
    private static final String PREFERENCE_NAME = "kf5_chat";


    /**
     * Every method opens the same file by name, so all keys here share one namespace.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(UserInfo userInfo, Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        // On Android, putString with a null value removes the key, so a null field reads back as
        // its default.
        editor.putString(SDK_TITLE, userInfo.getSdkName());
        editor.putString(DEVICE_TOKEN, userInfo.getDeviceToken());

        editor.putString(USER_INFO_APP_ID, userInfo.getAppId());
        editor.putString(USER_INFO_EMAIL, userInfo.getEmail());
        editor.putString(USER_INFO_HELP_ADDRESS, userInfo.getHelpAddress());
        editor.putString(USER_INFO_NICK_NAME, userInfo.getName());

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static UserInfo getUserInfo(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        UserInfo userInfo = new UserInfo();
        // Missing keys read back as empty strings, except that name defaults to null and sdkName
        // to a fixed title.
        userInfo.setAppId(sp.getString(USER_INFO_APP_ID, ""));
        userInfo.setEmail(sp.getString(USER_INFO_EMAIL, ""));
        userInfo.setHelpAddress(sp.getString(USER_INFO_HELP_ADDRESS, ""));
        userInfo.setName(sp.getString(USER_INFO_NICK_NAME, null));
        userInfo.setSdkName(sp.getString(SDK_TITLE, "来自 android sdk 的工单反馈"));
        userInfo.setDeviceToken(sp.getString(DEVICE_TOKEN, ""));
        return userInfo;
    }

    /**
     * Removes every key in kf5_chat, not only the UserInfo entries.
     */
    public static void clear(Context context) {
        getSharedPreferences(context).edit().clear().apply();
    }
}
