/*
 * Binds the single title TextView of a ChatListAdapter.TitleHolder by the chatListTitle ID for
 * ButterKnife, and unbind sets it back to null so the holder no longer references the row.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class ChatListAdapter$TitleHolder$$ViewBinder<T extends com.kf5.adapter.ChatListAdapter.TitleHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.chatListTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.chatListTitle, "field 'tvTitle'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
    }
}
