/*
 * Sends the new-ticket requests (form template, groups and agents, ticket creation and attachment
 * upload) and routes each raw string response to one listener. Each method wraps a callback in an
 * HttpSubscriber built with the stored Context and a request type, then hands that subscriber to
 * the shared HttpAPI instance. Responses reach the listener unparsed, and only the upload defines
 * an error path, which it uses solely to delete the uploaded file when asked.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.AddNewTicketRequestAPI;
import com.kf5.mvp.controller.api.OnLoadAddNewTicketDataListener;

import java.io.File;
import java.util.Map;

public class AddNewTicketController extends BaseController implements AddNewTicketRequestAPI {
    /**
     * May be null; every callback checks it before forwarding, so a missing listener silently
     * drops results.
     */
    private OnLoadAddNewTicketDataListener onLoadAddNewTicketDataListener;
    public AddNewTicketController(Context context, OnLoadAddNewTicketDataListener onLoadAddNewTicketDataListener) {
        super(context);
        this.onLoadAddNewTicketDataListener = onLoadAddNewTicketDataListener;
    }
    /**
     * 新建工单界面获取工单定制模版
     */
    @Override
    public void getTicketNewForm(HttpSubscriber.HttpRequestType requestType) {
        // The isCache flag is ignored here because this request is not paged.
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, (result,isCache) -> {
            if (onLoadAddNewTicketDataListener != null) onLoadAddNewTicketDataListener.onLoadGetTicketNewFormData(result);
        } , requestType);
        HttpAPI.getInstance(context).getTicketNewForm(httpSubscriber, context);
    }

    @Override
    public void getGroupsAndAgents(HttpSubscriber.HttpRequestType requestType) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, (result,isCache) -> {
            if (onLoadAddNewTicketDataListener != null) onLoadAddNewTicketDataListener.onGetGroupsAndAgentsData(result);
        } , requestType);
        HttpAPI.getInstance(context).getGroupsAndAgents(httpSubscriber, context);
    }

    @Override
    public void createTicket(HttpSubscriber.HttpRequestType requestType, Map<String, String> params) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, (result,isCache) -> {
            if (onLoadAddNewTicketDataListener != null) onLoadAddNewTicketDataListener.onCreateTicketResult(result);
        } , requestType);
        HttpAPI.getInstance(context).createTicket(httpSubscriber, context, params);
    }

    @Override
    public void uploadAttachment(File file, boolean isDeleteFile) {
        // Upload takes no request type from the caller and always uses requestTypeWithNone.
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>(){

            @Override
            public void onError(String errorMessage) {
                // On failure nothing reaches the listener; only the optional file cleanup runs,
                // and an exception from deletion is printed, not rethrown.
                try{
                    if (isDeleteFile && file != null && file.exists()) {
                        file.delete();
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(String result,boolean isCache) {
                // The listener runs before deletion inside one try, so if the listener throws, the
                // exception is printed and the file is kept.
                try {
                    if (onLoadAddNewTicketDataListener != null) onLoadAddNewTicketDataListener.onUploadAttachmentResult(result);
                    if (isDeleteFile && file != null && file.exists()) {
                        file.delete();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone());
        // The file is passed as given; null is checked only in the cleanup branches, not before
        // sending.
        HttpAPI.getInstance(context).uploadAttachment(httpSubscriber, context, file);
    }
}
