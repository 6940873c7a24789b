/*
 * Binds AgentTransferActivity's list, refresh layout and empty view, and routes back-image clicks
 * to the no-argument myOnClick. unbind nulls the three fields.
 */
package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AgentTransferActivity$$ViewBinder<T extends com.norrelin.ui.AgentTransferActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
    // The empty layout is kept as a plain View, so no cast is needed.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.back_img, "method 'myOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The clicked view is not passed on because myOnClick takes no arguments.
          target.myOnClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.refreshLayout = null;
    target.emptyView = null;
  }
}
