/*
 * Binds the feedback list screen's four views into a LookFeedBackActivity by id, casting each one
 * into its field, and clears those fields on unbind. No listeners are attached here; the activity
 * registers its own click, scroll and item listeners after binding.
 */
package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife;

public class LookFeedBackActivity$$ViewBinder<T extends LookFeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.look_feed_back_back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.look_feed_back_back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.look_feed_back_connect_us, "field 'lookFeedBackConnectUs'");
    target.lookFeedBackConnectUs = finder.castView(view, R.id.look_feed_back_connect_us, "field 'lookFeedBackConnectUs'");
    view = finder.findRequiredView(source, R.id.look_feed_back_reminder_tv, "field 'tvReplace'");
    target.tvReplace = finder.castView(view, R.id.look_feed_back_reminder_tv, "field 'tvReplace'");
    view = finder.findRequiredView(source, R.id.look_feed_back_listview, "field 'listView'");
    // The list view is cast to the type the listView field declares, so the layout's element must
    // be of that type.
    target.listView = finder.castView(view, R.id.look_feed_back_listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.backImg = null;
    target.lookFeedBackConnectUs = null;
    target.tvReplace = null;
    target.listView = null;
  }
}
