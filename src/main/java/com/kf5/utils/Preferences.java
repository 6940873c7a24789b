/*
 * Static helpers that keep login, user, permission and phone settings in the app's default
 * SharedPreferences. Each save method writes through an editor and finishes with apply(), and each
 * get method reads with a fallback, so reads never fail when a key is missing. Grouped objects
 * such as PhoneConfig, UserControl, Account and Person are split into separate keys on save and
 * rebuilt into a fresh object on read. All methods share one file through getPreferences, so
 * clear() wipes every stored key, including the first-launch flag and the badge count.
 */
package com.kf5.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.kf5.entity.Account;
import com.kf5.entity.Person;
import com.kf5.entity.PhoneConfig;
import com.kf5.entity.UserControl;

public class Preferences {
    /**
     * These strings are the stored key names, so renaming one leaves values saved under the old
     * name unreadable.
     */
    private static final String AUTH = "auth";
    private static final String USER_NAME = "user_name";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_PHOTO = "user_photo";
    private static final String USER_USERNAME = "user_username";
    private static final String USER_ORGANIZATIONID = "user_organizationid";
    private static final String USER_ORGANIZATIONVALUE = "user_organizationvalue";
    private static final String USER_USER_ID = "user_user_id";
    private static final String USER_WEIBOURL = "user_weibourl";
    private static final String USER_ROLE = "user_role";
    private static final String USER_CREATED = "user_created";
    private static final String USER_LANDLINE = "user_landline";
    private static final String USER_ID = "user_id";
    private static final String HELPADDRESS = "help_address";
    private static final String REMEMBER_EMAIL = "remember_email";
    private static final String REMEMBER_ADDRESS = "remember_address";
    private static final String CONTROL_TICKET_COMMENT = "ticket_comment";
    private static final String CONTROL_TICKET_EDIT = "ticket_edit";
    private static final String CONTROL_TICKET_TAG = "ticket_tag";
    private static final String CONTROL_USER_MANAGER = "ticket_user_manager";
    private static final String ISFIRST = "is_first";
    private static final String FILE_LIMIT_SIZE = "file_limit_size";
    private static final String CHAT_TOKEN = "chat_token";
    private static final String CHAT_URL = "chat_url";
    private static final String BADGER_NUM = "badger_num";
    private static final String USER_JWT = "user_jwt";
    private static final String CAN_CHAT = "can_chat";
    private static final String SOCKET_CONNECT = "socket_conncet";
    private static final String SOCKET_STATUS = "socket_status";
    private static final String EMOJI_POSITION = "emoji_position";
    private static final String ISSAVETOKEN = "token";
    private static final String SHOW_IM_RATING = "show_rating";//是否显示评分
    private static final String VIDEO_ENABLE = "video_enable";

    private static final String PHONE_ALLOW_OUTBOUND = "phone_allow_outbound";
    private static final String PHONE_APP_KEY = "phone_app_key";
    private static final String PHONE_APP_TOKEN = "phone_app_token";
    private static final String PHONE_USER_NAME = "phone_username";
    private static final String PHONE_PASSWORD = "phone_password";
    //是否开启多客服功能
    private static final String MULTI_AGENTS_CHAT = "multi_agents_chat";

    /**
     * Every method goes through here, and using the application context means whichever Context a
     * caller passes, the same default preferences file is used.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void clear(Context context) {
        // Removes every key in the default file, so afterwards getIsFirst returns true again and
        // getBadgerNum returns 0.
        getPreferences(context).edit().clear().apply();
    }

    public static void saveAuth(Context context, String auth) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(AUTH, auth);
        editor.apply();
    }

    public static String getAuth(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Returns an empty string when no auth has been saved or after clear().
        return preferences.getString(AUTH, "");
    }
    public static void saveJWTToken(Context context, String jwt) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(USER_JWT, jwt);
        editor.apply();
    }
    public static String getJWTToken(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(USER_JWT, "");
    }

    public static void savePhoneConfig(Context context, PhoneConfig config) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null config writes nothing, so any previously stored phone settings stay in place.
        if (config != null) {
            editor.putBoolean(PHONE_ALLOW_OUTBOUND, config.isAllowOutbound());
            editor.putString(PHONE_APP_KEY, config.getAppKey());
            editor.putString(PHONE_APP_TOKEN, config.getAppToken());
            editor.putString(PHONE_USER_NAME, config.getUsername());
            editor.putString(PHONE_PASSWORD, config.getPassword());
            editor.apply();
        }
    }

    /**
     * Always returns a new object; keys that were never saved give false for outbound and empty
     * strings for the rest.
     */
    public static PhoneConfig getPhoneConfig(Context context) {
        PhoneConfig config = new PhoneConfig();
        SharedPreferences preferences = getPreferences(context);
        config.setAllowOutbound(preferences.getBoolean(PHONE_ALLOW_OUTBOUND, false));
        config.setAppKey(preferences.getString(PHONE_APP_KEY, ""));
        config.setAppToken(preferences.getString(PHONE_APP_TOKEN, ""));
        config.setUsername(preferences.getString(PHONE_USER_NAME, ""));
        config.setPassword(preferences.getString(PHONE_PASSWORD, ""));
        return config;
    }

    public static void saveUserControl(Context context, UserControl control) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null control is ignored and the stored permission values are kept.
        if (control != null) {
            editor.putInt(CONTROL_TICKET_COMMENT, control.getTicketComment());
            editor.putInt(CONTROL_TICKET_EDIT, control.getTicketEdit());
            editor.putInt(CONTROL_TICKET_TAG, control.getTicketTag());
            editor.putInt(CONTROL_USER_MANAGER, control.getUserManager());
            editor.putInt(FILE_LIMIT_SIZE, control.getFileSizeLimit());
            editor.putString(CHAT_TOKEN, control.getChat_token());
            editor.putString(CHAT_URL, control.getChat_url());
            editor.putString(SOCKET_STATUS, control.getSocketStatus());
            // The rating flag is read back through showIMRating, not by getUserControl.
            editor.putBoolean(SHOW_IM_RATING, control.isShowRating());
            editor.putInt(VIDEO_ENABLE, control.getVideoEnable());
            editor.putBoolean(MULTI_AGENTS_CHAT, control.isMultiAgentsChatEnabled());
            editor.apply();
        }
    }

    public static UserControl getUserControl(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Each int field falls back to -1 when never saved, so on a fresh install ticketEdit,
        // fileSizeLimit and videoEnable all come back as -1.
        int ticketEdit = preferences.getInt(CONTROL_TICKET_EDIT, -1);
        int ticketTag = preferences.getInt(CONTROL_TICKET_TAG, -1);
        int ticketComment = preferences.getInt(CONTROL_TICKET_COMMENT, -1);
        int ticketUserManager = preferences.getInt(CONTROL_USER_MANAGER, -1);
        int fileLimint = preferences.getInt(FILE_LIMIT_SIZE, -1);
        // This fallback URL matches the one in getChatUrl, and the two must be changed together to
        // stay consistent.
        String chat_url = preferences.getString(CHAT_URL, "https://app-chat.helpdesk.example");
        String status = preferences.getString(SOCKET_STATUS, "");
        int videoEnable = preferences.getInt(VIDEO_ENABLE,-1);
        boolean multiAgentsChatEnabled = preferences.getBoolean(MULTI_AGENTS_CHAT,false);
        UserControl userControl = new UserControl();
        userControl.setTicketComment(ticketComment);
        userControl.setTicketEdit(ticketEdit);
        userControl.setTicketTag(ticketTag);
        userControl.setUserManager(ticketUserManager);
        userControl.setFileSizeLimit(fileLimint);
        // The chat token is read inline and defaults to an empty string.
        userControl.setChat_token(preferences.getString(CHAT_TOKEN, ""));
        userControl.setChat_url(chat_url);
        userControl.setSocketStatus(status);
        userControl.setVideoEnable(videoEnable);
        userControl.setMultiAgentsChatEnabled(multiAgentsChatEnabled);
        return userControl;
    }

    /**
     * Returns false until a UserControl with the rating flag set has been saved.
     */
    public static boolean showIMRating(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(SHOW_IM_RATING, false);
    }

    public static String getChatUrl(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(CHAT_URL, "https://app-chat.helpdesk.example");
    }

    public static void saveHelpAddress(Context context, String helpaddress) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(HELPADDRESS, helpaddress);
        editor.apply();
    }

    public static String getHelpAddress(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(HELPADDRESS, "");
    }

    /**
     * The account is dereferenced directly, so it must not be null.
     */
    public static void saveAccount(Account account, Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(REMEMBER_EMAIL, account.getEmail());
        editor.putString(REMEMBER_ADDRESS, account.getAddress());
        editor.apply();
    }

    public static Account getAccount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String remember_email = preferences.getString(REMEMBER_EMAIL, "");
        String remember_address = preferences.getString(REMEMBER_ADDRESS, "");
        Account account = new Account();
        account.setAddress(remember_address);
        account.setEmail(remember_email);
        return account;
    }

    /**
     * Only ever writes false; getIsFirst therefore returns true until this runs once, and again
     * after clear().
     */
    public static void saveBoolIsFirst(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(ISFIRST, false);
        editor.apply();
    }

    public static boolean getIsFirst(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(ISFIRST, true);
    }

    /**
     * The person must be non-null; the created time is stored as a long and the user id as an int.
     */
    public static void saveUser(Context context, Person person) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(USER_CREATED, person.getCreated());
        editor.putInt(USER_ID, person.getUser_id());
        editor.putString(USER_LANDLINE, person.getLandline());
        editor.putString(USER_NAME, person.getName());
        editor.putString(USER_ORGANIZATIONVALUE, person.getOrganizationvalue());
        editor.putString(USER_PHONE, person.getPhone());
        editor.putString(USER_PHOTO, person.getPhoto());
        editor.putString(USER_ROLE, person.getRole());
        editor.putString(USER_USERNAME, person.getUserName());
        editor.putString(USER_WEIBOURL, person.getWeiboUrl());
        editor.putString(USER_ORGANIZATIONID, person.getOrganization_id());
        editor.apply();
    }

    public static Person getUser(Context context) {
        Person person = new Person();
        SharedPreferences preferences = getPreferences(context);
        // With no saved user, the id comes back as 0 and the created time as -1.
        int user_id = preferences.getInt(USER_ID, 0);
        long user_created = preferences.getLong(USER_CREATED, -1L);
        String user_landline = preferences.getString(USER_LANDLINE, "");
        String user_name = preferences.getString(USER_NAME, "");
        String user_organizationvalue = preferences.getString(USER_ORGANIZATIONVALUE, "");
        String user_phone = preferences.getString(USER_PHONE, "");
        String user_photo = preferences.getString(USER_PHOTO, "");
        String user_role = preferences.getString(USER_ROLE, "");
        String user_userName = preferences.getString(USER_USERNAME, "");
        String user_weiboUrl = preferences.getString(USER_WEIBOURL, "");
        String user_organizationId = preferences.getString(USER_ORGANIZATIONID, "");
        person.setUser_id(user_id);
        person.setCreated(user_created);
        person.setLandline(user_landline);
        person.setName(user_name);
        person.setOrganizationvalue(user_organizationvalue);
        person.setPhone(user_phone);
        person.setPhoto(user_photo);
        person.setRole(user_role);
        person.setUserName(user_userName);
        person.setWeiboUrl(user_weiboUrl);
        person.setOrganization_id(user_organizationId);
        return person;
    }

    /**
     * Reads the current count and stores one more, for example 0 becomes 1 on the first call;
     * because apply() updates the in-memory values at once, a following getBadgerNum already sees
     * the new count.
     */
    public static void increaseBadgerNumOneByOne(Context context) {
        int i = getBadgerNum(context);
        getPreferences(context).edit().putInt(BADGER_NUM, i + 1).apply();
    }

    public static void resetBadgerNum(Context context) {
        // Sets the count back to 0, the same value a never-written badge count returns.
        getPreferences(context).edit().putInt(BADGER_NUM, 0).apply();
    }

    public static int getBadgerNum(Context context) {
        return getPreferences(context).getInt(BADGER_NUM, 0);
    }

}
