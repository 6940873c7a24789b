/*
 * Binds QuickReplyActivity's list view, refresh layout and empty view, and sends debounced clicks
 * on the back image to the activity's no-argument onViewClick. unbind nulls all three field
 * references.
 */
package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.norrelin.R;

public class QuickReplyActivity$$ViewBinder<T extends com.norrelin.ui.QuickReplyActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
    // Stored without castView because the field is declared as a plain View.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.backimg, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The clicked view is not forwarded, because the target method takes no parameters.
          target.onViewClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.refreshLayout = null;
    target.emptyView = null;
  }
}
