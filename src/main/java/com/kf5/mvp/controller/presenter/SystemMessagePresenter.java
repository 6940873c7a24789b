/*
 * Fetches the system-message list and updates message status, routing each JSON reply back to a
 * list view. Both public methods only forward to a SystemMessageController, which reports results
 * through the inner data loader with a request-type tag. The loader switches on that tag, maps the
 * "systemMessages" array to SystemMessage objects and calls either the paginated list callback or
 * the status-update callback. Replies without that array, or carrying an "error" or "errors" key,
 * go to the inherited errorCallback with the same response object.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.kf5.entity.SystemMessage;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.model.service.KF5EntityBuilder;
import com.kf5.mvp.api.request.MessageCentralRequestAPI;
import com.kf5.mvp.api.response.BaseErrorResponseAPI;
import com.kf5.mvp.api.response.MessageCentralResponseAPI;
import com.kf5.mvp.controller.SystemMessageController;
import com.kf5.mvp.controller.api.BaseDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemMessagePresenter extends BasePresenter {
    /**
     * Tags each reply so onLoadCommonResult knows which parser to use; a new request kind needs a
     * constant here and a case there.
     */
    public enum SystemMessageRequestType {
        /**
         * 获取系统消息列表数据
         */
        GET_SYSTEM_MESSAGE_LIST,
        /**
         * 更新系统消息状态
         */
        UPDATE_SYSTEM_MESSAGE_STATUS
    }

    private MessageCentralRequestAPI requestAPI;
    private final MessageCentralResponseAPI<List<SystemMessage>> responseAPI;

    public SystemMessagePresenter(Context context, MessageCentralResponseAPI<List<SystemMessage>> responseAPI) {
        super(context);
        this.responseAPI = responseAPI;
        // The same response object is both the success target and the loader's error handler, so
        // every outcome for both calls reaches one view.
        requestAPI = new SystemMessageController(context, new SystemMessageDataLoader(responseAPI));
    }

    public void getSystemMessageList(Map<String, String> map, HttpSubscriber.HttpRequestType requestType) {
        requestAPI.getMessageCentralList(map, requestType);
    }

    public void updateSystemMessageStatus(Map<String, String> map, String url, HttpSubscriber.HttpRequestType requestType) {
        requestAPI.updateMessageStatus(map, url, requestType);
    }

    /**
     * Inner class so it can read the outer responseAPI field; it is the only route from controller
     * replies to the view.
     */
    private class SystemMessageDataLoader extends BaseDataLoader<SystemMessageRequestType> {

        public SystemMessageDataLoader(BaseErrorResponseAPI errorResponseAPI) {
            super(errorResponseAPI);
        }

        @Override
        public void onLoadCommonResult(SystemMessageRequestType requestType, String result, boolean isCache) {
            // Switching on a null requestType throws a NullPointerException; the default branch
            // silently drops any constant with no parser.
            switch (requestType) {
                case GET_SYSTEM_MESSAGE_LIST:
                    parseMessageListData(result, isCache);
                    break;
                case UPDATE_SYSTEM_MESSAGE_STATUS:
                    parseUpdateMessageStatus(result, isCache);
                    break;
                default:
                    break;
            }
        }

        /**
         * 解析系统消息列表数据
         * @param result
         * @param isCache
         */
        private void parseMessageListData(String result, boolean isCache) {
            JSONObject jsonObject = JSONObject.parseObject(result);
            // Success needs all three checks: no "errors" key, no "error" key and a
            // "systemMessages" key; missing the array counts as an error even without an error
            // key.
            if (!jsonObject.containsKey("errors") && !jsonObject.containsKey("error") && jsonObject.containsKey("systemMessages")) {
                // 成功
                JSONArray systemMessagesJsonArray = KF5EntityBuilder.safeArray(jsonObject, "systemMessages");
                // The anonymous TypeToken subclass keeps the generic ArrayList<SystemMessage> type
                // so the mapper builds SystemMessage items rather than generic maps.
                List<SystemMessage> systemMessages = ModelManager.getInstance().buildCommonList(systemMessagesJsonArray.toString(), new TypeToken<ArrayList<SystemMessage>>(){}.getType());
                Pagination pagination = getPaginationData(jsonObject);
                // Paging values come from the same response object and are passed along with
                // isCache so the view can append or replace.
                responseAPI.onLoadPaginationListData(systemMessages, pagination.page, pagination.pageSize, pagination.count, isCache);
            } else {
                errorCallback(jsonObject, responseAPI);
            }
        }

        /**
         * 解析系统消息状态
         * @param result
         * @param isCache
         */
        private void parseUpdateMessageStatus(String result, boolean isCache) {
            JSONObject msg = JSON.parseObject(result);
            // The update reply is judged by the same three checks as the list reply, so it must
            // also echo the "systemMessages" array to count as success.
            if (!msg.containsKey("errors") && !msg.containsKey("error") && msg.containsKey("systemMessages")) {
                // 成功
                JSONArray systemMessagesJsonArray = KF5EntityBuilder.safeArray(msg, "systemMessages");
                List<SystemMessage> systemMessages = ModelManager.getInstance().buildCommonList(systemMessagesJsonArray.toString(), new TypeToken<ArrayList<SystemMessage>>(){}.getType());
                // isCache is not passed on here; the view just receives the messages whose status
                // changed.
                responseAPI.onUpdateStatusResult(systemMessages);
            } else {
                errorCallback(msg, responseAPI);
            }
        }

    }

}
