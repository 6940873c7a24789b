/*
 * Message-centre contract: one call updates message status using parameters and a token, the other
 * loads the message list from parameters.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.util.Map;

/**
 * 描述：消息中心请求
 */
public interface MessageCentralRequestAPI {
    void updateMessageStatus(Map<String, String> parameters,String token,HttpSubscriber.HttpRequestType httpRequestType);
    void getMessageCentralList(Map<String, String> parameters,HttpSubscriber.HttpRequestType httpRequestType);
}
