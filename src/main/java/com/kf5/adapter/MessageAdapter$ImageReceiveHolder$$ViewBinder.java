/*
 * Binds the three views of a received-image row into the holder's fields: the round head image,
 * the masked content picture and the date label. Unbind sets all three back to null, so the holder
 * no longer points at the row's views.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.view.CircleImageView;
import com.kf5.view.MaskImage;
import com.norrelin.ui.R;

public class MessageAdapter$ImageReceiveHolder$$ViewBinder<T extends MessageAdapter.ImageReceiveHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row missing any of these ids makes bind fail, and the quoted
    // field text names the field in that error.
    view = finder.findRequiredView(source, R.id.message_item_with_image_head_img, "field 'headImg'");
    target.headImg = (CircleImageView) finder.castView(view, R.id.message_item_with_image_head_img, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.message_item_with_image_content_img, "field 'maskImage'");
    target.maskImage = (MaskImage) finder.castView(view, R.id.message_item_with_image_content_img, "field 'maskImage'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
  }

  @Override
  public void unbind(T target) {
    target.headImg = null;
    target.maskImage = null;
    target.tvDate = null;
  }
}
