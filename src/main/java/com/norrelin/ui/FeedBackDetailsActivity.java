/*
 * Shows the reply thread of one feedback ticket, whose id arrives in the launching Intent as "id",
 * and lets the user post a reply with up to six images. On setup the views are bound, the list and
 * its adapter are created, and the thread is fetched and appended to list. Images come from the
 * camera or the gallery through onActivityResult into files, each shown as a removable thumbnail.
 * Submitting either posts the text at once or first uploads every file, counts successful answers
 * in fileNum and then posts the text with the returned tokens through handler message 3. Each sent
 * reply is added locally as SENDING and later marked SUCCESS or FAILED, and a failed one can be
 * resent by tapping it.
 */
package com.norrelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.FeedBackDetailAdapter;
import com.kf5.anim.OutToBottomAnimation;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.utils.ByteArrayUtil;
import com.kf5.utils.FilePathUtils;
import com.kf5.utils.FileSizeUtil;
import com.kf5.utils.PhotoUtils;
import com.kf5.utils.Utils;
import com.kf5.view.ActionSheetDialog;
import com.kf5.view.MessageBox;
import com.cyvelix.internet.SDKHttpRequest;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.utils.EntityBuilder;
import com.cyvelix.utils.KFSDKEntityBuilder;
import com.cyvelix.utils.SDKPreference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class FeedBackDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.return_img)
    ImageView returnImg;
    @Bind(R.id.feed_back_detail_title)
    TextView feedBackDetailTitle;
    @Bind(R.id.message_detail)
    TextView messageDetail;
    @Bind(R.id.activity_feed_back_details_listview)
    ListView listView;
    @Bind(R.id.activity_feed_back_choice_img)
    ImageView activityFeedBackChoiceImg;
    @Bind(R.id.activity_feed_back_submit)
    TextView activityFeedBackSubmit;
    @Bind(R.id.activity_feed_back_content)
    EditText activityFeedBackContent;
    @Bind(R.id.send_content_layout)
    RelativeLayout sendContentLayout;
    @Bind(R.id.activity_feed_back_select_img)
    ImageView activityFeedBackSelectImg;
    @Bind(R.id.activity_feed_back_back_img)
    ImageView activityFeedBackBackImg;
    @Bind(R.id.image_container_layout)
    LinearLayout imageContainerLayout;
    @Bind(R.id.image_layout)
    LinearLayout imageLayout;
    @Bind(R.id.send_layout)
    RelativeLayout sendLayout;
    @Bind(R.id.activity_feed_back_replace_tv)
    TextView activityFeedBackReplaceTv;
    /**
     * Images waiting to be sent, in the order picked; any updateTicket answer clears it, and the
     * pickers refuse to open once it holds six.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Attachments returned by the current upload round; cleared when the round starts and again
     * once dealContent has turned them into the uploads array.
     */
    private List<Attachment> attachments = new ArrayList<>();
    private static final int CHOICE_FROM_FILE = 100;//相册选择
    private static final int TAKE_PHOTO = 200;//拍照
    /**
     * Target file of the latest camera capture; saved and restored across recreation, and deleted
     * if the capture is cancelled.
     */
    private File picFile;
    /**
     * Footer row of listView; it sits at the position after the last comment, which the item click
     * listener skips.
     */
    private LinearLayout footer;
    /**
     * The same list object is handed to FeedBackDetailAdapter, so appending here followed by
     * notifyDataSetChanged updates the screen.
     */
    private List<Comment> list;
    private FeedBackDetailAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Number of upload answers with error 0 in the current round; reset to zero by
     * uploadAttachment.
     */
    private int fileNum;
    /**
     * Uploaded attachments keyed by name and kept across rounds, so dealContent can give a token
     * to each local copy whose file name matches.
     */
    private Map<String, Attachment> tokens = new TreeMap<>();

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Order matters: the view fields must be bound and bindListener must create list and
        // adapter before sendRequest's answer appends to list.
        ButterKnife.bind(this);
        imageLoader = ImageLoader.getInstance();
        bindListener();
        sendRequest();
    }

    private void bindListener() {
        // Returning false leaves the touch to the EditText's own handling; the listener only turns
        // on focusable-in-touch-mode when the field is touched without focus.
        activityFeedBackContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!activityFeedBackContent.hasFocus())
                    activityFeedBackContent.setFocusableInTouchMode(true);
                return false;
            }
        });
        returnImg.setOnClickListener(this);
        // The two true flags make PauseOnScrollListener pause image loading while scrolling and
        // while flinging; it forwards each event to the inner listener, which hides the keyboard
        // on every scroll state change.
        listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Utils.hideSoftInput(activity, activityFeedBackContent);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row (position list.size()) has no comment.
                if (position >= adapter.getCount()) {
                    return;
                }
                final Comment comment = (Comment) adapter.getItem(position);
                // Only comments whose last send failed react to a tap.
                if (comment.getMessageStatu() == MessageStatu.FAILED) {
                    new MessageBox(activity)
                            .setTitle("温馨提示")
                            .setMessage("是否重新发送?")
                            .setButton1("取消", null)
                            .setButton2("确定", new MessageBox.onClickListener() {
                                @Override
                                public void onClick(MessageBox dlg) {
                                    dlg.dismiss();
                                    // The resend rebuilds the request from the stored comment: its
                                    // content, the tokens of its attachments as a JSON array (left
                                    // out when it has none), and the ticket id from the Intent.
                                    Map<String, String> map = new ArrayMap<>();
                                    map.put("content", comment.getContent());
                                    List<Attachment> list = comment.getList();
                                    if (list.size() > 0) {
                                        JSONArray array = new JSONArray();
                                        for (int i = 0, length = list.size(); i < length; i++) {
                                            try {
                                                array.add(i, list.get(i).getToken());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        map.put("uploads", array.toString());
                                    }
                                    map.put("ticket_id", getIntent().getStringExtra("id"));
                                    updateTicket(map, comment);
                                    // The same Comment object is passed to updateTicket, so its
                                    // answer changes this row's status in place.
                                    comment.setMessageStatu(MessageStatu.SENDING);
                                    adapter.notifyDataSetChanged();
                                }
                            }).show();
                }

            }
        });
        list = new ArrayList<>();
        adapter = new FeedBackDetailAdapter(activity, list, imageLoader);
        // addFooterView is called before setAdapter because older Android versions refuse a footer
        // added after the adapter is set.
        listView.addFooterView(getFooterView());
        listView.setAdapter(adapter);
        activityFeedBackSubmit.setOnClickListener(this);
        activityFeedBackSelectImg.setOnClickListener(this);
        activityFeedBackBackImg.setOnClickListener(this);
        messageDetail.setOnClickListener(this);
        activityFeedBackChoiceImg.setOnClickListener(this);
    }

    private View getFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the footer's root layout params are not applied; its
        // padding is set to zero.
        footer = (LinearLayout) inflater.inflate(R.layout.listview_footerview_bar, null);
        footer.setPadding(0, 0, 0, 0);
        return footer;
    }

    private void sendRequest() {
        // Fetches the thread for the Intent's ticket id; the loading dialog is closed at the start
        // of the answer callback.
        showDialog("正在加载...");
        SDKHttpRequest.getInstance(activity).getOrderReplyDetail(new HttpSubscriber(activity, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String resultJson, boolean isCache) {
                try {
                    closeDialog();
                    JSONObject object = JSONObject.parseObject(resultJson);
                    // An answer holding an "error" key shows its message instead; the "" + message
                    // concatenation gives a String even when message is null.
                    if (object.containsKey("error")) {
                        String message = KFSDKEntityBuilder.safeGet(object, "message");
                        new MessageBox(activity)
                                .setTitle("温馨提示")
                                .setMessage("" + message)
                                .setButton1("确定", null)
                                .show();
                    } else {
                        // Comments are appended in the order received; only when a comments array
                        // is present is the ticket status checked, and a closed ticket shows the
                        // replacement text and hides the send area, so no further reply can be
                        // written.
                        JSONArray jsonArray = object.getJSONArray("comments");
                        if (jsonArray != null){
                            for (int i = 0, length = jsonArray.size(); i < length; i++) {
                                Comment comment = KFSDKEntityBuilder.buildComment(jsonArray.getJSONObject(i));
                                list.add(comment);
                            }
                            JSONObject request = KFSDKEntityBuilder.safeObject(object, "request");
                            if (TextUtils.equals(KFSDKEntityBuilder.buildRequest(request).getStatus(), "已关闭")){
                                activityFeedBackReplaceTv.setVisibility(View.VISIBLE);
                                sendLayout.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            // Scrolls to the newest comment, the last one in list.
                            listView.setSelection(list.size() - 1);
                        }

                    }
                } catch (Exception e) {
                    // A parse or view failure is only printed; list keeps whatever was appended
                    // before it.
                    e.printStackTrace();
                }
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), activity, getIntent().getStringExtra("id"));


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back_details;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera runs in another app and this activity may be recreated meanwhile; storing the
        // path lets onRestoreInstanceState rebuild picFile so onActivityResult can still read or
        // delete it.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_img:
                this.finish();
                break;
            case R.id.message_detail:
                Intent intent = new Intent();
                intent.setClass(activity, OrderAttributeActivity.class);
                intent.putExtra("ticket_id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            case R.id.activity_feed_back_back_img:
                // This button passes imageLayout and sendContentLayout, and
                // activity_feed_back_choice_img passes the same two in reverse order, so the two
                // buttons switch between the image panel and the text area.
                activityFeedBackBackImg.setAnimation(new OutToBottomAnimation(activity, imageLayout, sendContentLayout));
                break;
            case R.id.activity_feed_back_choice_img:
                Utils.hideSoftInput(activity, activityFeedBackContent);
                activityFeedBackChoiceImg.setAnimation(new OutToBottomAnimation(activity, sendContentLayout, imageLayout));
                break;
            case R.id.activity_feed_back_select_img:
                new ActionSheetDialog(activity)
                        .builder()
                        .setCancelable(true)
                        .setCancelOnTouchOutside(true)
                        .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (files.size() < 6) {
                                            // The photo is written to a random name in external
                                            // storage root; picFile is kept so a cancelled capture
                                            // can be deleted. It is taken from the path, as the
                                            // returned file is a stale one while permission is asked.
                                            String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + UUID.randomUUID() + ".jpg";
                                            PhotoUtils.startTakePicture(activity, saveDir, TAKE_PHOTO);
                                            picFile = new File(saveDir);
                                        } else {
                                            Utils.showMessageToast(activity, "文件数不能超过6个");
                                        }
                                    }
                                }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Same six-file limit as the camera item; the chosen image comes
                                // back in onActivityResult under CHOICE_FROM_FILE.
                                if (files.size() < 6) {
                                    PhotoUtils.startChoseFile(FeedBackDetailsActivity.this, "image/*", CHOICE_FROM_FILE);
                                } else {
                                    Utils.showMessageToast(activity, "文件数不能超过6个");
                                }
                            }
                        }).show();

                break;
            case R.id.activity_feed_back_submit:
                // Blank or whitespace-only text is refused, so images alone cannot be sent.
                if (TextUtils.equals(activityFeedBackContent.getText().toString(), null) || TextUtils.equals(activityFeedBackContent.getText().toString().trim(), "")) {
                    Utils.showMessageToast(activity, "请输入内容...");
                } else {
                    /**
                     * 发送图片具体逻辑：上传图片-->刷新页面-->成功后替换-->失败后-->弹框提示重新发送
                     */
                    if (!Utils.isNetworkUable(activity)) {
                        // With no network, message 0 shows a toast and nothing is sent; the text
                        // and files stay for a later try.
                        handler.sendEmptyMessage(0);
                    } else {
                        // With images, the text waits until every upload has answered;
                        // uploadAttachment then starts dealContent through message 3.
                        if (files.size() > 0) {
                            uploadAttachment();
                        } else {
                            dealContent();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs results on the main thread by what: 0 no network, 2 upload success text, 3 all uploads
     * done so the reply is sent, 5 upload error whose JSON string is in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message re-attaches the click listener that uploadAttachment removed, so the
            // panel toggle works again whatever the outcome.
            activityFeedBackChoiceImg.setOnClickListener(FeedBackDetailsActivity.this);
            switch (msg.what) {
                case 0:
                    showToast("网络未连接，请检查网络");
                    break;
                case 2:
                    showToast(getString(R.string.upload_success));
                    break;
                case 3:
                    dealContent();
                    break;
                case 5:
                    try {
                        closeDialog();
                        // obj holds the error answer as a JSON string; its message is shown after
                        // any loading dialog is closed.
                        JSONObject object = JSON.parseObject((String) msg.obj);
                        new MessageBox(activity)
                                .setTitle("温馨提示")
                                .setMessage(object.getString("message"))
                                .setButton1("确定", null)
                                .show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns early; for the camera the unused target file is
        // deleted so it is not left in storage.
        if (resultCode != RESULT_OK) {
            if (requestCode == TAKE_PHOTO && picFile != null) {
                picFile.delete();
            }
            return;
        }
        File file = null;
        switch (requestCode) {
            case CHOICE_FROM_FILE:
                if (data != null) {
                    // The content Uri is turned into a file path; an image that FileSizeUtil
                    // measures below 30d * 1024 (with unit argument 1) is used as it is, while a
                    // larger one is replaced by the file compressImage returns.
                    String path = FilePathUtils.getPath(activity, data.getData());
                    double fileBytes = FileSizeUtil.getFileOrFilesSize(path, 1);
                    if (fileBytes < 30d * 1024) {
                        file = new File(path);
                    } else {
                        file = ByteArrayUtil.compressImage(path);
                    }
                }
                break;
            case TAKE_PHOTO:
                // The camera result is read from picFile, not from data, because the capture was
                // written to the path chosen before launch.
                if (FileSizeUtil.getFileOrFilesSize(picFile.getAbsolutePath(), 1) < 30d * 1024) {
                    file = picFile;
                } else {
                    file = ByteArrayUtil.compressImage(picFile.getAbsolutePath());
                }
                break;
        }
        // Only an existing file is kept, so a failed path lookup or compression adds nothing; each
        // kept file gets a thumbnail in imageContainerLayout.
        if (file != null && file.exists()) {
            files.add(file);
            imageContainerLayout.addView(getItemImageView(file.getAbsolutePath()));
        }
    }

    //生成相册按钮的item
    private View getItemImageView(String filePath) {

        LinearLayout mLyImage = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_imageview, null, false);
        ImageView mImageView = (ImageView) mLyImage.findViewById(R.id.item_imageview);
        ImageLoader.getInstance().displayImage("file://" + filePath, mImageView);
        // The listener keeps the row and the path, so a confirmed delete removes both the
        // thumbnail and the matching entry in files.
        mImageView.setOnClickListener(new ImageClickListener(mLyImage, filePath));
        return mLyImage;
    }


    private class ImageClickListener implements View.OnClickListener {

        private View view;
        private String path;

        public ImageClickListener(View view, String path) {
            this.view = view;
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            new MessageBox(activity)
                    .setTitle("温馨提示")
                    .setMessage("是否删除当前文件？")
                    .setButton1("取消", null)
                    .setButton2("确定", new MessageBox.onClickListener() {
                        @Override
                        public void onClick(MessageBox dlg) {
                            dlg.dismiss();
                            imageContainerLayout.removeView(view);
                            // File.equals compares paths, so this removes the first entry whose
                            // path equals the thumbnail's path.
                            files.remove(new File(path));
                        }
                    }).show();
        }
    }

    private void uploadAttachment() {
        attachments.clear();
        // The choice image stops reacting while the uploads run; any handler message restores it.
        activityFeedBackChoiceImg.setOnClickListener(null);
        Map<String, String> map = new ArrayMap<>();
        map.put("appid", SDKPreference.getUserInfo(activity).getAppId());
        map.put("email", SDKPreference.getUserInfo(activity).getEmail());
        // One request goes out per file without waiting for the others; each answer with error 0
        // adds its attachments and raises fileNum, and message 3 is sent only when fileNum equals
        // files.size(). Example: with three files, the first two answers raise fileNum to 2 and
        // the third makes it 3, which starts dealContent; if one answer carries an error, message
        // 5 is sent instead and the count never reaches 3.
        fileNum = 0;
        for (int i = 0; i < files.size(); i++) {
            SDKHttpRequest.getInstance(activity).uploadAttachment(new HttpSubscriber(activity, new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String result, boolean isCache) {
                    try {
                        JSONObject object = JSONObject.parseObject(result);
                        // A null parse result ends this answer without counting it.
                        if (object == null) {
                            return;
                        }
                        if (EntityBuilder.safeInt(object, "error") == 0) {
                            JSONArray jsonArray = object.getJSONArray("datas");
                            if (jsonArray != null) {
                                for (int i = 0, length = jsonArray.size(); i < length; i++) {
                                    Attachment attachment = KFSDKEntityBuilder.buildAttachment(jsonArray.getJSONObject(i));
                                    attachments.add(attachment);
                                    // An earlier entry with the same name is replaced, so tokens
                                    // holds the latest upload for each name.
                                    if (tokens.containsKey(attachment.getName())){
                                        tokens.remove(attachment.getName());
                                    }
                                    tokens.put(attachment.getName(), attachment);
                                }
                                fileNum++;
                                if (fileNum == files.size()) {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        } else {
                            Message message = new Message();
                            message.what = 5;
                            message.obj = object.toJSONString();
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), files.get(i), map);
        }
    }

    /**
     * Builds the reply from the text box and the tokens in attachments, adds a local SENDING
     * comment, then sends it. The local comment's attachments point at the picked files and take
     * tokens from the tokens map by file name, so a failed send can be retried from the list
     * without uploading again. Example: with a.jpg and b.jpg picked, where only a.jpg came back
     * under that name, one attachment gets a token and the other does not.
     */
    private void dealContent() {
        try {
            String content = activityFeedBackContent.getText().toString();
            Map<String, String> map = new ArrayMap<>();
            map.put("content", content);
            if (attachments.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < attachments.size(); i++) {
                    try {
                        array.add(i, attachments.get(i).getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                map.put("uploads", array.toString());
                // Cleared after use, so a later reply without images sends no old tokens.
                attachments.clear();
            }
            map.put("ticket_id", getIntent().getStringExtra("id"));
            Comment comment = new Comment();
            comment.setContent(activityFeedBackContent.getText().toString());
            comment.setCreated_at(Utils.getAllTimeSecond(System.currentTimeMillis()));
            comment.setMessageStatu(MessageStatu.SENDING);
            List<Attachment> lists = new ArrayList<>();
            for (int i = 0, length = files.size(); i < length; i++) {
                Attachment attachment = new Attachment();
                attachment.setContent_url(files.get(i).getAbsolutePath());
                attachment.setName(files.get(i).getName());
                if (tokens.containsKey(files.get(i).getName())){
                    attachment.setToken(tokens.get(files.get(i).getName()).getToken());
                }
                lists.add(attachment);
            }
            comment.setList(lists);
            list.add(comment);
            adapter.notifyDataSetChanged();
            updateTicket(map, comment);
            listView.setSelection(list.size() - 1);
            // The text box is emptied only after the request goes out; files stay until
            // updateTicket's answer clears them.
            activityFeedBackContent.setText("");
        } catch (Exception e) {

        }


    }

    /**
     * Sends the reply; its answer marks the given comment sent or failed.
     */
    private void updateTicket(Map<String, String> map, final Comment comment) {
        SDKHttpRequest.getInstance(activity).updateTicket(new HttpSubscriber(activity, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String resultJson, boolean isCache) {
                JSONObject object = JSONObject.parseObject(resultJson);
                // Thumbnails and files are cleared on every answer, success or error, including
                // the answer to a resend from the list.
                imageContainerLayout.removeAllViews();
                files.clear();
                // The absence of an "error" key is the only success test; notifyDataSetChanged
                // brings the new status to the screen.
                if (!object.containsKey("error")) {
                    comment.setMessageStatu(MessageStatu.SUCCESS);
                } else {
                    comment.setMessageStatu(MessageStatu.FAILED);
                }
                adapter.notifyDataSetChanged();
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), activity, map);
    }
}
