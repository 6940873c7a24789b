/*
 * Wires a TextMessageHolder's views: bind lets the parent binder fill inherited fields first, then
 * requires the message_item_with_text view and casts it into contentTv; unbind clears contentTv
 * after the parent's unbind.
 */
package com.kf5.adapter.im;

import android.view.View;

import butterknife.ButterKnife;

import com.kf5.emojicon.EmojiconTextView;
import com.norrelin.ui.R;

public class TextMessageHolder$$ViewBinder<T extends TextMessageHolder> extends BaseArrowHolder$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.message_item_with_text, "field 'contentTv'");
        target.contentTv = (EmojiconTextView) finder.castView(view, R.id.message_item_with_text, "field 'contentTv'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.contentTv = null;
    }
}
