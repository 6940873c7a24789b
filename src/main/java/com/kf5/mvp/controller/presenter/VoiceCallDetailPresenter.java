/*
 * Fetches a voice call's detail and turns it into display rows for a detail screen.
 * getVoiceCallDetail forwards to a VoiceCallDetailController that reports back through the inner
 * ResultClass. On success the rows start with a recording entry holding "recordurl", followed by
 * one title/value row per item in "call_details". Every outcome reaches the view through a single
 * onLoadResult(code, message, list) call, where the list is null unless the code is 0.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.VoiceCallPriority;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.VoiceCallDetailRequestAPI;
import com.kf5.mvp.api.response.VoiceCallDetailResponseAPI;
import com.kf5.mvp.controller.VoiceCallDetailController;
import com.kf5.mvp.controller.api.OnLoadVoiceCallDetailListener;
import com.cyvelix.utils.EntityBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceCallDetailPresenter extends BasePresenter {

    private VoiceCallDetailRequestAPI mRequestAPI;
    /**
     * Marked non-null, so the result handler below calls it without the null checks other
     * presenters use.
     */
    @NonNull
    private final VoiceCallDetailResponseAPI<List<VoiceCallPriority>> mResponseAPI;

    public VoiceCallDetailPresenter(Context context, @NonNull VoiceCallDetailResponseAPI<List<VoiceCallPriority>> responseAPI) {
        super(context);
        mResponseAPI = responseAPI;
        mRequestAPI = new VoiceCallDetailController(context, new ResultClass());
    }

    private class ResultClass implements OnLoadVoiceCallDetailListener {

        @Override
        public void onLoadResult(String result) {
            try {
                JSONObject json = JSON.parseObject(result);
                // A missing "error" key gives -100 through safeInt, so it is treated as a failure.
                int errorCode = EntityBuilder.safeInt(json, "error");
                if (errorCode == 0) {
                    JSONObject jsonData = EntityBuilder.safeObject(json, "data");
                    String url = EntityBuilder.safeGet(jsonData, "recordurl");
                    List<VoiceCallPriority> voiceCallPriorities = new ArrayList<>();
                    //录音地址
                    voiceCallPriorities.add(new VoiceCallPriority("通话录音", "点击收听", true, url));
                    JSONArray jsonArray = EntityBuilder.safeArray(jsonData, "call_details");
                    // A missing "call_details" array gives size 0, so the view gets just the
                    // recording row.
                    int size = jsonArray == null ? 0 : jsonArray.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        String title = EntityBuilder.safeGet(temp, "title");
                        String value = EntityBuilder.safeGet(temp, "value");
                        voiceCallPriorities.add(new VoiceCallPriority(title, value));
                    }
                    mResponseAPI.onLoadResult(errorCode, "请求成功", voiceCallPriorities);
                } else {
                    String msg = EntityBuilder.safeGet(json, "message");
                    // Failures pass the server's own code and "message" through, with no list.
                    mResponseAPI.onLoadResult(errorCode, msg, null);
                }
            } catch (Exception e) {
                // -1 marks a local parse failure, kept apart from server error codes so the view
                // can tell them apart.
                mResponseAPI.onLoadResult(-1, "请求失败", null);
            }
        }
    }

    /**
     * 获取通话详情
     *
     * @param requestType
     * @param map
     */
    public void getVoiceCallDetail(HttpSubscriber.HttpRequestType requestType, Map<String, String> map) {
        mRequestAPI.getVoiceCallDetail(requestType, map);
    }
}
