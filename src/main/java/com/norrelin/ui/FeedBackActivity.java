/*
 * A feedback form: the user types text, attaches images from the camera or gallery, and submits.
 * With no attachments, submit goes straight to dealContent, which posts the title, the content and
 * any upload tokens through createTicket. With attachments, uploadAttachment first sends one
 * request per file, gathering the returned Attachment records and counting successes in fileNum.
 * The last success posts MSG_SUCCESS to the handler, which then calls dealContent. The same
 * handler turns the submit button on and off as the text becomes blank or not, and shows error
 * boxes. picFile carries the camera's target path across recreation of the activity.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.utils.ByteArrayUtil;
import com.kf5.utils.FilePathUtils;
import com.kf5.utils.FileSizeUtil;
import com.kf5.utils.PhotoUtils;
import com.kf5.utils.Utils;
import com.kf5.view.ActionSheetDialog;
import com.kf5.view.MessageBox;
import com.kf5.view.ProgressDialog;
import com.cyvelix.internet.SDKHttpRequest;
import com.cyvelix.model.Attachment;
import com.cyvelix.utils.EntityBuilder;
import com.cyvelix.utils.KFSDKEntityBuilder;
import com.cyvelix.utils.SDKPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    @Bind(R.id.return_img)
    ImageView returnImg;
    @Bind(R.id.feed_back_submit)
    TextView feedBackSubmit;
    @Bind(R.id.feed_back_content_et)
    EditText feedBackContentEt;
    @Bind(R.id.feed_back_choice_img)
    ImageView feedBackChoiceImg;
    @Bind(R.id.feed_back_image_layout)
    LinearLayout feedBackImageLayout;
    /**
     * Created lazily by showDialog and reused for every later progress message.
     */
    private ProgressDialog dialog;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final static int CHOICE_FROM_FILE = 100;
    private final static int TAKE_PHOTO = 200;

    /**
     * What codes for messages to handler. Only their distinctness matters.
     */
    private final static int MSG_NET_ERROR = 0;
    private final static int MSG_SUCCESS = 3;
    private final static int MSG_ERROR = 5;
    private final static int MSG_ENABLE = 7;
    private final static int MSG_UNABLE = 8;

    /**
     * Each entry has a matching row in feedBackImageLayout. OnItemListener removes the entry and
     * its row together.
     */
    private List<File> files = new ArrayList<>();//上传的文件的路径缓存

    /**
     * Reset to 0 at the start of each uploadAttachment and raised once per successful response.
     * Submission continues only when it equals files.size().
     */
    private int fileNum;//上传成功的文件个数

    // 上传的附件
    private List<Attachment> attachments = new ArrayList<>();
    /**
     * Keyed by attachment name. An entry with the same name is replaced by the newer attachment.
     */
    private TreeMap<String, Attachment> tokens = new TreeMap<>();//已上传的文件缓存
    /**
     * Built once in bindListenter and shared by every attachment row. It is null until then.
     */
    private LinearLayout.LayoutParams params = null;
    /**
     * Records that MSG_ENABLE was already sent for the current non-blank text, so further typing
     * does not post it again.
     */
    private boolean isChangedStatu = false;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Must run before bindListenter, which dereferences the bound fields.
        ButterKnife.bind(this);
        // Resizing the window keeps the form visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindListenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved. The camera app runs while this activity may be destroyed, and
        // onActivityResult needs the path afterwards.
        if (picFile != null) {
            outState.putString("picFile", picFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("picFile");
        if (path != null) {
            picFile = new File(path);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is dropped. For a cancelled photo, the file named in advance is
        // deleted so no empty or unused image is left behind.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == TAKE_PHOTO) {
                if (picFile != null) {
                    picFile.delete();
                }
            }
            return;
        }

        File file = null;
        switch (requestCode) {
        case CHOICE_FROM_FILE:
            if (null != data) {
                String path = FilePathUtils.getPath(activity, data.getData());
                // Files that measure under 30 * 1024 = 30720, by the size measure selected with
                // the argument 1, are attached as they are. Larger ones are replaced by the output
                // of compressImage.
                if (FileSizeUtil.getFileOrFilesSize(path, 1) < 30 * 1024) {
                    file = new File(path);
                } else {
                    file = ByteArrayUtil.compressImage(path);
                }
            }
            break;
        case TAKE_PHOTO:
            // picFile is set by capturePicture just before the camera starts and kept across a
            // recreation, so it is expected to be non-null by this point.
            if (FileSizeUtil.getFileOrFilesSize(picFile.getAbsolutePath(), 1) < 30 * 1024) {
                file = picFile;
            } else {
                file = ByteArrayUtil.compressImage(picFile.getAbsolutePath());
            }

            break;
        }

        // Only a file that exists is listed and shown. Showing the layout is needed because it may
        // have been hidden when the list last emptied.
        if (file != null && file.exists()) {
            files.add(file);
            feedBackImageLayout.setVisibility(View.VISIBLE);
            feedBackImageLayout.addView(getView(file), params);
        }
    }

    /**
     * Inflates one attachment row that shows the file name. Tapping the scan view in that row
     * removes both the row and the file.
     */
    public View getView(File file) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.upload_attach_item, null);
        TextView valueView = (TextView) view.findViewById(R.id.value);
        ImageView typeIconView = (ImageView) view.findViewById(R.id.type_icon);
        TextView scanView = (TextView) view.findViewById(R.id.scan);
        valueView.setText(file.getName());
        scanView.setOnClickListener(new OnItemListener(file, view));
        return view;
    }

    /**
     * Holds the file and its own row, so a click removes exactly that pair. When the list becomes
     * empty, the attachment area is hidden again.
     */
    public class OnItemListener implements View.OnClickListener {
        private File file;
        private View view;

        public OnItemListener(File file, View view) {
            this.file = file;
            this.view = view;
        }

        @Override public void onClick(View view) {
            feedBackImageLayout.removeView(this.view);
            // Removes the first entry equal to this file, compared by path.
            files.remove(file);
            if (files.size() == 0) feedBackImageLayout.setVisibility(View.GONE);
        }
    }

    private void bindListenter() {
        returnImg.setOnClickListener(this);
        feedBackSubmit.setOnClickListener(this);
        // Submit stays disabled until the text watcher sees non-blank text.
        feedBackSubmit.setEnabled(false);
        feedBackSubmit.setOnTouchListener(this);
        feedBackContentEt.setOnTouchListener(this);
        feedBackContentEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // Trimming means text of only spaces counts as blank. For example, "  " trims to
                // length 0, so MSG_UNABLE is sent.
                if (s.toString().trim().length() > 0) {
                    if (!isChangedStatu) {
                        handler.sendEmptyMessage(MSG_ENABLE);
                        isChangedStatu = true;
                    }
                } else {
                    // Every edit that leaves the text blank sends MSG_UNABLE. Clearing the flag
                    // lets the next non-blank edit send MSG_ENABLE again.
                    isChangedStatu = false;
                    handler.sendEmptyMessage(MSG_UNABLE);
                }
            }
        });
        feedBackChoiceImg.setOnClickListener(this);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LinearLayout margins are in pixels, so rows are separated by one pixel.
        params.bottomMargin = 1;
    }

    @Override
    public void showDialog(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(FeedBackActivity.this);
        }
        // While the dialog is showing, a new message is ignored. This is why the handler closes
        // the dialog before calling dealContent.
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setText(message);
        }
    }

    @Override
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void dealContent() {
        try {
         showDialog("正在提交...");
            // The ticket title is the stored user's SDK name. The content is the raw text,
            // untrimmed.
            Map<String, String> params = new ArrayMap<>();
            params.put("title", SDKPreference.getUserInfo(this).getSdkName());
            params.put("content", feedBackContentEt.getText().toString());
            // The tokens of uploaded attachments are sent as a JSON array string under "uploads".
            // For example, tokens a and b become ["a","b"]. The list is then cleared, so a later
            // submission starts without them.
            if(attachments.size()>0){
                StringBuffer tokenBuffer = new StringBuffer();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < attachments.size(); i++) {
                    tokenBuffer.append(attachments.get(i).getToken());
                    tokenBuffer.append("");
                    try {
                        jsonArray.add(i,attachments.get(i).getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            params.put("uploads", jsonArray.toString());
               attachments.clear();

            }
            // A response without an "error" key counts as success: it shows a toast and closes the
            // form. Otherwise the server's "message" is shown in a box and the form stays open for
            // another try.
            SDKHttpRequest.getInstance(activity).createTicket(new HttpSubscriber(activity, new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String t, boolean isCache) {
                    try {
                        closeDialog();
                        JSONObject obj = JSON.parseObject(t);
                        if (!obj.containsKey("error")) {
                            Utils.showMessageToast(FeedBackActivity.this, getString(R.string.submit_success));
                            finish();
                        }else{
                            String error=obj.getString("message");
                            new MessageBox(FeedBackActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage(error+"")
                                    .setButton1("确定", null)
                                    .show();
                        }
                    } catch (Exception e) {
                       e.printStackTrace();
                    }
                }
        },HttpSubscriber.HttpRequestType.requestTypeWithNone()),activity,params);

        } catch (Exception e) {
   e.printStackTrace();
        }
    }
    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.return_img:
            finish();
            break;
        case R.id.feed_back_submit:
            // When isNetWorkInvaliable returns false, only the network toast is shown and nothing
            // is sent.
            if (!isNetWorkInvaliable()) {
                handler.sendEmptyMessage(MSG_NET_ERROR);
            }else{
                // With attachments, the ticket is created later from the handler's MSG_SUCCESS
                // branch, once every upload has succeeded.
                if (files.size() > 0) {
                    uploadAttachment();
                } else {
                    dealContent();
                }
        }
            break;
        case R.id.feed_back_choice_img:
            // Hides the keyboard so it does not cover the action sheet.
            Utils.hideSoftInput(activity, feedBackContentEt);
            new ActionSheetDialog(activity)
                    .builder()
                    .setCancelable(true)
                    .setCancelOnTouchOutside(true)
                    .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override public void onClick(int which) {
                                    // The limit is checked before a picker opens, so the list
                                    // never grows past six through these pickers.
                                    if (files.size() < 6) {
                                        capturePicture();
                                    } else {
                                        showToast("文件数不能超过6个");
                                    }
                                }
                            }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override public void onClick(int which) {
                            if (files.size() < 6) {
                                chooseFile();
                            } else {
                                showToast("文件数不能超过6个");
                            }
                        }
                    }).show();
            break;
        }
    }

    private File picFile;

    public void capturePicture() {
        // A random UUID name keeps each photo from overwriting an earlier one in the external
        // storage root. PhotoUtils asks for the camera permission and hands the camera a
        // file-provider address (a file address fails from Android 7 on).
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + UUID.randomUUID() + ".jpg";
        PhotoUtils.startTakePicture(activity, path, TAKE_PHOTO);
        picFile = new File(path);
    }

    /**
     * Asks for any image through ACTION_GET_CONTENT. onActivityResult turns the returned Uri into
     * a path with FilePathUtils.
     */
    public void chooseFile() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, CHOICE_FROM_FILE);
    }

    /**
     * Greys the submit text while pressed and turns it white on release. Returning false lets the
     * click listener still receive the click. Touching the content field makes it focusable in
     * touch mode.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.feed_back_submit:
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                feedBackSubmit.setTextColor(Color.parseColor("#a0a0a0"));
                break;
            case MotionEvent.ACTION_UP:
                feedBackSubmit.setTextColor(Color.parseColor("#ffffff"));
                break;
            }
            break;
        case R.id.feed_back_content_et:
            if (!feedBackContentEt.hasFocus()) {
                feedBackContentEt.setFocusableInTouchMode(true);
            }
            break;
        }
        return false;
    }

    /**
     * 上传附件
     */
    private void uploadAttachment() {
        showDialog("正在上传附件，请稍后...");

        // 清空已上传的附件
        attachments.clear();

        Map<String, String> params = new ArrayMap<>();
        params.put("appid", SDKPreference.getUserInfo(this).getAppId());
        params.put("email", SDKPreference.getUserInfo(this).getEmail());
        fileNum = 0;
        // One request per file. Responses may arrive in any order, and each one adds every record
        // in its "datas" array.
        for (int i = 0; i < files.size(); i++) {
            SDKHttpRequest.getInstance(activity).uploadAttachment(new HttpSubscriber(activity, new SubscriberOnNextListener<String>() {
               @Override
                 public void onNext(String t, boolean isCache) {
                try {
                    JSONObject obj = JSONObject.parseObject(t);
                    if(obj!=null){
                    // An "error" code of 0 means success. Any other code forwards the whole
                    // response JSON as MSG_ERROR, where its "message" is displayed.
                    int code=EntityBuilder.safeInt(obj, "error");
                    if(code==0) {
                        JSONArray array = obj.getJSONArray("datas");
                        if (array != null) {
                            for (int i = 0; i < array.size(); i++) {
                                Attachment attachment = KFSDKEntityBuilder.buildAttachment(array.getJSONObject(i));
                                attachments.add(attachment);
                                if (tokens.containsKey(attachment.getName())) {
                                    tokens.remove(attachment.getName());
                                }
                                tokens.put(attachment.getName(), attachment);
                            }
                            // Counts only responses that carry a "datas" array. With three files,
                            // the third such response makes fileNum 3 and sends MSG_SUCCESS. A
                            // failed upload is never counted, so submission stops at the error
                            // box.
                            fileNum++;
                            if (fileNum == files.size()) {
                                handler.sendEmptyMessage(MSG_SUCCESS);
                            }
                        }
                    }else{
                        Message message = new Message();
                        message.what = MSG_ERROR;
                        message.obj =obj.toJSONString();
                        handler.sendMessage(message);
                    }
                 }

                } catch (Exception e) {

                    e.printStackTrace();
                    // Builds the same {"message": ...} shape the server sends, so the handler's
                    // error branch reads one key for both.
                    JSONObject error = new JSONObject();
                    error.put("message", "附件上传失败");
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    message.obj = error.toJSONString();
                    handler.sendMessage(message);
                }
                }
           }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), files.get(i), params);
        }
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so every
     * message is handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_NET_ERROR://网络未连接
                Utils.showMessageToast(FeedBackActivity.this, "网络未连接，请检查网络");
                break;
            case MSG_ERROR://一般性错误
                try {
                    closeDialog();
                    // Both senders of MSG_ERROR put a JSON string with a "message" key in msg.obj.
                    JSONObject object = JSONObject.parseObject(msg.obj.toString());
                    new MessageBox(FeedBackActivity.this)
                            .setTitle("温馨提示")
                            .setMessage(object.getString("message"))
                            .setButton1("确定", null)
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case MSG_ENABLE:
                feedBackSubmit.setTextColor(Color.parseColor("#ffffff"));
                feedBackSubmit.setEnabled(true);
                break;
            case MSG_UNABLE:
                feedBackSubmit.setTextColor(Color.parseColor("#a0a0a0"));
                feedBackSubmit.setEnabled(false);
                break;
            case MSG_SUCCESS://附件全部上传完成，提交内容

                // Closing first lets dealContent's showDialog actually display its own text.
                closeDialog();
                dealContent();
                break;
            }
        }
    };
}
