/*
 * Shared base for the presenters. It holds the Context, the reply key names and RESULT_OK, and two
 * helpers for the newer reply format: one turns an error payload into a single onError call, and
 * one reads paging data from "meta.pagination".
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.model.service.KF5EntityBuilder;
import com.kf5.mvp.api.response.BaseErrorResponseAPI;

abstract class BasePresenter {
    protected Context context;
    //请求返回的错误码
    protected int resultCode;
    //请求返回的错误信息
    protected String resultMessage;
    public static final int RESULT_OK = 0;
    protected static final String SUCCESS_TOAST_MSG = "请求成功";
    protected static final String ERROR_TOAST_MSG = "请求失败";
    protected static final String CODE = "code";
    protected static final String MESSAGE = "message";
    protected static final String ERRORS = "errors";

    public BasePresenter(Context context) {
        this.context = context;
    }

    protected void errorCallback(JSONObject jsonObject, BaseErrorResponseAPI baseLoadDataListener) {
        // "errors" is checked first, so a reply carrying both keys is reported from the errors
        // array. When neither key is present, no callback is made.
        if (jsonObject.containsKey(ERRORS)) {
            callbackWithErrors(jsonObject, baseLoadDataListener);
        } else if (jsonObject.containsKey("error")) {
            callbackWithError(jsonObject, baseLoadDataListener);
        }
    }

    private void callbackWithError(JSONObject jsonObject, BaseErrorResponseAPI baseLoadDataListener) {
        int code = jsonObject.getIntValue("error");
        String message = jsonObject.getString(MESSAGE);
        baseLoadDataListener.onError(code, message);
    }

    private void callbackWithErrors(JSONObject jsonObject, BaseErrorResponseAPI baseLoadDataListener) {
        JSONArray jsonArray = jsonObject.getJSONArray(ERRORS);
        // Only the first entry of the array is reported; its "code" and "message" become the
        // onError arguments.
        JSONObject errObj = jsonArray.getJSONObject(0);
        int code = errObj.getIntValue(CODE);
        String message = errObj.getString(MESSAGE);
        baseLoadDataListener.onError(code, message);
    }

    protected Pagination getPaginationData(JSONObject jsonObject) {
        // Fields stay 0 when "meta" or "pagination" is absent, so callers always get a non-null
        // object. For {"meta":{"pagination":{"page":2,"pageSize":20,"total":45}}} the result is
        // page 2, pageSize 20, count 45.
        Pagination pagination = new Pagination();
        if (jsonObject.containsKey("meta")) {
            JSONObject meta = jsonObject.getJSONObject("meta");
            if (meta.containsKey("pagination")) {
                JSONObject data = meta.getJSONObject("pagination");
                pagination.page = KF5EntityBuilder.safeInt(data, "page");
                pagination.pageSize = KF5EntityBuilder.safeInt(data, "pageSize");
                // The server's "total" key is stored as count.
                pagination.count = KF5EntityBuilder.safeInt(data, "total");
            }
        }
        return pagination;
    }

    class Pagination {
        /**
         * 页码
         */
        int page;
        /**
         * 页大小
         */
        int pageSize;
        /**
         * 总数
         */
        int count;
    }
}
