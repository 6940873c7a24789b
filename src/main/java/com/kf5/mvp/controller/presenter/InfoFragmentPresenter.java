/*
 * Handles the profile screen. The four public methods forward to an InfoFragmentController with
 * the presenter as its listener. Each reply handler reads the "error" code, and in two cases also
 * "message", and passes it to InfoFragmentResponseAPI. Alongside the code it passes either the raw
 * JSON or the photo file. No entities are built here: the user-info and update replies reach the
 * view as raw strings.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.InfoFragmentRequestAPI;
import com.kf5.mvp.api.response.InfoFragmentResponseAPI;
import com.kf5.mvp.controller.InfoFragmentController;
import com.kf5.mvp.controller.api.OnLoadInfoFragmentDataListener;

import java.io.File;
import java.util.Map;

public class InfoFragmentPresenter extends BasePresenter implements OnLoadInfoFragmentDataListener {
    private InfoFragmentResponseAPI infoFragmentResponseAPI;

    private InfoFragmentRequestAPI infoFragmentRequestAPI;

    public InfoFragmentPresenter(Context context, InfoFragmentResponseAPI infoFragmentResponseAPI) {
        super(context);
        this.infoFragmentResponseAPI = infoFragmentResponseAPI;

        // The presenter registers itself, so the controller's replies arrive at the onLoad methods
        // below.
        this.infoFragmentRequestAPI = new InfoFragmentController(context, this);
    }

    /**
     * 获取个人信息
     *
     * @param httpRequestType 请求类型
     * @param uid             用户id
     */
    public void getMineInfo(HttpSubscriber.HttpRequestType httpRequestType, String uid) {
        infoFragmentRequestAPI.getMineInfo(httpRequestType, uid);
    }

    /**
     * 获取用户信息
     *
     * @param httpRequestType 请求类型
     * @param token           请求参数
     */
    public void getUserInfo(HttpSubscriber.HttpRequestType httpRequestType, String token) {
        infoFragmentRequestAPI.getUserInfo(httpRequestType, token);
    }

    /**
     * 更新个人信息
     *
     * @param httpRequestType 请求类型
     * @param params          请求参数
     */
    public void updateUserInfo(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> params) {
        infoFragmentRequestAPI.updateUserInfo(httpRequestType, params);
    }

    /**
     * 更新头像
     *
     * @param httpRequestType 请求类型
     * @param user_photo      用户头像
     * @param params          请求参数
     */
    public void updateHeadImg(HttpSubscriber.HttpRequestType httpRequestType, File user_photo, Map<String, String> params) {
        infoFragmentRequestAPI.updateHeadImg(httpRequestType, user_photo, params);
    }

    @Override
    public void onLoadUserInfo(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            int resultCode = jsonObject.getIntValue("error");
            String resultMessage = jsonObject.getString(MESSAGE);
            if (infoFragmentResponseAPI != null) {
                // The whole reply string goes to the view; no parsed user object is created, and
                // only the code and message are read here.
                infoFragmentResponseAPI.onLoadUserInfoData(resultCode, resultMessage, result);
            }
        } catch (Exception e) {
            // A reply that is not valid JSON is only printed, and the view gets no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadUpdateHeadImgData(String result, File user_photo) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            // Only the code is read for the avatar update; the message is ignored.
            int resultCode = jsonObject.getIntValue("error");
            if (infoFragmentResponseAPI != null) {
                // The file sent with the request is handed back with the code, so the view
                // receives the image that was uploaded.
                infoFragmentResponseAPI.onLoadUploadHeadImgData(resultCode, user_photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadUpdateUserInfo(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            int resultCode = jsonObject.getIntValue("error");
            String resultMessage = jsonObject.getString(MESSAGE);
            if (infoFragmentResponseAPI != null) {
                // Same shape as onLoadUserInfo: code, message and the raw reply.
                infoFragmentResponseAPI.onLoadUpdateUserInfoData(resultCode, resultMessage, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        // Request failures skip parsing, and the view's onLoadError carries no code or message.
        if (infoFragmentResponseAPI != null) {
            infoFragmentResponseAPI.onLoadError();
        }
    }
}
