/*
 * Binds the six views of one feedback detail row into a ViewHolder's fields and clears them again.
 * bind looks up each id in the source with findRequiredView and then casts the found view to the
 * field's declared type with castView. unbind sets the same six fields back to null. The quoted
 * field name goes with each id, so that lookup names the field it fills.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.view.NoScrollGridView;
import com.norrelin.ui.R;

public class FeedBackDetailAdapter$ViewHolder$$ViewBinder<T extends FeedBackDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every id goes through findRequiredView, so the inflated layout has to contain all six
        // views. Each castView call then converts the generic View to the field's type, such as
        // ProgressBar or NoScrollGridView.
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.feed_back_detail_failed_image, "field 'feedBackDetailFailedImage'");
        target.feedBackDetailFailedImage = finder.castView(view, R.id.feed_back_detail_failed_image, "field 'feedBackDetailFailedImage'");
        view = finder.findRequiredView(source, R.id.feed_back_detail_content, "field 'feedBackDetailContent'");
    target.feedBackDetailContent = finder.castView(view, R.id.feed_back_detail_content, "field 'feedBackDetailContent'");
        view = finder.findRequiredView(source, R.id.feed_back_detai_grid_view, "field 'feedBackDetaiGridView'");
    target.feedBackDetaiGridView = finder.castView(view, R.id.feed_back_detai_grid_view, "field 'feedBackDetaiGridView'");
        view = finder.findRequiredView(source, R.id.feed_back_detail_date, "field 'feedBackDetailDate'");
    target.feedBackDetailDate = finder.castView(view, R.id.feed_back_detail_date, "field 'feedBackDetailDate'");
        view = finder.findRequiredView(source, R.id.feed_back_detail_name, "field 'feedBackDetailName'");
    target.feedBackDetailName = finder.castView(view, R.id.feed_back_detail_name, "field 'feedBackDetailName'");
  }

  /**
   * Clears exactly the six fields that bind fills, so the holder stops referring to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.feedBackDetailFailedImage = null;
    target.feedBackDetailContent = null;
    target.feedBackDetaiGridView = null;
    target.feedBackDetailDate = null;
    target.feedBackDetailName = null;
  }
}
