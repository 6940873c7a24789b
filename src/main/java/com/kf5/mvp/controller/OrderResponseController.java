/*
 * Sends ticket updates and uploads attachments for the reply screen. updateTicket relays the raw
 * server result to the listener. uploadAttachment reports success to the listener and, when asked,
 * deletes the local file once the request succeeds or fails. Deletion happens only inside a
 * callback, so the file stays on disk until the upload has finished.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderResponseActivityRequestAPI;
import com.kf5.mvp.controller.api.OnLoadOrderResponseDataListener;

import java.io.File;
import java.util.Map;

public class OrderResponseController extends BaseController implements OrderResponseActivityRequestAPI {

    private OnLoadOrderResponseDataListener onLoadOrderResponseDataListener;

    public OrderResponseController(final Context context, OnLoadOrderResponseDataListener onLoadOrderResponseDataListener) {
        super(context);
        this.onLoadOrderResponseDataListener = onLoadOrderResponseDataListener;
    }

    @Override
    public void updateTicket(HttpSubscriber.HttpRequestType type, Map<String, String> params) {
        // There is no error callback, so a failed update never reaches onLoadUpdateTicketResult.
        HttpAPI.getInstance(context).updateTicket(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                if (onLoadOrderResponseDataListener != null) {
                    onLoadOrderResponseDataListener.onLoadUpdateTicketResult(data);
                }
            }
        }, type), context, params);
    }

    @Override
    public void uploadAttachment(final boolean deleteFile, String attchName, final File file) {
        HttpAPI.getInstance(context).uploadAttachment(new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                // The listener is told first and the file deleted afterwards, so a listener that
                // reads the file still finds it. Exceptions from either step are caught and
                // printed, so they do not escape the callback.
                try {
                    if (onLoadOrderResponseDataListener != null) {
                        onLoadOrderResponseDataListener.onLoadUploadAttachmentResult(data);
                    }
                    if (deleteFile && file != null && file.exists()) {
                        file.delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String data) {
                try {
                    // On failure the listener hears nothing, but the file is still removed when
                    // deleteFile is true.
                    if (deleteFile && file != null && file.exists()) {
                        file.delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), context, file);
    }
}
