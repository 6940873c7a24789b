/*
 * Binds the head image, the emoji-capable content text and the date label of a received text row.
 * The adapter also uses this holder for received file rows.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.emojicon.EmojiconTextView;
import com.norrelin.ui.R;

public class MessageAdapter$TextReceiveHolder$$ViewBinder<T extends MessageAdapter.TextReceiveHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_item_with_text_head_img, "field 'headImg'");
    // Casts to a plain ImageView here, while the sent-text binder casts the same id to
    // CircleImageView.
    target.headImg = (ImageView) finder.castView(view, R.id.message_item_with_text_head_img, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.message_item_with_text, "field 'contentTv'");
    target.contentTv = (EmojiconTextView) finder.castView(view, R.id.message_item_with_text, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the three fields set in bind.
    target.headImg = null;
    target.contentTv = null;
    target.tvDate = null;
  }
}
