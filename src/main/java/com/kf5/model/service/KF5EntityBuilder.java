package com.kf5.model.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Null-tolerant readers over fastjson objects (a missing key gives null, -100, 0 or false
 * depending on the reader), and the ItemType dispatch used by ParseCloud.
 */
public class KF5EntityBuilder {

    /**
     * Builds the model for mType from object: PERSON → Person, TICKET → OrderDetails,
     * UPDATE_FORM → UpdateForm. Other types are not supported.
     */
    public static Object buildEntityByType(ItemType mType, JSONObject object) throws JSONException {
        switch (mType) {
            case PERSON:
                return MyKFEntityBuilder.buildUser(object);
            case TICKET:
                return MyKFEntityBuilder.buildTiket(object);
            case UPDATE_FORM:
                return MyKFEntityBuilder.buildUpdateForm(object);
            default:
                throw new IllegalArgumentException("Type '" + mType + "' is not supported yet");
        }
    }

    /** The value as text; null when the key is missing. object must not be null. */
    public static String safeGet(JSONObject object, String key) throws JSONException {
        return object.containsKey(key) ? object.getString(key) : null;
    }

    /** The value as an object; null when missing, null object, or not an object. */
    public static JSONObject safeObject(JSONObject object, String key) throws JSONException {
        if (object == null || !object.containsKey(key)) {
            return null;
        }
        try {
            return object.getJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value as an array; null when missing, null object, or not an array. */
    public static JSONArray safeArray(JSONObject object, String key) throws JSONException {
        if (object == null || !object.containsKey(key)) {
            return null;
        }
        try {
            return object.getJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value as an int; -100 when missing, unparsable or object is null. */
    public static Integer safeInt(JSONObject object, String key) throws JSONException {
        if (object == null || !object.containsKey(key)) {
            return -100;
        }
        try {
            return Integer.parseInt(object.getString(key));
        } catch (NumberFormatException e) {
            return -100;
        }
    }

    /** The value as a long; 0 when missing or unparsable. */
    public static Long safeLong(JSONObject object, String key) throws JSONException {
        if (object == null || !object.containsKey(key)) {
            return 0L;
        }
        try {
            return Long.parseLong(object.getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** True only for the value true / "true". */
    public static Boolean safeBoolean(JSONObject object, String key) throws JSONException {
        return object != null && object.containsKey(key) && Boolean.parseBoolean(object.getString(key));
    }

    /** A user id; 0 (no user) when missing, null or unparsable. */
    public static int safeUserInt(JSONObject object, String key) throws JSONException {
        int value = safeInt(object, key);
        return value == -100 ? 0 : value;
    }
}
