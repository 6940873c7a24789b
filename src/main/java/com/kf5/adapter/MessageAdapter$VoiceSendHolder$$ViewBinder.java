/*
 * Binds a sent voice row's head image, progress bar, progress layout, voice text view and date
 * label into its holder, and nulls each of them on unbind. The adapter sizes the voice view from
 * the clip length and uses the progress views to show that a message is sending or has failed.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.view.CircleImageView;
import com.norrelin.ui.R;

public class MessageAdapter$VoiceSendHolder$$ViewBinder<T extends MessageAdapter.VoiceSendHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_item_with_voice_head_img, "field 'headImg'");
    target.headImg = (CircleImageView) finder.castView(view, R.id.message_item_with_voice_head_img, "field 'headImg'");
    // These two progress lookups use the same ids as the sent text and sent image rows, so all
    // three send layouts must define them.
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = (ProgressBar) finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
    target.progressLayout = (RelativeLayout) finder.castView(view, R.id.progress_layout, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.message_item_with_voice, "field 'voiceTv'");
    target.voiceTv = (TextView) finder.castView(view, R.id.message_item_with_voice, "field 'voiceTv'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
  }

  @Override
  public void unbind(T target) {
    target.headImg = null;
    target.progressbar = null;
    target.progressLayout = null;
    target.voiceTv = null;
    target.tvDate = null;
  }
}
