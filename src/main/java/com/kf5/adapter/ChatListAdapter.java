/*
 * Renders the active-chat list, where each ChatActive is either a section title or a chat row.
 * getItemViewType picks the layout per item, getView dispatches to the title or chat builder, and
 * each builder reuses its own holder from the row tag. Chat rows read the preview text and unread
 * count from the local database through KF5SQLManager on every bind, falling back to the in-memory
 * last message, and releaseResource calls that manager's releaseDB.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kf5.chat.entity.ChatActive;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.Visitor;
import com.kf5.db.KF5SQLManager;
import com.kf5.emojicon.EmojiconTextView;
import com.kf5.utils.Utils;
import com.kf5.view.BadgeView;
import com.kf5.view.CircleImageView;
import com.norrelin.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ChatListAdapter extends CommonAdapter<ChatActive> {

    /**
     * Two row layouts; ListView recycles a view only into a row of the same type, so titles and
     * chats never receive each other's views. Type values must stay within 0 to ITEM_COUNT_TYPE -
     * 1.
     */
    private final int ITEM_COUNT_TYPE = 2;
    private final int ITEM_TYPE_CHAT = 1;
    private final int ITEM_TYPE_TITLE = 0;

    public ChatListAdapter(List<ChatActive> datas, Context context) {
        super(context, datas);
    }

    @Override
    public int getItemViewType(int position) {
        ChatActive chatActive = getItem(position);
        return chatActive.isTitle() ? ITEM_TYPE_TITLE : ITEM_TYPE_CHAT;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_COUNT_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int type = getItemViewType(position);
        // Any type other than the two known ones falls back to the title layout.
        switch (type) {
            case ITEM_TYPE_CHAT:
                view = getItemViewWithChat(position, convertView, parent);
                break;
            case ITEM_TYPE_TITLE:
                view = getItemWithTitle(position, convertView, parent);
                break;
            default:
                view = getItemWithTitle(position, convertView, parent);
        }
        return view;
    }

    /**
     * 获取聊天的Item
     *
     * @param position    位置
     * @param convertView 复用
     * @param parent      父布局
     * @return view
     */
    private View getItemViewWithChat(int position, View convertView, ViewGroup parent) {
        ChatHolder chatHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item, parent, false);
            chatHolder = new ChatHolder(convertView);
            convertView.setTag(chatHolder);
        } else {
            chatHolder = (ChatHolder) convertView.getTag();
        }

        ChatActive chatActive = getItem(position);
        if (chatActive != null) {
            IMChat chat = chatActive.getImChat();
            IMMessage lastMessage = chatActive.getMessage();
            // Every chat-row field below is filled only when the ChatActive has an IMChat;
            // otherwise the recycled row is returned as it was.
            if (chat != null) {
                // The map is expected to hold the last stored message's "content" and
                // "message_type"; when either key is missing, the row falls back to the last
                // message carried by the ChatActive.
                Map<String, String> map = KF5SQLManager.getLastMessageContentByChatId(context, chat.getId());
                if (map != null && map.containsKey("content") && map.containsKey("message_type")) {
                    String type = map.get("message_type");
                    if (!TextUtils.isEmpty(type)) {
                        try {
                            // When the last stored message has type "chat.memberleave", the
                            // preview shows the stored message preceding the last message's ID
                            // instead, and is blank if that has no content.
                            if (TextUtils.equals("chat.memberleave", type)) {
                                if (!TextUtils.isEmpty(KF5SQLManager.getPreviousMessageContentByMessageId(context, chat.getId(), lastMessage.getMessageId()))) {
                                    chatHolder.chatListItemContent.setText(KF5SQLManager.getPreviousMessageContentByMessageId(context, chat.getId(), lastMessage.getMessageId()));
                                } else {
                                    // Setting "" rather than skipping matters because the row may
                                    // be recycled and would otherwise keep another chat's preview.
                                    chatHolder.chatListItemContent.setText("");
                                }
                            } else {
                                if (!TextUtils.isEmpty(map.get("content"))) {
                                    chatHolder.chatListItemContent.setText(map.get("content"));
                                } else {
                                    chatHolder.chatListItemContent.setText("");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty message type also falls back to the in-memory last message.
                        if (lastMessage != null) {
                            if (!TextUtils.isEmpty(lastMessage.getMessage())) {
                                chatHolder.chatListItemContent.setText(lastMessage.getMessage());
                            } else {
                                chatHolder.chatListItemContent.setText("");
                            }
                        } else {
                            chatHolder.chatListItemContent.setText("");
                        }
                    }
                } else {
                    if (lastMessage != null) {
                        if (!TextUtils.isEmpty(lastMessage.getMessage())) {
                            chatHolder.chatListItemContent.setText(lastMessage.getMessage());
                        } else {
                            chatHolder.chatListItemContent.setText("");
                        }
                    } else {
                        chatHolder.chatListItemContent.setText("");
                    }
                }

                //名字
                Visitor visitor = chatActive.getVisitor();
                // The visitor's display name wins; without a visitor the last message's sender
                // name is used, and with neither the name view is left unchanged.
                if (visitor != null) {
                    chatHolder.chatListItemName.setText(visitor.getDisplayName(true));
                } else {
                    if (lastMessage != null) {

                        chatHolder.chatListItemName.setText(lastMessage.getName());
                    }
                }
                //设置时间
                if (lastMessage != null) {
                    chatHolder.chatListItemDate.setText(Utils.getDetailTime(lastMessage.getCreated()));

                } else {
                    chatHolder.chatListItemDate.setText(Utils.getDetailTime(chat.getCreated()));

                }
                //设置头像
                ImageLoader.getInstance().displayImage(chat.getLogoUrl(), chatHolder.userManageItemImg);

                //未读数
                int unReadCount = KF5SQLManager.getUnReadCountsByChatId(context, chat.getId());
                // Counts of 0 or less hide the badge; 1 to 99 show the number, and anything
                // larger, e.g. 150, shows "99+". The badge is attached to the avatar again each
                // time it is made visible.
                if (unReadCount <= 0) {
                    chatHolder.badgeView.setVisibility(View.GONE);
                } else if (unReadCount > 0 && unReadCount <= 99) {
                    chatHolder.badgeView.setTargetView(chatHolder.userManageItemImg);
                    chatHolder.badgeView.setText(String.valueOf(unReadCount));
                    chatHolder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    chatHolder.badgeView.setTargetView(chatHolder.userManageItemImg);
                    chatHolder.badgeView.setText("99+");
                    chatHolder.badgeView.setVisibility(View.VISIBLE);
                }

            }
        }
        return convertView;
    }

    /**
     * 获取标题的Item
     *
     * @param position    位置
     * @param convertView 复用
     * @param parent      父布局
     * @return view
     */
    private View getItemWithTitle(int position, View convertView, ViewGroup parent) {
        TitleHolder titleHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_list_item_title, null, false);
            titleHolder = new TitleHolder(convertView);
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder) convertView.getTag();
        }

        ChatActive chatActive = getItem(position);
        titleHolder.tvTitle.setText(chatActive.getTitle());
        return convertView;
    }

    //释放数据库
    public void releaseResource() {
        // Delegates to KF5SQLManager.releaseDB with the adapter's context, the same manager that
        // getItemViewWithChat queries for each chat row.
        KF5SQLManager.releaseDB(context);
    }

    /**
     * Inner rather than static so its constructor can use the adapter's context to create a
     * BadgeView per row; the badge is not part of the layout and is attached to the avatar only
     * when shown.
     */
    class ChatHolder {
        @Bind(R.id.chat_list_item_content)
        EmojiconTextView chatListItemContent;
        @Bind(R.id.chat_list_item_date)
        TextView chatListItemDate;
        @Bind(R.id.chat_list_item_name)
        TextView chatListItemName;
        @Bind(R.id.user_manage_item_img)
        CircleImageView userManageItemImg;

        BadgeView badgeView;
        ChatHolder(View view) {
            ButterKnife.bind(this, view);
            badgeView = new BadgeView(context);
        }
    }

    /**
     * Holds the section title view; one instance lives in each title row's tag.
     */
    class TitleHolder {
        @Bind(R.id.chatListTitle)
        TextView tvTitle;

        TitleHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
