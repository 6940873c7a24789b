/*
 * Binds RecentLookActivity's list view and empty view, and sends debounced clicks on the back
 * image to widgetClick. unbind clears both field references.
 */
package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.norrelin.R;

public class RecentLookActivity$$ViewBinder<T extends com.norrelin.ui.RecentLookActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
    target.emptyView = view;
    // The back image id is edit_back_img, the same id name that OrderTitleEditActivity's layout
    // uses.
    view = finder.findRequiredView(source, R.id.edit_back_img, "method 'widgetClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.widgetClick();
        }
      });
  }

  @Override public void unbind(T target) {
    // The refresh layout is not bound here; the activity looks it up with findViewById.
    target.listview = null;
    target.emptyView = null;
  }
}
