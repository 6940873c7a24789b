/*
 * Builds the parameter maps for HTTP requests. Each builder collects its fields in a TreeMap, so
 * keys are sorted. dealBaseMap then stamps in version 2.1 and a sign computed by
 * CyveLix.md5Signature over the finished map. Any entry added after signing needs another pass
 * through getMapParams or getQueryMap, so that sign is recomputed over the new entries.
 */
package com.kf5.internet;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

public class HttpParamsUtils {
    /**
     * Public keys that callers can use when filling a map themselves before signing it.
     */
    public static final String TICKET_ID = "ticket_id";
    private static final String VIEW_ID = "view_id";
    public static final String ID = "id";
    public static final String CONTENT = "content";
    public static final String PHPSESSID = "PHPSESSID";
    public static final String DERVICE_TOKEN = "device_token";
    private static final String KEY = "key";
    private static final String IS_CC = "is_cc";
    private static final String MACRO_ID = "macro_id";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String USER_ID = "user_id";
    private static final String PAGE = "page";
    private static final String NUM = "num";
    private static final String GROUP_KEY = "group_key";
    private static final String GROUP_ID = "group_id";
    private static final String KEYWORD = "keyword";
    private static final String TICKET_IDS = "ticket_ids";

    public static Map<String, String> getOrderMap(String userId, String page) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(USER_ID, userId);
        map.put(PAGE, page);
        return getQueryMap(map);
    }

    public static Map<String, String> getUserListMap(String page) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(PAGE, page);
        return getQueryMap(map);
    }

    public static Map<String, String> getPhoneContactListMap(String page) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(PAGE, page);
        // type=phone_only is added on top of the page, as in getSearchPhoneContactListMap.
        map.put("type", "phone_only");
        return getQueryMap(map);
    }

    public static Map<String, String> getTicketEventsMap(String ticket_id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(TICKET_ID, ticket_id);
        return getQueryMap(map);
    }

    public static Map<String, String> getMarOrderMap(String ticket_id, String micro_id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(TICKET_ID, ticket_id);
        // The second argument is sent under user_id.
        map.put(USER_ID, micro_id);
        return getQueryMap(map);
    }

    public static Map<String, String> getViewTickets(String view_id, String page, String groupKey) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(VIEW_ID, view_id);
        map.put(PAGE, page);
        map.put(GROUP_KEY, groupKey);
        return getQueryMap(map);
    }


    public static Map<String, String> getMatchEmailMap(String email) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(KEY, email);
        return getQueryMap(map);
    }


    public static Map<String, String> getMatchEmailCCMap(String email) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(KEY, email);
        map.put(IS_CC, "1");
        return getQueryMap(map);
    }

    public static Map<String, String> getUserInfoMap(String user_id) {
        TreeMap<String, String> map = new TreeMap<>();
        // The argument is sent under view_id, not user_id.
        map.put(VIEW_ID, user_id);
        return getQueryMap(map);
    }

    public static Map<String, String> getMacroMap(String macro_id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(MACRO_ID, macro_id);
        return getQueryMap(map);
    }

    /**
     * Unlike the other builders, this one returns the map without version or sign. view_id is left
     * out when null or empty.
     */
    public static Map<String, String> getTicketEventsMap(String ticket_id, String view_id, String page, String num) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(TICKET_ID, ticket_id);
        map.put(NUM, num);
        map.put(PAGE, page);
        if (!TextUtils.isEmpty(view_id))
            map.put(VIEW_ID, view_id);
        return map;
    }

    public static Map<String, String> getSearchUserListMap(String key, String page) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(KEYWORD, key);
        map.put(PAGE, page);
        return getQueryMap(map);
    }

    public static Map<String, String> getSearchPhoneContactListMap(String key, String page) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(KEYWORD, key);
        map.put(PAGE, page);
        map.put("type", "phone_only");
        return getQueryMap(map);
    }

    public static Map<String, String> getSearchTicketsMap(String keyword) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(KEYWORD, keyword);
        return getQueryMap(map);
    }

    public static Map<String, String> getUserInfoByPhoneMap(String userPhone) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(KEYWORD, userPhone);
        return getQueryMap(map);
    }


    /**
     * Starts from an empty map, so the result holds only the two base entries, as
     * "sign=<signature>&version=2.1", because sign sorts before version.
     */
    public static String getSessionParams() {
        TreeMap<String, String> map = new TreeMap<>();
        return sign(map);
    }

    public static Map<String, String> getQueryMap() {
        TreeMap<String, String> map = new TreeMap<>();
        dealBaseMap(map);
        return map;
    }

    /**
     * Adds version and sign to the caller's map and returns that same map rather than a copy.
     */
    public static Map<String, String> getQueryMap(Map<String, String> paramsMap) {
        dealBaseMap(paramsMap);
        return paramsMap;
    }

    /**
     * Appends "&key=value" pairs in the TreeMap's sorted order, and substring(1) drops the leading
     * "&". dealBaseMap always adds two entries to a non-null map, so there is always a leading "&"
     * to drop.
     */
    private static String sign(TreeMap<String, String> paramsMap) {
        StringBuilder sb = new StringBuilder();
        if (null != paramsMap) {
            dealBaseMap(paramsMap);
            for (Map.Entry<String, String> m : paramsMap.entrySet()) {
                sb.append("&");
                sb.append(m.getKey());
                sb.append("=");
                sb.append(m.getValue());
            }
        }
        return sb.toString().substring(1);
    }

    /**
     * Same as getQueryMap(Map): the given map is signed and returned.
     */
    public static Map<String, String> getMapParams(Map<String, String> paramsMap) {
        dealBaseMap(paramsMap);
        return paramsMap;
    }


    private static void dealBaseMap(Map<String, String> paramsMap) {
        if (null != paramsMap) {
            // The old sign is removed before signing so md5Signature does not see it. version is
            // reset to 2.1 before signing so the sign covers it. A null map is left alone.
            if (paramsMap.containsKey("sign")) paramsMap.remove("sign");
            if (paramsMap.containsKey("version")) paramsMap.remove("version");
            paramsMap.put("version", "2.1");
            paramsMap.put("sign", CyveLix.md5Signature(paramsMap));

        }
    }

}
