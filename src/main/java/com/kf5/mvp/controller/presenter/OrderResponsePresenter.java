/*
 * Sends ticket updates and attachment uploads through OrderResponseController and reports both
 * results to the view. The controller calls back into this presenter: updateTicket ends in
 * onLoadUpdateTicketResult, and uploadAttachment ends in onLoadUploadAttachmentResult. Both
 * replies carry an "error" code and a "message". A successful upload also carries a "datas"
 * object, which becomes an ImageToken. A body that fails to parse is printed and the view is not
 * called.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.ImageToken;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderResponseActivityRequestAPI;
import com.kf5.mvp.api.response.OrderResponseAPI;
import com.kf5.mvp.controller.OrderResponseController;
import com.kf5.mvp.controller.api.OnLoadOrderResponseDataListener;

import java.io.File;
import java.util.Map;

public class OrderResponsePresenter extends BasePresenter implements OnLoadOrderResponseDataListener {
    private OrderResponseActivityRequestAPI orderResponseActivityRequestAPI;
    private OrderResponseAPI orderResponseAPI;

    public OrderResponsePresenter(Context mContext, OrderResponseAPI orderResponseAPI) {
        super(mContext);
        this.orderResponseAPI = orderResponseAPI;
        // Passing this makes the controller report to the two result methods below.
        orderResponseActivityRequestAPI = new OrderResponseController(mContext, this);
    }

    /**
     * 编辑或请求更新工单属性
     *
     * @param requestType
     * @param fields
     */
    public void updateTicket(HttpSubscriber.HttpRequestType requestType, Map<String, String> fields) {
        // fields is forwarded unchanged; the caller decides which ticket properties it holds.
        orderResponseActivityRequestAPI.updateTicket(requestType, fields);
    }

    /**
     * 上传附件
     *
     * @param isPrivate
     * @param ticketId
     * @param file
     */
    public void uploadAttachment(boolean isPrivate, String ticketId, File file) {
        orderResponseActivityRequestAPI.uploadAttachment(isPrivate, ticketId, file);
    }

    @Override
    public void onLoadUpdateTicketResult(String result) {
        try {
            JSONObject jSONObject = JSONObject.parseObject(result);
            // fastjson yields 0 for a missing "error" key, so such a reply counts as success.
            int errorCode = jSONObject.getIntValue("error");
            String errorMessage = jSONObject.getString("message");
            if (orderResponseAPI != null) {
                orderResponseAPI.onLoadUpdateTicketResult(errorCode, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadUploadAttachmentResult(String result) {
        try {
            JSONObject jSONObject = JSONObject.parseObject(result);
            int errorCode = jSONObject.getIntValue("error");
            String errorMessage = jSONObject.getString("message");
            // Stays null unless the code is 0, so on any error code the view receives a null
            // token.
            ImageToken imageToken = null;
            if (errorCode == 0) {
                JSONObject datasObj = jSONObject.getJSONObject("datas");
                imageToken = ModelManager.getInstance().buildImageToken(datasObj.toString());
            }
            if (orderResponseAPI != null) {
                orderResponseAPI.onLoadUploadAttachmentResult(errorCode, errorMessage, imageToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
