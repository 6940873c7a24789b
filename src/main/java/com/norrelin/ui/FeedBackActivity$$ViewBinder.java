/*
 * Binds the five view fields of the feedback screen for ButterKnife. bind finds each id in the
 * source view, casts it to the field's type and stores it on the target. unbind nulls the same
 * five fields so the activity stops holding its views.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FeedBackActivity$$ViewBinder<T extends com.norrelin.ui.FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so an id missing from the layout fails here rather than
   * leaving a null field. The quoted field name only labels that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.return_img, "field 'returnImg'");
    target.returnImg = finder.castView(view, R.id.return_img, "field 'returnImg'");
    view = finder.findRequiredView(source, R.id.feed_back_submit, "field 'feedBackSubmit'");
    target.feedBackSubmit = finder.castView(view, R.id.feed_back_submit, "field 'feedBackSubmit'");
    view = finder.findRequiredView(source, R.id.feed_back_content_et, "field 'feedBackContentEt'");
    target.feedBackContentEt = finder.castView(view, R.id.feed_back_content_et, "field 'feedBackContentEt'");
    view = finder.findRequiredView(source, R.id.feed_back_choice_img, "field 'feedBackChoiceImg'");
    target.feedBackChoiceImg = finder.castView(view, R.id.feed_back_choice_img, "field 'feedBackChoiceImg'");
    view = finder.findRequiredView(source, R.id.feed_back_image_layout, "field 'feedBackImageLayout'");
    target.feedBackImageLayout = finder.castView(view, R.id.feed_back_image_layout, "field 'feedBackImageLayout'");
  }

  /**
   * Clears exactly the fields set in bind. No listeners are attached there, so nothing else needs
   * undoing.
   */
  @Override public void unbind(T target) {
    target.returnImg = null;
    target.feedBackSubmit = null;
    target.feedBackContentEt = null;
    target.feedBackChoiceImg = null;
    target.feedBackImageLayout = null;
  }
}
