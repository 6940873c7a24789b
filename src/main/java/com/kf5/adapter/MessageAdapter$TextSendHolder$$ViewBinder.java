/*
 * Binds a sent text row into its holder: head image, progress bar, progress layout, emoji-capable
 * content text and date label, and nulls all five on unbind. The adapter uses this holder for sent
 * text rows and sent file rows, and drives the two progress views from the message's send status.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.emojicon.EmojiconTextView;
import com.kf5.view.CircleImageView;
import com.norrelin.ui.R;

public class MessageAdapter$TextSendHolder$$ViewBinder<T extends MessageAdapter.TextSendHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_item_with_text_head_img, "field 'headImg'");
    // The cast fails at bind time if the layout declares a view type other than CircleImageView
    // for this id.
    target.headImg = (CircleImageView) finder.castView(view, R.id.message_item_with_text_head_img, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = (ProgressBar) finder.castView(view, R.id.progressbar, "field 'progressbar'");
    // The adapter shows the failed-send background on this layout and attaches the resend click
    // handler to it.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
    target.progressLayout = (RelativeLayout) finder.castView(view, R.id.progress_layout, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.message_item_with_text, "field 'contentTv'");
    target.contentTv = (EmojiconTextView) finder.castView(view, R.id.message_item_with_text, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
  }

  @Override
  public void unbind(T target) {
    target.headImg = null;
    target.progressbar = null;
    target.progressLayout = null;
    target.contentTv = null;
    target.tvDate = null;
  }
}
