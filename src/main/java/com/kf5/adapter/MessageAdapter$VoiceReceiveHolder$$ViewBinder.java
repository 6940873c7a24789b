/*
 * Binds a received voice row into its holder: head image, voice text view, date label and progress
 * bar. Unbind nulls all four fields.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.view.CircleImageView;
import com.norrelin.ui.R;

public class MessageAdapter$VoiceReceiveHolder$$ViewBinder<T extends MessageAdapter.VoiceReceiveHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_item_with_voice_head_img, "field 'headImg'");
    target.headImg = (CircleImageView) finder.castView(view, R.id.message_item_with_voice_head_img, "field 'headImg'");
    // The adapter later gives this view the clip length as text and a width scaled to that length.
    view = finder.findRequiredView(source, R.id.message_item_with_voice, "field 'voiceTv'");
    target.voiceTv = (TextView) finder.castView(view, R.id.message_item_with_voice, "field 'voiceTv'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
    // The field is named progressBar here, unlike progressbar in the send binders, but it uses the
    // same progressbar id.
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressbar, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.headImg = null;
    target.voiceTv = null;
    target.tvDate = null;
    target.progressBar = null;
  }
}
