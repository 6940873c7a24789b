/*
 * Fills a ChatListAdapter.ChatHolder from a chat row and clears it again for ButterKnife. bind
 * finds each of four required views by resource ID in source and casts it into the holder field
 * for the avatar, name, date and content; the quoted description names the field in the error
 * raised when a view is absent. unbind nulls those four fields; the holder's badgeView is not
 * among them, since the holder creates it itself.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.emojicon.EmojiconTextView;
import com.kf5.view.CircleImageView;
import com.norrelin.ui.R;

public class ChatListAdapter$ChatHolder$$ViewBinder<T extends com.kf5.adapter.ChatListAdapter.ChatHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_manage_item_img, "field 'userManageItemImg'");
        target.userManageItemImg =
                finder.castView(view, R.id.user_manage_item_img, "field 'userManageItemImg'");
        view = finder.findRequiredView(source, R.id.chat_list_item_name, "field 'chatListItemName'");
        target.chatListItemName =
                finder.castView(view, R.id.chat_list_item_name, "field 'chatListItemName'");
        view = finder.findRequiredView(source, R.id.chat_list_item_date, "field 'chatListItemDate'");
        target.chatListItemDate =
                finder.castView(view, R.id.chat_list_item_date, "field 'chatListItemDate'");
        view = finder.findRequiredView(source, R.id.chat_list_item_content, "field 'chatListItemContent'");
        target.chatListItemContent =
                finder.castView(view, R.id.chat_list_item_content, "field 'chatListItemContent'");
    }

    @Override
    public void unbind(T target) {
        target.userManageItemImg = null;
        target.chatListItemName = null;
        target.chatListItemDate = null;
        target.chatListItemContent = null;
    }
}
