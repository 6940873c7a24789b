/*
 * Connects each view field of a FeedBackDetailsActivity to the view with the matching id, and
 * clears those fields again. bind looks up each id in the given source through the finder and
 * casts the view to the field's type. unbind sets the same fourteen fields to null, so the target
 * no longer holds the views.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class FeedBackDetailsActivity$$ViewBinder<T extends FeedBackDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair reuses the one local view: findRequiredView fetches the view for the id from source,
   * then castView converts it to the field type declared in FeedBackDetailsActivity. The quoted
   * description names the field in the finder's error when the view is missing or has another
   * type. Every binding is required, so a layout lacking any of these ids fails here rather than
   * leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.return_img, "field 'returnImg'");
    target.returnImg = finder.castView(view, R.id.return_img, "field 'returnImg'");
    view = finder.findRequiredView(source, R.id.feed_back_detail_title, "field 'feedBackDetailTitle'");
    target.feedBackDetailTitle = finder.castView(view, R.id.feed_back_detail_title, "field 'feedBackDetailTitle'");
    view = finder.findRequiredView(source, R.id.message_detail, "field 'messageDetail'");
    target.messageDetail = finder.castView(view, R.id.message_detail, "field 'messageDetail'");
    // The field is called listView although its id is activity_feed_back_details_listview; the
    // description names the field, not the id.
    view = finder.findRequiredView(source, R.id.activity_feed_back_details_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.activity_feed_back_details_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.activity_feed_back_choice_img, "field 'activityFeedBackChoiceImg'");
    target.activityFeedBackChoiceImg = finder.castView(view, R.id.activity_feed_back_choice_img, "field 'activityFeedBackChoiceImg'");
    view = finder.findRequiredView(source, R.id.activity_feed_back_submit, "field 'activityFeedBackSubmit'");
    target.activityFeedBackSubmit = finder.castView(view, R.id.activity_feed_back_submit, "field 'activityFeedBackSubmit'");
    view = finder.findRequiredView(source, R.id.activity_feed_back_content, "field 'activityFeedBackContent'");
    target.activityFeedBackContent = finder.castView(view, R.id.activity_feed_back_content, "field 'activityFeedBackContent'");
    view = finder.findRequiredView(source, R.id.send_content_layout, "field 'sendContentLayout'");
    target.sendContentLayout = finder.castView(view, R.id.send_content_layout, "field 'sendContentLayout'");
    view = finder.findRequiredView(source, R.id.activity_feed_back_select_img, "field 'activityFeedBackSelectImg'");
    target.activityFeedBackSelectImg = finder.castView(view, R.id.activity_feed_back_select_img, "field 'activityFeedBackSelectImg'");
    view = finder.findRequiredView(source, R.id.activity_feed_back_back_img, "field 'activityFeedBackBackImg'");
    target.activityFeedBackBackImg = finder.castView(view, R.id.activity_feed_back_back_img, "field 'activityFeedBackBackImg'");
    view = finder.findRequiredView(source, R.id.image_container_layout, "field 'imageContainerLayout'");
    target.imageContainerLayout = finder.castView(view, R.id.image_container_layout, "field 'imageContainerLayout'");
    view = finder.findRequiredView(source, R.id.image_layout, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.image_layout, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.send_layout, "field 'sendLayout'");
    target.sendLayout = finder.castView(view, R.id.send_layout, "field 'sendLayout'");
    view = finder.findRequiredView(source, R.id.activity_feed_back_replace_tv, "field 'activityFeedBackReplaceTv'");
    target.activityFeedBackReplaceTv = finder.castView(view, R.id.activity_feed_back_replace_tv, "field 'activityFeedBackReplaceTv'");
  }

  /**
   * Nulls exactly the fields bind set, so the activity stops referencing views of the old layout;
   * code that reads these fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.returnImg = null;
    target.feedBackDetailTitle = null;
    target.messageDetail = null;
    target.listView = null;
    target.activityFeedBackChoiceImg = null;
    target.activityFeedBackSubmit = null;
    target.activityFeedBackContent = null;
    target.sendContentLayout = null;
    target.activityFeedBackSelectImg = null;
    target.activityFeedBackBackImg = null;
    target.imageContainerLayout = null;
    target.imageLayout = null;
    target.sendLayout = null;
    target.activityFeedBackReplaceTv = null;
  }
}
