/*
 * Turns JSON text or parsed fastjson values into app entities, either one object or a list, with
 * the ItemType choosing what KF5EntityBuilder builds. Each public entry point returns null on
 * empty or null input before parsing; string input is parsed first, then both forms meet in the
 * same private builders. Callers choose the result type through the generic T, and nothing at
 * runtime ties T to the item type. Helpers also read the datas field and a token nested in it.
 */
package com.kf5.model.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-constant enum, used as one shared stateless instance through INSTANCE.
 */
public enum ParseCloud {
    INSTANCE;
    @SuppressWarnings("unchecked")
    public <T> T getJsonObject(ItemType itemType, String jsonString) throws JSONException {
        T t = null;
        // Null or empty text yields null rather than an entity, so callers must null-check.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject contentObject = new JSONObject();
        contentObject = JSONObject.parseObject(jsonString);
        t = buildEntityListWithObjectId(itemType, contentObject);
        return t;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJsonObject(ItemType itemType, JSONObject jsonObject) throws JSONException {
        T t = null;
        if (jsonObject == null) {
            return null;
        }
        t = buildEntityListWithObjectId(itemType, jsonObject);
        return t;
    }

    /**
     * @param itemType   数据类型
     * @param jsonString 获取数据的jsonString
     * @param <T>        返回的类型
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getJsonList(ItemType itemType, String jsonString) throws JSONException {
        List<T> list;
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        // An empty string gives null, but "[]" parses to an array of size zero and gives an empty
        // list.
        list = buildEntityList(itemType, JSONArray.parseArray(jsonString));
        return list;
    }

    /**
     * @param itemType  数据类型
     * @param jsonArray 获取数据的JSONArray
     * @param <T>       返回的类型
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getJsonList(ItemType itemType, JSONArray jsonArray) throws JSONException {
        List<T> list;
        if (jsonArray == null) {
            return null;
        }
        list = buildEntityList(itemType, jsonArray);
        return list;
    }

    /**
     * @param itemType  数据类型
     * @param jsonArray 获取数据的JSONArray
     * @param <T>       返回的类型
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> buildEntityList(ItemType itemType, JSONArray jsonArray) throws JSONException {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            // The cast is unchecked because of erasure; a wrong T fails only where the caller
            // stores the element.
            T t = (T) KF5EntityBuilder.buildEntityByType(itemType, object);
            list.add(t);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T> T buildEntityListWithObjectId(ItemType itemType, JSONObject jsonObject) throws JSONException {
        T t = null;
        t = (T) KF5EntityBuilder.buildEntityByType(itemType, jsonObject);
        return t;
    }

    public JSONObject getDataObject(JSONObject jsonObject) throws JSONException {
        return KF5EntityBuilder.safeObject(jsonObject, "datas");
    }

    public JSONArray getDataArray(JSONObject jsonObject) throws JSONException {
        return KF5EntityBuilder.safeArray(jsonObject, "datas");
    }

    public String getToken(JSONObject jsonObject) throws JSONException {
        // The token is read from inside the datas object, not from the top level.
        return KF5EntityBuilder.safeGet(getDataObject(jsonObject), "token");
    }
}
