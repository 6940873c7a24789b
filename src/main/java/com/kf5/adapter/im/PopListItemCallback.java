/*
 * Supplies the items of a message's long-press popup and acts on the tapped one. getListData
 * builds the items from the message's MessageType and whether it may be recalled, tagging each
 * with that type. onItemClick switches on the tapped item's type and label to copy text, recall,
 * start a voice-to-text conversion or download an attachment. It works through the given
 * MessageAdapter's fields: convertMessageIdList and mapTranslate for conversion, messageOriginType
 * and agentId for recall, and notifyDataSetChanged to redraw after a send status changes.
 */
package com.kf5.adapter.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.Upload;
import com.kf5.chat.eventmodel.MessageAdapterEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.db.KF5SQLManager;
import com.kf5.downaload.FileDownloadManager;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.MD5Utils;
import com.kf5.utils.Utils;
import com.kf5.view.PopList;
import com.norrelin.ui.ChatActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 消息列表长按Popup Item 回调实现类
 */
public class PopListItemCallback implements PopList.OnClickCallback<PopListItemCallback.ListItem> {
    /**
     * Item labels; onItemClick compares the tapped label against these same constants, so the
     * shown text and the dispatch stay in step.
     */
    static final String COPY = "\u590d\u5236";
    /**
     * Origin types for which recall is offered, compared with MessageAdapter.messageOriginType.
     */
    private static final List<String> RECALL_MESSAGE_TYPE_LIST = Arrays.asList(new String[]{"chat", "sdk", "mobile"});
    static final String RECALL = "\u64a4\u56de";
    static final String DOWNLOAD = "\u4e0b\u8f7d";
    static final String TRANSLATE = "\u8f6c\u6587\u5b57";
    private final Context context;
    private final MessageAdapter messageAdapter;
    private final IMMessage message;
    private final MessageType messageType;
    /**
     * Text copied by the COPY item; when it is null or empty, tapping copy does nothing.
     */
    @Nullable
    private String content;

    PopListItemCallback(Context context, MessageAdapter messageAdapter, IMMessage message, MessageType messageType) {
        this(context, messageAdapter, message, messageType, null);
    }

    /**
     * @param content 类型为TEXT时，可以copy内容
     */
    PopListItemCallback(Context context, MessageAdapter messageAdapter, IMMessage message, MessageType messageType, @Nullable String content) {
        this.context = context;
        this.messageAdapter = messageAdapter;
        this.message = message;
        this.messageType = messageType;
        this.content = content;
    }

    @Override
    public void onItemClick(ListItem item) {
        // This local label shadows the content field, which is the text to copy and is read as
        // this.content.
        String content = item.getContent();
        switch (item.messageType) {
            case TEXT:
                if (TextUtils.equals(COPY, content)) {
                    if (!TextUtils.isEmpty(this.content)) {
                        Utils.copyText(this.content, context);
                        Toast.makeText(context, "\u5df2\u590d\u5236\u5230\u526a\u5207\u677f", Toast.LENGTH_SHORT).show();
                    }
                } else if (TextUtils.equals(RECALL, content)) {
                    recallMessage();
                }
                break;
            case VOICE:
                if (TextUtils.equals(RECALL, content)) {
                    recallMessage();
                } else if (TextUtils.equals(TRANSLATE, content)) {
                    // The id is queued only when positive; otherwise addTranslateContent later
                    // drops the result because the id is not in convertMessageIdList.
                    int messageId = message.getMessageId();
                    if (messageId > 0) {
                        messageAdapter.convertMessageIdList.add(messageId);
                    }
                    // With no text on the message a conversion is requested; with text already
                    // present, the adapter handler is called directly with code 4, which stores
                    // the text without a database write and clears the id just queued.
                    if (TextUtils.isEmpty(message.getMessage())) {
                        convertVoiceToText();
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("message_id", message.getMessageId());
                        object.put("message", message.getMessage());
                        messageAdapter.onEventMainThread(new MessageAdapterEventModel(4, object));
                    }
                }
                break;
            case IMAGE:
            case FILE:
            case VIDEO:
                if (TextUtils.equals(DOWNLOAD, content)) {
                    downloadFile();
                } else if (TextUtils.equals(RECALL, content)) {
                    recallMessage();
                }
                break;
        }
    }

    @Override
    public List<ListItem> getListData() {
        List<ListItem> list = new ArrayList<>();
        // RECALL, when allowed, comes first, followed by one item for the message type.
        if (canRecallMessage(message)) {
            list.add(new ListItem(RECALL, messageType));
        }
        switch (messageType) {
            case TEXT:
                list.add(new ListItem(COPY, messageType));
                break;
            case VOICE:
                int messageId = message.getMessageId();
                // Convert is offered only for a positive id with no stored result, so it
                // disappears after a successful conversion.
                if (messageId > 0 && !messageAdapter.mapTranslate.containsKey(messageId)) {
                    list.add(new ListItem(TRANSLATE, messageType));
                }
                break;
            case IMAGE:
            case FILE:
            case VIDEO:
                list.add(new ListItem(DOWNLOAD, messageType));
                break;
        }
        return list;
    }

    private boolean canRecallMessage(IMMessage message) {
        // Recall needs all of these: a ChatActivity context, a message from this side with send
        // status 0 and recalled status 0, an age of at most 120 seconds (created is compared with
        // the clock in seconds, so created 1000 allows recall up to 1120 but not at 1121), an
        // allowed origin type, and the adapter's agentId equal to the message's user id.
        if (!(context instanceof ChatActivity)) {
            return false;
        }
        return message != null && !message.isComeMsg() && message.getSendStatus() == 0 &&
                ((System.currentTimeMillis() / 1000) - message.getCreated()) <= 120 && message.getRecalledStatus() == 0
                && RECALL_MESSAGE_TYPE_LIST.contains(messageAdapter.messageOriginType)
                && messageAdapter.agentId == message.getUserId();
    }

    private void recallMessage() {
        // The status changes and the list redraws before the event is posted, so the row updates
        // at once; event code 35 with the message is then posted on EventBus.
        message.setSendStatus(2);
        messageAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new ServiceEventModel(35, message));
    }

    private void convertVoiceToText() {
        // Send status 3 stays until MessageAdapter.resetConvertStatus sets it back to 0 when a
        // result, failure or code 1 event for this id arrives.
        message.setSendStatus(3);
        messageAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new ServiceEventModel(41, message.getMessageId()));
    }

    private void startDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "\u4e0b\u8f7d\u5730\u5740\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
            return;
        }
        // The extension is the text after the last dot; with no dot lastIndexOf gives -1 and the
        // whole url is used. The file name is the MD5 of the url, so a url ending in report.pdf
        // always maps to DOWNLOAD_FILE plus its hash plus .pdf, and the existence check below
        // stops a repeat download.
        String type = url.substring(url.lastIndexOf('.') + 1, url.length());
        final String path = GlobalVariable.DOWNLOAD_FILE + MD5Utils.GetMD5Code(url) + "." + type;
        final File file = new File(path);
        if (file.exists()) {
            Toast.makeText(context, "\u6587\u4ef6\u5df2\u5b58\u5728\n" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            return;
        }
        FileDownloadManager.commonStartDownload(url, path, false, path, new FileDownloadSampleListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                Toast.makeText(context.getApplicationContext(), "\u5f00\u59cb\u4e0b\u8f7d...", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                // On completion the saved path is written to the message's database row, and a
                // media scanner broadcast is sent for the file.
                KF5SQLManager.updateLocalPathByMessageID(context.getApplicationContext(), path, message.getMessageId());
                Toast.makeText(context.getApplicationContext(), "\u6587\u4ef6\u4fdd\u5b58\u5728\n" + path, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                context.getApplicationContext().sendBroadcast(intent);
            }
        }).start();
    }

    private void downloadFile() {
        Upload upload = message.getUpload();
        // Nothing happens when the message has no upload; an existing local file is reported
        // instead of downloaded, and a missing or empty local path falls back to the upload url.
        if (upload != null) {
            String localPath = upload.getLocalPath();
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (file.exists()) {
                    Toast.makeText(context, "\u6587\u4ef6\u5df2\u5b58\u5728\n" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startDownload(upload.getUrl());
                }
            } else {
                startDownload(upload.getUrl());
            }
        }
    }

    /**
     * Keeps the message type with the label so onItemClick can switch on the tapped item itself.
     */
    class ListItem extends PopList.PopListItem {
        private final MessageType messageType;

        ListItem(String content, MessageType messageType) {
            super(content);
            this.messageType = messageType;
        }
    }

}
