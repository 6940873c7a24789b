/*
 * Drives the new-ticket screen. Each public method forwards a request to an
 * AddNewTicketController, and the controller reports raw JSON replies back through the private
 * AddNewTicketDataCallback. That callback parses each reply and hands typed results to the
 * AddNewTicketResponseAPI view. Every reply is read the same way: "error" is the result code,
 * "message" is the text, and "datas" is turned into entities only when the code equals RESULT_OK.
 * compressWithRxAndUpload compresses an image first and then calls uploadAttachment with the
 * compressed file.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.kf5.entity.ImageToken;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.Service;
import com.kf5.entity.TicketField;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.model.service.MyKFEntityBuilder;
import com.kf5.mvp.api.request.AddNewTicketRequestAPI;
import com.kf5.mvp.api.response.AddNewTicketResponseAPI;
import com.kf5.mvp.controller.AddNewTicketController;
import com.kf5.mvp.controller.api.OnLoadAddNewTicketDataListener;
import com.kf5.utils.LogUtils;
import com.kf5.utils.image.ImageCompressManagerWithAsyncTask;
import com.kf5.utils.image.OnCompressListener;
import com.norrelin.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddNewTicketPresenter extends BasePresenter {
    /**
     * Receives the parsed results; every callback checks it for null before calling it, so a
     * presenter built with null still runs requests but reports nothing.
     */
    private AddNewTicketResponseAPI addNewTicketResponseAPI;

    private AddNewTicketRequestAPI addNewTicketRequestAPI;

    public AddNewTicketPresenter(Context context, AddNewTicketResponseAPI addNewTicketResponseAPI) {
        super(context);
        this.addNewTicketResponseAPI = addNewTicketResponseAPI;

        // The controller is given the inner callback, so replies to every request made through
        // this presenter come back to the parsing methods below.
        this.addNewTicketRequestAPI = new AddNewTicketController(context, new AddNewTicketDataCallback());
    }

    /**
     * 获取新建工单表单
     *
     * @param httpRequestType 请求类型
     */
    public void getTicketNewForm(HttpSubscriber.HttpRequestType httpRequestType) {
        addNewTicketRequestAPI.getTicketNewForm(httpRequestType);
    }

    /**
     * 获取技能组和客服
     *
     * @param httpRequestType 请求类型
     */
    public void getGroupAndAgents(HttpSubscriber.HttpRequestType httpRequestType) {
        addNewTicketRequestAPI.getGroupsAndAgents(httpRequestType);
    }

    /**
     * 创建工单
     *
     * @param httpRequestType 请求类型
     * @param params          请求参数
     */
    public void createTicket(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> params) {
        addNewTicketRequestAPI.createTicket(httpRequestType, params);
    }

    /**
     * 上传附件
     *
     * @param file         文件
     * @param isCompressed 是否压缩
     */
    public void uploadAttachment(File file, boolean isCompressed) {
        addNewTicketRequestAPI.uploadAttachment(file, isCompressed);
    }

    /**
     * 压缩图片后上传
     *
     * @param file 文件
     */
    public void compressWithRxAndUpload(final File file) {
        //基于AsyncTask的方式
        ImageCompressManagerWithAsyncTask.get().load(file).setCompressListener(new OnCompressListener.DefaultOnCompressListener() {
            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    // When compression yields a null file, no upload starts and the view receives
                    // no result for this file.
                    uploadAttachment(file, true);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (addNewTicketResponseAPI != null) {
                    // Compression failures are reported through the upload callback with code -1,
                    // a localized failure message and a null token, so the view handles them like
                    // a failed upload.
                    addNewTicketResponseAPI.loadUploadAttachmentResult(-1, context.getString(R.string.upload_failed), null);
                }
            }
        }).launch();
    }

    private class AddNewTicketDataCallback implements OnLoadAddNewTicketDataListener {

        @Override
        public void onLoadGetTicketNewFormData(String result) {
            try {
                // Feature.OrderedField makes fastjson keep object keys in the order they appear in
                // the reply. Only this parser in the package asks for it.
                JSONObject jsonRsult = JSONObject.parseObject(result, Feature.OrderedField);
                int resultCode = jsonRsult.getIntValue("error");
                String resultMessage = jsonRsult.getString(MESSAGE);
                List<TicketField> customTicketField = new ArrayList<>();
                // On a non-OK code the view is still called, with an empty list rather than null.
                if (resultCode == RESULT_OK) {
                    JSONObject datas = jsonRsult.getJSONObject("datas");
                    customTicketField.addAll(TicketField.buildCustomTicketField(datas));
                }
                if (addNewTicketResponseAPI != null) {
                    // The raw reply string goes to the view alongside the parsed fields.
                    addNewTicketResponseAPI.loadGetTicketNewFormData(resultCode, resultMessage, result, customTicketField);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse failures are logged and swallowed; the view then gets no callback for this
                // request.
                LogUtils.printf("异常", e);
            }
        }

        @Override
        public void onGetGroupsAndAgentsData(String result) {
            int resultCode;
            String resultMessage;
            try {
                JSONObject jsonObject = JSONObject.parseObject(result);
                resultCode = jsonObject.getIntValue("error");
                resultMessage = jsonObject.getString(MESSAGE);
                // Services are keyed by name, so when two entries share a name the later one
                // replaces the earlier one.
                Map<String, Service> services = new ArrayMap<>();
                JSONArray tempJa;
                if (resultCode == RESULT_OK) {
                    tempJa = jsonObject.getJSONArray("datas");
                    for (int i = 0, size = tempJa.size(); i < size; i++) {
                        JSONObject jsonService = tempJa.getJSONObject(i);
                        Service service = ModelManager.getInstance().buildService(jsonService.toString());
                        services.put(service.getName(), service);
                    }
                }
                if (addNewTicketResponseAPI != null) {
                    // String.valueOf turns a null message into the text "null", which happens only
                    // for this callback.
                    addNewTicketResponseAPI.loadGetGroupsAndAgentsData(resultCode, String.valueOf(resultMessage), services);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreateTicketResult(String result) {
            int resultCode;
            String resultMessage;
            try {
                JSONObject jsonObject = JSONObject.parseObject(result);
                resultCode = jsonObject.getIntValue("error");
                resultMessage = jsonObject.getString(MESSAGE);
                // Stays null unless the code is RESULT_OK, so the view receives a null
                // OrderDetails on failure.
                OrderDetails orderDetails = null;
                if (resultCode == RESULT_OK) {
                    JSONObject jdatas = jsonObject.getJSONObject("datas");
                    orderDetails = MyKFEntityBuilder.buildOrderDetails(jdatas);
                }
                if (addNewTicketResponseAPI != null) {
                    addNewTicketResponseAPI.loadCreateTicketData(resultCode, resultMessage, orderDetails);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUploadAttachmentResult(String result) {
            int resultCode;
            String resultMessage;
            try {
                JSONObject jsonObject = JSONObject.parseObject(result);
                resultCode = jsonObject.getIntValue("error");
                resultMessage = jsonObject.getString(MESSAGE);
                // Null unless the upload succeeded; the compression-failure path also sends null.
                ImageToken imageToken = null;
                if (resultCode == RESULT_OK) {
                    JSONObject jdatas = jsonObject.getJSONObject("datas");
                    imageToken = ModelManager.getInstance().buildImageToken(jdatas.toString());
                }
                if (addNewTicketResponseAPI != null) {
                    addNewTicketResponseAPI.loadUploadAttachmentResult(resultCode, resultMessage, imageToken);
                }
            } catch (Exception e) {
                // As in the other handlers, a parse error only prints the stack trace and the view
                // is not notified.
                e.printStackTrace();
            }
        }
    }
}
