/*
 * Static helpers that read one key from a fastjson JSONObject and fall back to a default when the
 * key is absent. Each getter checks containsKey first. The numeric getters read the value as a
 * string and parse it, so a bad value gives the default instead of an exception. buildEntityByType
 * sends the MESSAGESTATUS type to the subclass KFSDKEntityBuilder.
 */
package com.cyvelix.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.kf5.model.service.ItemType;

public class EntityBuilder {

    public static Object buildEntityByType(ItemType mType, JSONObject object) throws JSONException {
        switch (mType) {
            case MESSAGESTATUS:
                return KFSDKEntityBuilder.buildMessageStatus(object);
            default:
                // Any type other than MESSAGESTATUS ends here.
                throw new IllegalArgumentException("Type '" + mType
                        + "' is not supported yet");
        }
    }

    /**
     * Returns null only when the key is absent; a present value comes back as its string form.
     */
    public static String safeGet(JSONObject object, String key) throws JSONException {
        return object.containsKey(key) ? object.getString(key) : null;
    }

    /**
     * Unlike getJsonObject, any failure converting the value to an object also yields null, so
     * callers get either an object or null.
     */
    public static JSONObject safeObject(JSONObject object, String key) throws JSONException {
        JSONObject result = null;
        if (object.containsKey(key)) {
            try {
                result = object.getJSONObject(key);
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    public static JSONObject getJsonObject(JSONObject object, String key) throws JSONException {
        return object.containsKey(key) ? object.getJSONObject(key) : null;
    }

    public static JSONArray safeArray(JSONObject object, String key) throws JSONException {
        return object.containsKey(key) ? object.getJSONArray(key) : null;
    }

    public static Float safeFloat(JSONObject object, String key) throws JSONException {
        float result = 0;
        if (object.containsKey(key)) {
            try {
                result = Float.parseFloat(object.getString(key));
            } catch (NumberFormatException e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Returns -100 when the object is null, the key is missing or the text is not an integer. For
     * example "12" gives 12, while "1.5" or "abc" gives -100.
     */
    public static Integer safeInt(JSONObject object, String key) throws JSONException {
        int result = -100;
        if (object != null) {
            if (object.containsKey(key)) {
                try {
                    result = Integer.parseInt(object.getString(key));
                } catch (NumberFormatException e) {
                    result = -100;
                }
            }
        }
        return result;
    }


    /**
     * Missing or unparseable values give 0, so a stored 0 cannot be told apart from an absent key.
     */
    public static Long safeLong(JSONObject object, String key) throws JSONException {
        long result = 0;
        if (object.containsKey(key)) {
            try {
                result = Long.parseLong(object.getString(key));
            } catch (NumberFormatException e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Boolean.parseBoolean is true only for "true" ignoring case, so "yes" or "1" gives false.
     */
    public static Boolean safeBoolean(JSONObject object, String key) throws JSONException {
        return object.containsKey(key) ? Boolean.parseBoolean(object
                .getString(key)) : false;
    }
}
