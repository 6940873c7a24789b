/*
 * Runs the new-ticket form. Setup asks the presenter for agent groups and for the form fields;
 * both answers arrive in AddTicketResponseAPI and fill TicketFieldAdapter, and the values present
 * right after loading are kept in formDefaults. Submitting rejects an unchanged form, then either
 * creates the ticket at once or uploads the chosen attachments first. Upload results are posted to
 * UploadHandler, so tokens are collected and the final create starts on the main thread in message
 * order. fileList, listTokens, mapToken and fileNum are the upload state these steps share.
 */
package com.kf5.create.ticket;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.db.KF5SQLManager;
import com.kf5.entity.ImageToken;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.Service;
import com.kf5.entity.TicketField;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.response.AddNewTicketResponseAPI;
import com.kf5.mvp.controller.presenter.AddNewTicketPresenter;
import com.kf5.utils.LogUtils;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Utils;
import com.kf5.view.MessageBox;
import com.norrelin.ui.BaseActivity;
import com.norrelin.ui.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 新建工单界面
 *
 */

public class CreateTicketActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private TicketFieldAdapter adapter;
    private AddNewTicketPresenter addNewTicketPresenter;
    /**
     * Attachments last reported by the adapter; FileListCallBack replaces the whole list each
     * time.
     */
    private List<File> fileList = new ArrayList<>();
    /**
     * Upload tokens for the current submit in arrival order; they become the upload_0, upload_1,
     * ... fields before the create.
     */
    private List<String> listTokens = new ArrayList<>();
    /**
     * Files settled in the current upload round, whether uploaded, reused or missing; the round
     * ends when this equals fileList.size().
     */
    private int fileNum;
    private Handler handler;
    /**
     * Parent ticket id from the intent; when set, it is sent as add_parent_ticket_id and success
     * is broadcast instead of shown in a dialog.
     */
    private String addParentChildId;
    /**
     * File name to token for each upload that has succeeded; kept across submits, so a retry does
     * not upload those files again.
     */
    private Map<String, String> mapToken = new ArrayMap<>();
    /** The values the loaded form preset by itself (version, template defaults). */
    private final Map<String, String> formDefaults = new ArrayMap<>();

    @OnClick({R.id.new_order_backimg, R.id.new_order_submit})
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.new_order_backimg:
                finish();
                break;
            case R.id.new_order_submit:
                submitData();
                break;
        }
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        addParentChildId = getIntent().getStringExtra("add_parent_ticket_id");
        handler = new UploadHandler(this);
        adapter = new TicketFieldAdapter(this);
        // Only this callback fills fileList, so without it no attachment is uploaded.
        adapter.setOnFileListCallback(new FileListCallBack());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        addNewTicketPresenter = new AddNewTicketPresenter(activity, new AddTicketResponseAPI());
        // Groups load without a dialog and the form loads with one; the two answers arrive
        // independently.
        addNewTicketPresenter.getGroupAndAgents(HttpSubscriber.HttpRequestType.requestTypeWithNone());
        addNewTicketPresenter.getTicketNewForm(HttpSubscriber.HttpRequestType.requestTypeWithDialog(null));
    }

    @Override
    protected void onDestroy() {
        System.gc();
        KF5SQLManager.releaseDB(activity);
        // Drops queued upload messages so none reaches this activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_ticket;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the single registered callback, if there is one; a later setter
        // call replaces it.
        if (resultCallback != null) {
            resultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    OnActivityResultCallback resultCallback;

    public void setOnActivityResultCallback(OnActivityResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity alive.
     * Message codes: -1 is an error, 0 means all files are settled, 1 carries an ImageToken and 2
     * carries failure text; a payload of the wrong type is ignored.
     */
    private static final class UploadHandler extends Handler {

        private final WeakReference<CreateTicketActivity> reference;

        private UploadHandler(CreateTicketActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CreateTicketActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case -1:
                    activity.handlerWithMessageError();
                    break;
                case 0:
                    activity.handlerWithMessageZero();
                    break;
                case 1:
                    if (msg.obj instanceof ImageToken) {
                        activity.handlerWithMessageOne((ImageToken) msg.obj);
                    }
                    break;
                case 2:
                    if (msg.obj instanceof String) {
                        activity.handlerWithMessageTwo((String) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Discards this round's tokens; mapToken keeps its entries.
     */
    private void handlerWithMessageError() {
        closeDialog();
        listTokens.clear();
    }

    private void handlerWithMessageZero() {
        closeDialog();
        // Clears earlier upload entries through removeDatasLike, then numbers the current tokens:
        // [a, b] becomes upload_0=a and upload_1=b.
        adapter.removeDatasLike("upload");
        for (int i = 0; i < listTokens.size(); i++) {
            adapter.addDatas("upload" + "_" + i, listTokens.get(i));
        }
        dealContent();
    }

    private void handlerWithMessageOne(ImageToken token) {
        // listTokens serves this submit; mapToken lets a later submit reuse the token by file
        // name.
        listTokens.add(token.getToken());
        mapToken.put(token.getImageName(),token.getToken());
    }

    /**
     * A failed upload leaves fileNum short of fileList.size(), so no message 0 follows and no
     * ticket is created this round. Files that already succeeded stay in mapToken for the next
     * submit.
     */
    private void handlerWithMessageTwo(String message) {
        closeDialog();
        showToast(message);
    }

    private class AddTicketResponseAPI implements AddNewTicketResponseAPI {
        @Override
        public void loadGetTicketNewFormData(int status, String desc, String error, List<TicketField> list) {
            if (status == 0) {//获取表单数据成功
                adapter.putDefaultFieldListAndRefreshData(list);
                // Snapshot taken right after the form fills in its presets; submitData compares
                // the current fields against it.
                formDefaults.putAll(adapter.getDatas());
            } else {
                HttpFailedUtils.dealFailureResult(activity, status, desc);
            }
        }

        @Override
        public void loadGetGroupsAndAgentsData(int status, String desc, Map<String, Service> map) {
            if (status == 0) {
                adapter.putAgentGroupList(map);
            } else {
                showToast(desc);
            }
        }

        @Override
        public void loadCreateTicketData(int status, String desc, OrderDetails orderDetails) {
            if (status == 0) {
                KF5SQLManager.insertOrderDetails(activity, orderDetails);
                // Without a parent id, the user chooses between closing and viewing the new
                // ticket; both buttons finish this screen.
                if (TextUtils.isEmpty(addParentChildId)) {
                    MessageBoxUtils.showTipDialogWithTwoBtnOperations(activity,
                            "工单" + orderDetails.getCustom_id() + "创建成功",
                            new MessageBox.OnDialogClickListener() {
                                @Override
                                public void btnAffirmClickListener(MessageBox messageBox) {
                                    messageBox.dismiss();
                                    activity.finish();
                                }
                            }, "关闭", new MessageBox.OnDialogClickListener() {
                                @Override
                                public void btnAffirmClickListener(MessageBox messageBox) {
                                    messageBox.dismiss();
                                    activity.finish();
                                    Intent intent = new Intent(activity, TicketDetailActivity.class);
                                    intent.putExtra("pass_value", 0);
                                    intent.putExtra("ticket_id", orderDetails.getCustom_id());
                                    activity.startActivity(intent);
                                }
                            }
                            , "查看");
                } else {
                    // With a parent id, success is announced by broadcast and the screen closes
                    // without a dialog.
                    activity.sendBroadcast(new Intent("com.kf5.chosen.CREATE_RELATIVE_TICKET_SUCCESS"));
                    activity.finish();
                }
            } else {
                HttpFailedUtils.dealFailureResult(activity, status, desc);
            }
        }

        @Override
        public void loadUploadAttachmentResult(int status, String desc, ImageToken token) {
            if (status == 0) {
                // The token message is posted before message 0, and the handler keeps queue order,
                // so the last token is stored before the create starts. With 3 files, fileNum goes
                // 1, 2, 3 and only the third result posts 0.
                handler.obtainMessage(1, token).sendToTarget();
                fileNum++;
                if (fileNum == fileList.size()) {
                    handler.obtainMessage(0).sendToTarget();
                }
            } else {
                handler.obtainMessage(2, desc).sendToTarget();
            }
        }
    }

    /**
     * A field map still equal to what the form preset by itself means nothing was filled in, so no
     * request is sent.
     */
    private void submitData() {
        if (adapter.getDatas().equals(formDefaults)) {
            MessageBoxUtils.showTipDialogWithOneBtnOperations(activity,
                    activity.getString(R.string.not_change_data), null);
            return;
        }
        // Tokens are rebuilt on each submit, so pressing submit again does not append to the
        // previous round's list.
        if (!fileList.isEmpty()) {
            listTokens.clear();
            showDialog(activity.getString(R.string.uploading_file));
            uploadAttachment();
        } else {
            dealContent();
        }
    }

    /**
     * Sends every adapter field, including the parent id and the upload_N tokens when present; the
     * presenter shows its own progress dialog.
     */
    private void dealContent() {
        if (!TextUtils.isEmpty(addParentChildId)) {
            adapter.addDatas("add_parent_ticket_id", addParentChildId);
        }
        Set<Map.Entry<String, String>> set = adapter.getDatas().entrySet();
        for (Map.Entry<String, String> entry : set) {
            LogUtils.printf(entry.getKey() + "======" + entry.getValue());
        }
        addNewTicketPresenter.createTicket(HttpSubscriber.HttpRequestType.requestTypeWithDialog("正在提交..."), adapter.getDatas());
    }

    /**
     * Walks fileList once, and each file ends one of three ways: its name is already in mapToken,
     * it is missing on disk, or it goes to the presenter. The first two count at once, the third
     * when its result arrives. If every file settles inside the loop, for example all reused,
     * message 0 is posted from here.
     */
    private void uploadAttachment() {
        fileNum = 0;
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            if (mapToken.containsKey(file.getName())) {
                fileNum++;
                // Removing before adding keeps a reused token from appearing twice in listTokens.
                listTokens.remove(mapToken.get(file.getName()));
                String token = mapToken.get(file.getName());
                if (!TextUtils.isEmpty(token)) {
                    listTokens.add(token);
                }
                if (fileNum == fileList.size()) {
                    handler.obtainMessage(0).sendToTarget();
                }
                continue;
            }
            if (file.exists()) {
                boolean isTypeFile = false;
                String name = file.getName();
                int dotIndex = name.lastIndexOf(".");
                // files without an extension are uploaded uncompressed
                String fileType = dotIndex >= 0 ? name.substring(dotIndex + 1).toLowerCase() : "";
                List<String> listFile = Arrays.asList(Utils.FILE_TYPES);
                // Matches the extension without its dot, e.g. "jpg", against Utils.FILE_TYPES;
                // those files go through the compressor (images shrink, others pass unchanged).
                if (listFile.contains(fileType)) {
                    isTypeFile = true;
                }
                if (isTypeFile) {
                    addNewTicketPresenter.compressWithRxAndUpload(file);
                } else {
                    addNewTicketPresenter.uploadAttachment(file, false);
                }
            } else {
                // A file gone from disk counts as settled and is sent without a token.
                fileNum++;
                if (fileNum == fileList.size()) {
                    handler.obtainMessage(0).sendToTarget();
                }
            }
        }
    }

    /**
     * The list replaces the previous selection; an empty or null list clears it.
     */
    private class FileListCallBack implements TicketFieldAdapter.OnFileListCallback {
        @Override
        public void onLoadFileList(List<File> list) {
            fileList.clear();
            if (list == null || list.isEmpty()) {
                return;
            }
            fileList.addAll(list);
        }
    }
}
