/*
 * Feeds a chat message list to an Android list view and keeps the state of voice-to-text
 * conversions. getItemViewType maps each IMMessage's type string, its upload type and its
 * direction (isComeMsg) to one of 23 view types. getView sends each type to a builder that
 * inflates the matching layout once and then reuses its holder through the view tag. Conversion
 * results and failures arrive as MessageAdapterEventModel events on the main thread, while
 * PopListItemCallback reads and writes convertMessageIdList, mapTranslate, messageOriginType and
 * agentId directly. The constructor registers with EventBus, so onDestroy must be called to
 * unregister it.
 */
package com.kf5.adapter.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.CommonAdapter;
import com.kf5.api.VoicePlayListener;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.Upload;
import com.kf5.chat.eventmodel.MessageAdapterEventModel;
import com.kf5.db.KF5SQLManager;
import com.kf5.utils.IMMessageUtils;
import com.kf5.utils.ToastUtil;
import com.kf5.utils.Utils;
import com.norrelin.ui.ConvertVoiceToTextFailureActivity;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * IM消息列表的适配器
 */
public class MessageAdapter extends CommonAdapter<IMMessage> {
    /**
     * View type ids handed to the list view; they must stay between 0 and 22, one below
     * getViewTypeCount, because the list view keeps a recycle bin for each value.
     */
    private static final int MESSAGE_WITH_TEXT_RECEIVE = 0;
    private static final int MESSAGE_WITH_TEXT_SEND = 1;
    private static final int MESSAGE_WITH_VOICE_RECEIVE = 2;
    private static final int MESSAGE_WITH_VOICE_SEND = 3;
    private static final int MESSAGE_WITH_IMAGE_RECEIVE = 4;
    private static final int MESSAGE_WITH_IMAGE_SEND = 5;
    private static final int MESSAGE_WITH_SYSTEM = 6;
    private static final int MESSAGE_WITH_FILE_RECEIVE = 7;
    private static final int MESSAGE_WITH_FILE_SEND = 8;
    private static final int MESSAGE_WITH_CHAT_DOCUMENT_SEND = 9;//chat.document
    private static final int MESSAGE_WITH_CHAT_DOCUMENT_RECEIVE = 10;
    private static final int MESSAGE_WITH_CHAT_ANSWER_SEND = 11;//chat.answer
    private static final int MESSAGE_WITH_CHAT_ANSWER_RECEIVE = 12;
    private static final int MESSAGE_WITH_CHAT_QUESTION_SEND = 13;
    private static final int MESSAGE_WITH_CHAT_QUESTION_RECEIVE = 14;
    private static final int MESSAGE_WITH_CHAT_CUSTOM_SEND = 15;
    private static final int MESSAGE_WITH_CHAT_CUSTOM_RECEIVE = 16;
    private static final int MESSAGE_NOT_SUPPORT_RECEIVE = 17;
    private static final int MESSAGE_NOT_SUPPORT_SEND = 18;
    private static final int MESSAGE_WITH_VIDEO_SEND = 19;
    private static final int MESSAGE_WITH_VIDEO_RECEIVE = 20;
    private static final int MESSAGE_WITH_INNER_VIDEO_SEND = 21;
    private static final int MESSAGE_WITH_INNER_IMAGE_SEND = 22;

    protected boolean isResendAble = true;

    public void setIsResendAble(boolean isResendAble) {
        this.isResendAble = isResendAble;
    }

    /**
     * Shared player taken from VoicePlayListener.getInstance(); onDestroy calls its onDestroy.
     */
    VoicePlayListener voicePlayListener;

    /**
     * Converted text keyed by message id; PopListItemCallback.getListData stops offering the
     * convert item for an id once it appears here.
     */
    Map<Integer, String> mapTranslate = new ArrayMap<>();
    /**
     * Failure text keyed by message id, filled by event code 2 and passed to
     * ConvertVoiceToTextFailureActivity as the message extra.
     */
    Map<Integer, String> mapFailureTranslate = new ArrayMap<>();
    /**
     * Ids with a conversion in flight, added by PopListItemCallback; results and failures for an
     * id not in this list are ignored, and resetConvertStatus removes the id once its event is
     * handled.
     */
    List<Integer> convertMessageIdList = new ArrayList<>();

    public MessageAdapter(Context context, List<IMMessage> mDatas) {
        super(context, mDatas);
        voicePlayListener = VoicePlayListener.getInstance();
        // greenrobot EventBus keeps this adapter registered and calls onEventMainThread on the
        // main thread until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Stores a conversion result read from the JSON fields message_id and message; with save true
     * the text is also written to that message's database row. The id must be non-negative and
     * still in convertMessageIdList, and resetConvertStatus at the end removes it, so a second or
     * late result for the same id is dropped.
     */
    private void addTranslateContent(JSONObject object, boolean save) {
        if (object == null) {
            return;
        }
        int messageId = object.getIntValue("message_id");
        if (messageId < 0) {
            return;
        }
        if (!containsConvertMessageId(messageId)) {
            return;
        }
        String messageText = object.getString("message");
        mapTranslate.put(messageId, messageText);
        if (save) {
            KF5SQLManager.updateVoiceMessageContentByMessageID(context, messageText, messageId);
        }
        resetConvertStatus(messageId);
    }

    private boolean containsConvertMessageId(int messageId) {
        return convertMessageIdList.contains(messageId);
    }

    /**
     * 重置转文字状态
     */
    private boolean resetConvertStatus(int messageId) {
        boolean find = false;
        if (containsConvertMessageId(messageId)) {//如果包含
            // Integer.valueOf forces List.remove(Object); passing the bare int would call
            // remove(int index) and drop whatever sits at that position, or throw when the id
            // exceeds the list size.
            convertMessageIdList.remove(Integer.valueOf(messageId));
            // Only the first message with this id is set back to send status 0, and the list
            // redraws only if one was found; the return value tells case 1 whether to show its
            // toast.
            for (IMMessage message : mDatas) {
                if (message.getMessageId() == messageId) {
                    message.setSendStatus(0);
                    find = true;
                    break;
                }
            }
            if (find) {//如果list中有，则刷新
                notifyDataSetChanged();
            }
        }
        return find;
    }

    /**
     * Dispatches by event code: 2 records failure text (a default string when it is empty) and
     * opens ConvertVoiceToTextFailureActivity, 3 stores a result and saves it, 4 stores a result
     * without saving, and 1 resets an id given as a bare Integer. Codes 2, 3 and 4 expect a
     * fastjson JSONObject in getObject(); any other code does nothing.
     */
    public void onEventMainThread(MessageAdapterEventModel adapterEventModel) {
        if (adapterEventModel == null) {
            return;
        }
        int eventCode = adapterEventModel.getEventCode();
        switch (eventCode) {
            case 2://转文字失败
                JSONObject object = (JSONObject) adapterEventModel.getObject();
                int messageId = object.getIntValue("message_id");

                String messageText = object.getString("message");
                // Only ids still waiting are handled, and resetConvertStatus removes the id, so
                // the failure page opens at most once per conversion request.
                if (containsConvertMessageId(messageId)) {
                    mapFailureTranslate.put(messageId, TextUtils.isEmpty(messageText) ? "\u8f6c\u6362\u5931\u8d25" : messageText);
                    resetConvertStatus(messageId);
                    // The failure is also told on the tip page, which closes by itself.
                    Intent failure = new Intent(context, ConvertVoiceToTextFailureActivity.class);
                    failure.putExtra("message", mapFailureTranslate.get(messageId));
                    context.startActivity(failure);
                }
                break;
            case 3:
                addTranslateContent((JSONObject) adapterEventModel.getObject(), true);
                break;
            case 4:
                addTranslateContent((JSONObject) adapterEventModel.getObject(), false);
                break;
            case 1:
                // The cast unboxes an Integer, so this code needs the event object to be a
                // non-null Integer.
                int messageId1 = (Integer) adapterEventModel.getObject();
                // The toast shows only when the id was both waiting in convertMessageIdList and
                // found in the adapter's data.
                if (resetConvertStatus(messageId1)) {
                    ToastUtil.showToast(context, "\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc!");
                }
                break;
        }

    }

    /**
     * Must be called when the list is torn down; without it EventBus keeps a reference to this
     * adapter and its context and keeps delivering events.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (voicePlayListener != null) {
            voicePlayListener.onDestroy();
        }
    }

    /**
     * Both read by PopListItemCallback.canRecallMessage: the origin type must be one of chat, sdk
     * or mobile, and agentId must equal the message's user id for the recall item to appear.
     */
    String messageOriginType;
    int agentId;

    public void setMessageOriginType(String messageOriginType) {
        this.messageOriginType = messageOriginType;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    @Override
    public List<IMMessage> getDataList() {
        return super.getDataList();
    }

    @Override
    public int getViewTypeCount() {
        // Counts view types 0 through 22, which makes 23; a new type constant needs this number
        // raised too.
        return 23;
    }

    @Override
    public int getItemViewType(int position) {
        // The message type picks the family and isComeMsg picks receive or send; an empty or
        // unknown type, or an upload with no type, ends in a NOT_SUPPORT type. For example
        // chat.upload with upload type mp4 from the other side, not private, returns
        // MESSAGE_WITH_VIDEO_RECEIVE (20).
        IMMessage message = getItem(position);
        String type = message.getType();
        int result = 0;
        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals("chat.memberjoin", type) || TextUtils.equals("chat.memberleave", type)) {
                return MESSAGE_WITH_SYSTEM;
            } else if (TextUtils.equals("chat.msg", type) || TextUtils.equals("chat.transfer", type)
                    || TextUtils.equals("agent.msg", type)) {
                return message.isComeMsg() ? MESSAGE_WITH_TEXT_RECEIVE : MESSAGE_WITH_TEXT_SEND;
            } else if (TextUtils.equals("chat.system", type)) {
                return MESSAGE_WITH_SYSTEM;
            } else if (TextUtils.equals("chat.answer", type)) {
                return message.isComeMsg() ? MESSAGE_WITH_CHAT_ANSWER_RECEIVE : MESSAGE_WITH_CHAT_ANSWER_SEND;
            } else if (TextUtils.equals("chat.document", type)) {
                return message.isComeMsg() ? MESSAGE_WITH_CHAT_DOCUMENT_RECEIVE : MESSAGE_WITH_CHAT_DOCUMENT_SEND;
            } else if (TextUtils.equals("chat.question", type)) {
                return message.isComeMsg() ? MESSAGE_WITH_CHAT_QUESTION_RECEIVE : MESSAGE_WITH_CHAT_QUESTION_SEND;
            } else if (TextUtils.equals("chat.custom", type)) {
                return message.isComeMsg() ? MESSAGE_WITH_CHAT_CUSTOM_RECEIVE : MESSAGE_WITH_CHAT_CUSTOM_SEND;
            } else if (TextUtils.equals("chat.upload", type) || TextUtils.equals("agent.upload", type)) {
                // Upload types are tested in order: image by Utils.isImage, then amr as voice,
                // then mp4 as video, and anything else counts as a file.
                Upload upload = message.getUpload();
                if (upload != null && (!TextUtils.isEmpty(upload.getType()))) {
                    if (Utils.isImage(upload.getType())) {
                        // Private messages, per IMMessageUtils.isPrivateMessage, always get the
                        // inner send type for images and video, whatever isComeMsg says; voice and
                        // file uploads skip that check.
                        return IMMessageUtils.isPrivateMessage(type) ? MESSAGE_WITH_INNER_IMAGE_SEND : (message.isComeMsg() ? MESSAGE_WITH_IMAGE_RECEIVE : MESSAGE_WITH_IMAGE_SEND);
                    } else if (TextUtils.equals("amr", upload.getType())) {
                        return message.isComeMsg() ? MESSAGE_WITH_VOICE_RECEIVE : MESSAGE_WITH_VOICE_SEND;
                    } else if (TextUtils.equals("mp4", upload.getType())) {
                        return IMMessageUtils.isPrivateMessage(type) ? MESSAGE_WITH_INNER_VIDEO_SEND : (message.isComeMsg() ? MESSAGE_WITH_VIDEO_RECEIVE : MESSAGE_WITH_VIDEO_SEND);
                    } else {
                        return message.isComeMsg() ? MESSAGE_WITH_FILE_RECEIVE : MESSAGE_WITH_FILE_SEND;
                    }
                }
            }
        }
        result = message.isComeMsg() ? MESSAGE_NOT_SUPPORT_RECEIVE : MESSAGE_NOT_SUPPORT_SEND;
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each view type maps to exactly one builder and holder class, which keeps the tag casts
        // in the builders valid, because the list view only hands back a convertView made for the
        // same view type.
        int type = getItemViewType(position);
        switch (type) {
            case MESSAGE_WITH_TEXT_SEND:
            case MESSAGE_WITH_TEXT_RECEIVE:
                // File, document, answer, question, custom and unsupported messages share the text
                // layouts and TextMessageHolder; the TextMessageType tells the holder how to fill
                // them.
                return messageWithText(position, convertView, parent, TextMessageHolder.TextMessageType.TEXT, type == MESSAGE_WITH_TEXT_RECEIVE);
            case MESSAGE_WITH_VOICE_SEND:
            case MESSAGE_WITH_VOICE_RECEIVE:
                return messageWithVoice(position, convertView, parent, type == MESSAGE_WITH_VOICE_RECEIVE);
            case MESSAGE_WITH_IMAGE_SEND:
            case MESSAGE_WITH_IMAGE_RECEIVE:
            case MESSAGE_WITH_VIDEO_SEND:
            case MESSAGE_WITH_VIDEO_RECEIVE:
            case MESSAGE_WITH_INNER_VIDEO_SEND:
            case MESSAGE_WITH_INNER_IMAGE_SEND:
                // The first flag marks receive and the second marks video; both inner send types
                // pass false for receive.
                return messageWithImage(position, convertView, parent, type == MESSAGE_WITH_IMAGE_RECEIVE || type == MESSAGE_WITH_VIDEO_RECEIVE, type == MESSAGE_WITH_VIDEO_SEND || type == MESSAGE_WITH_VIDEO_RECEIVE || type == MESSAGE_WITH_INNER_VIDEO_SEND);
            case MESSAGE_WITH_SYSTEM:
                return messageWithSystem(position, convertView, parent);
            case MESSAGE_WITH_FILE_RECEIVE:
            case MESSAGE_WITH_FILE_SEND:
                return messageWithText(position, convertView, parent, TextMessageHolder.TextMessageType.FILE, type == MESSAGE_WITH_FILE_RECEIVE);
            case MESSAGE_WITH_CHAT_DOCUMENT_SEND:
            case MESSAGE_WITH_CHAT_DOCUMENT_RECEIVE:
                return messageWithText(position, convertView, parent, TextMessageHolder.TextMessageType.DOCUMENT, type == MESSAGE_WITH_CHAT_DOCUMENT_RECEIVE);
            case MESSAGE_WITH_CHAT_ANSWER_SEND:
            case MESSAGE_WITH_CHAT_ANSWER_RECEIVE:
                return messageWithText(position, convertView, parent, TextMessageHolder.TextMessageType.ANSWER, type == MESSAGE_WITH_CHAT_ANSWER_RECEIVE);
            case MESSAGE_WITH_CHAT_QUESTION_SEND:
            case MESSAGE_WITH_CHAT_QUESTION_RECEIVE:
                return messageWithText(position, convertView, parent, TextMessageHolder.TextMessageType.QUESTION, type == MESSAGE_WITH_CHAT_QUESTION_RECEIVE);
            case MESSAGE_WITH_CHAT_CUSTOM_SEND:
            case MESSAGE_WITH_CHAT_CUSTOM_RECEIVE:
                return messageWithText(position, convertView, parent, TextMessageHolder.TextMessageType.CUSTOM, type == MESSAGE_WITH_CHAT_CUSTOM_RECEIVE);
            case MESSAGE_NOT_SUPPORT_RECEIVE:
            case MESSAGE_NOT_SUPPORT_SEND:
                return messageWithText(position, convertView, parent, TextMessageHolder.TextMessageType.NOT_SUPPORT, type == MESSAGE_NOT_SUPPORT_RECEIVE);
        }
        return messageWithDefault(position, convertView, parent);
    }

    private View messageWithDefault(int position, View convertView, ViewGroup parent) {
        DefaultHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_with_default, null, false);
            holder = new DefaultHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DefaultHolder) convertView.getTag();

        }
        return convertView;
    }

    /**
     * The holder gets only the message; SystemHolder.setUpUI picks the text from the message type.
     */
    private View messageWithSystem(int position, View convertView, ViewGroup parent) {
        SystemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.immessage_with_system, parent, false);
            holder = new SystemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SystemHolder) convertView.getTag();
        }
        holder.initData(getItem(position));
        holder.setUpUI();
        return convertView;
    }


    /**
     * Send and receive use different layouts and different view types, so a recycled view always
     * has the right layout; the holder is rebound on every call because it may still show an
     * earlier row.
     */
    private View messageWithText(int position, View convertView, ViewGroup parent, TextMessageHolder.TextMessageType textMessageType, boolean isRecive) {
        int layoutId = isRecive ? R.layout.immessage_with_text_receive : R.layout.immessage_with_text_send;
        TextMessageHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new TextMessageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TextMessageHolder) convertView.getTag();
        }
        holder.initData(this, position, isRecive, textMessageType);
        holder.setUpUI();
        return convertView;
    }

    /**
     * As in messageWithText, the holder is rebound with the adapter, position and direction before
     * setUpUI redraws it.
     */
    private View messageWithVoice(int position, View convertView, ViewGroup parent, boolean isRecive) {
        int layoutId = isRecive ? R.layout.immessage_with_voice_receive : R.layout.immessage_with_voice_send;
        VoiceHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new VoiceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VoiceHolder) convertView.getTag();
        }
        holder.initData(this, position, isRecive);
        holder.setUpUI();
        return convertView;
    }

    private View messageWithImage(int position, View convertView, ViewGroup parent, boolean isRecive, boolean isVideo) {
        IMMessage message = getItem(position);
        // Private messages use the inner image or video send layout; others choose by the video
        // flag, then by direction. For example MESSAGE_WITH_VIDEO_RECEIVE arrives with isVideo and
        // isRecive both true and gets immessage_with_video_receive.
        int layoutId = IMMessageUtils.isPrivateMessage(message.getType()) ? (isVideo ? R.layout.immessage_with_inner_video_send : R.layout.immessage_with_inner_image_send) : (isVideo ? (isRecive ? R.layout.immessage_with_video_receive : R.layout.immessage_with_video_send) : (isRecive ? R.layout.immessage_with_image_receive : R.layout.immessage_with_image_send));
        ImageHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ImageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        holder.initData(this, position, isRecive, isVideo);
        holder.setUpUI();
        return convertView;
    }
}
