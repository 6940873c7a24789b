/*
 * Renders one text-like chat message in a list row. The constructor binds contentTv from the row
 * view. initData must then be called to pass the adapter, position, direction and TextMessageType,
 * and for sent messages only it creates a BaseSendHolder. setUpUI then styles the bubble by
 * direction and privacy, turns the message into HTML via buildContent, renders it with
 * RichTextUtils and attaches a long-press popup. buildContent picks a format per TextMessageType,
 * parsing JSON for document, question and custom messages.
 */
package com.kf5.adapter.im;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.emojicon.EmojiconTextView;
import com.kf5.richtext.RichTextUtils;
import com.kf5.utils.IMMessageUtils;
import com.kf5.view.PopList;
import com.norrelin.ui.R;

/**
 * description: 文本类信息对应的ViewHolder。依赖于{@link MessageAdapter}。<br>
 * 通过{@link TextMessageHolder#initData(MessageAdapter, int, boolean, TextMessageType)}初始化此ViewHolder
 * @see BaseArrowHolder
 * @see MessageAdapter
 */
class TextMessageHolder extends BaseArrowHolder {

    private static final String AGENT_URL = "agent_url";
    private static final String TYPE = "type";
    private static final String VIDEO = "video";
    private static final String MESSAGE_NOT_SUPPORT_TIP = "暂不支持该类型消息,请在PC上查看";
    private static final String CUSTOM_DOCUMENT_APPEND_MESSAGE = "为您找到以下文档:";
    private static final String CUSTOM_QUESTION_APPEND_MESSAGE = "为您找到以下问题:";
    @Bind(R.id.message_item_with_text)EmojiconTextView contentTv;

    @NonNull private View view;
    @Nullable private BaseSendHolder sendHolder;
    private TextMessageType textMessageType;

    TextMessageHolder(@NonNull View rootView) {
        super();
        this.view = rootView;
        // Binding must follow the assignment of view, because ButterKnife fills contentTv from
        // that root.
        ButterKnife.bind(this, this.view);
    }

    void initData(MessageAdapter adapter, int position, boolean isReceive
            , TextMessageType textMessageType) {
        super.initData(view.getContext(), adapter, position, isReceive);
        this.textMessageType = textMessageType;
        // sendHolder stays null for received messages, so setUpUI skips the send-side UI for them.
        if (!isReceive) {//发出消息初始化SendHolder
            sendHolder = new BaseSendHolder(view, adapter);
        }
    }

    void setUpUI() {
        // Only FILE maps to MessageType.FILE; every other type, including custom and not-supported
        // ones, is handled as TEXT by the send UI and the popup.
        MessageType messageType = textMessageType == TextMessageType.FILE ? MessageType.FILE : MessageType.TEXT;
        //发出消息的UI处理
        if (sendHolder != null) {
            sendHolder.setUpSendMessageUI(message, messageType, position);
        }
        if (isReceive) {
            contentTv.setBackgroundResource(R.drawable.chat_list_item_bg_left);
            contentTv.setTextColor(Color.BLACK);
        } else {
            // Sent private messages get a distinct background with black text, while ordinary sent
            // messages get white text on the right-hand bubble.
            if (IMMessageUtils.isPrivateMessage(message.getType())) {
                contentTv.setBackgroundResource(R.drawable.chat_list_item_bg_right_private);
                contentTv.setTextColor(Color.BLACK);
            } else {
                contentTv.setBackgroundResource(R.drawable.chat_list_item_bg_right);
                contentTv.setTextColor(Color.WHITE);
            }
        }
        String content = buildContent();
        RichTextUtils.dealHtmlTag(contentTv, content);
        // The popup callback receives the same built HTML that was rendered, not the raw message
        // text.
        contentTv.setOnLongClickListener(new PopList<>(contentTv, new PopListItemCallback(context
                , messageAdapter, message, messageType, content)));
    }

    String buildContent() {
        String content;
        // ANSWER has no case of its own, so it falls to default and shows the raw message like
        // TEXT.
        switch (textMessageType) {
            case TEXT:
                content = message.getMessage();
                break;
            case DOCUMENT:
            case QUESTION:
                content = getCustomArrayMessage(textMessageType == TextMessageType.DOCUMENT
                        ? CUSTOM_DOCUMENT_APPEND_MESSAGE : CUSTOM_QUESTION_APPEND_MESSAGE
                        , message.getMessage());
                break;
            case CUSTOM:
                content = getCustomMessage(message.getMessage());
                break;
            case FILE:
                // URL and name are HTML-escaped, and String.valueOf turns a null into the text
                // null instead of throwing.
                content = "<a href=\"" + TextUtils.htmlEncode(String.valueOf(message.getUpload().getUrl())) + "\">"
                        + TextUtils.htmlEncode(String.valueOf(message.getUpload().getName())) + "</a>";
                break;
            case NOT_SUPPORT:
                content = MESSAGE_NOT_SUPPORT_TIP;
                break;
            default:
                content = message.getMessage();
                break;
        }
        return content;
    }

    /**
     * Expects a JSON object, and only type video with an agent_url key yields a link:
     * {"type":"video","agent_url":"u"} gives a link to u. Any other content, and any parse failure
     * or null result caught below, gives the not-supported tip.
     */
    private static String getCustomMessage(String message) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(message);
            if (jsonObject.containsKey(TYPE)
                    && TextUtils.equals(VIDEO, jsonObject.getString(TYPE))
                    && jsonObject.containsKey(AGENT_URL)) {
                return "<a href=\"" + TextUtils.htmlEncode(String.valueOf(jsonObject.getString(AGENT_URL))) + "\">点击进入视频会话</a>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MESSAGE_NOT_SUPPORT_TIP;
    }

    /**
     * Expects a JSON array of objects with a title. With prefix P and
     * [{"title":"a"},{"title":"b"}] it returns P<br/>● a<br/>● b, with no trailing break. A null
     * parse result gives only the prefix. Any exception returns the original message unchanged.
     */
    private static String getCustomArrayMessage(String appendMessage, String message) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(message);
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(appendMessage)) {
                builder.append(appendMessage).append("<br/>");
            }
            if (jsonArray != null) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    builder.append("● ").append(TextUtils.htmlEncode(String.valueOf(title)));
                    if (i != size - 1) {
                        builder.append("<br/>");
                    }
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Chosen by the caller of initData, this decides both the content format in buildContent and
     * the MessageType in setUpUI.
     */
    enum TextMessageType {
        TEXT, FILE, ANSWER, DOCUMENT, QUESTION, CUSTOM, NOT_SUPPORT
    }

}
