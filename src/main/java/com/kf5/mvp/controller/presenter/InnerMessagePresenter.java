/*
 * Loads and updates in-app messages in the newer reply format. Requests go to an
 * InnerMessageController, whose replies reach InnerMessageDataLoader tagged with an
 * InnerMessageRequestType, and the loader picks the parser for that type. A reply counts as
 * successful only when it has neither "errors" nor "error" and does contain "messages". Any other
 * reply goes to the base errorCallback, which reports it through the view's onError. The list
 * parser also reads paging from meta.pagination.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.kf5.entity.InnerMessage;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.model.service.KF5EntityBuilder;
import com.kf5.mvp.api.request.MessageCentralRequestAPI;
import com.kf5.mvp.api.response.BaseErrorResponseAPI;
import com.kf5.mvp.api.response.MessageCentralResponseAPI;
import com.kf5.mvp.controller.InnerMessageController;
import com.kf5.mvp.controller.api.BaseDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InnerMessagePresenter extends BasePresenter {
    /**
     * Used both for success callbacks and as the BaseErrorResponseAPI target of errorCallback.
     */
    private final MessageCentralResponseAPI<List<InnerMessage>> responseAPI;
    private MessageCentralRequestAPI requestAPI;

    public InnerMessagePresenter(Context context, MessageCentralResponseAPI<List<InnerMessage>> responseAPI) {
        super(context);
        this.responseAPI = responseAPI;
        // The same view object is also handed to BaseDataLoader's constructor as a
        // BaseErrorResponseAPI.
        this.requestAPI = new InnerMessageController(context, new InnerMessageDataLoader(responseAPI));
    }

    /**
     * 获取应内消息列表
     *
     * @param params          请求参数
     * @param httpRequestType 请求类型
     */
    public void getInnerMessageList(Map<String, String> params, HttpSubscriber.HttpRequestType httpRequestType) {
        requestAPI.getMessageCentralList(params, httpRequestType);
    }

    /**
     * 更新消息状态
     *
     * @param token           请求参数
     * @param bizIds          消息ID
     * @param httpRequestType 请求类型
     */
    public void updateInnerMessageStatus(Map<String, String> token, String bizIds, HttpSubscriber.HttpRequestType httpRequestType) {
        requestAPI.updateMessageStatus(token, bizIds, httpRequestType);
    }

    /**
     * Routes each reply by request type to its parser; the isCache flag only matters for the
     * list.
     */
    private class InnerMessageDataLoader extends BaseDataLoader<InnerMessageRequestType> {

        public InnerMessageDataLoader(BaseErrorResponseAPI baseLoadDataListener) {
            super(baseLoadDataListener);
        }

        @Override
        public void onLoadCommonResult(InnerMessageRequestType type, String result, boolean isCache) {
            // Each of the enum's two values maps to exactly one parser.
            switch (type) {
                case GET_INNER_MESSAGE_LIST:
                    parseMessageListData(result, isCache);
                    break;
                case UPDATE_INNER_MESSAGE_STATUS:
                    // isCache is accepted here but the status parser does not read it.
                    parseUpdateMessageStatus(result, isCache);
                    break;
            }
        }

        /**
         * 解析更新消息状态返回的数据
         */
        private void parseUpdateMessageStatus(String result, boolean isCache) {
            JSONObject jsonObject = JSON.parseObject(result);
            // Success needs all three conditions. A reply with neither error key and no "messages"
            // also falls to errorCallback, which then makes no call at all.
            if (!jsonObject.containsKey(ERRORS) && !jsonObject.containsKey("error") && jsonObject.containsKey("messages")) {
                //获取messages数据
                JSONArray messages = KF5EntityBuilder.safeArray(jsonObject, "messages");
                List<InnerMessage> innerMessageList = ModelManager.getInstance().buildCommonList(messages.toString(), new TypeToken<ArrayList<InnerMessage>>() {
                }.getType());
                // The messages parsed from this reply go to onUpdateStatusResult.
                responseAPI.onUpdateStatusResult(innerMessageList);
            } else {
                errorCallback(jsonObject, responseAPI);
            }
        }

        /**
         * 解析消息列表返回的数据
         */
        private void parseMessageListData(String result, boolean isCache) {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (!jsonObject.containsKey(ERRORS) && !jsonObject.containsKey("error") && jsonObject.containsKey("messages")) {
                //获取messages数据
                JSONArray messages = KF5EntityBuilder.safeArray(jsonObject, "messages");
                List<InnerMessage> innerMessageList = ModelManager.getInstance().buildCommonList(messages.toString(), new TypeToken<ArrayList<InnerMessage>>() {
                }.getType());
                //获取分页数据
                Pagination pagination = getPaginationData(jsonObject);
                // isCache is passed through, so the view can tell a cached list from a fresh one.
                responseAPI.onLoadPaginationListData(innerMessageList, pagination.page, pagination.pageSize, pagination.count, isCache);
            } else {
                errorCallback(jsonObject, responseAPI);
            }
        }
    }

    /**
     * Tags which request a reply belongs to, so onLoadCommonResult can dispatch it to the matching
     * parser.
     */
    public enum InnerMessageRequestType {
        GET_INNER_MESSAGE_LIST,
        UPDATE_INNER_MESSAGE_STATUS
    }
}
