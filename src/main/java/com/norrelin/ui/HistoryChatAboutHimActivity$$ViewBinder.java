/*
 * Connects HistoryChatAboutHimActivity to its layout. bind looks up the list, the refresh layout
 * and the empty view by id and assigns them to the target. It also attaches a debounced click
 * handler to the back image that calls onViewClick. unbind clears the three fields but leaves the
 * click listener on the view.
 */
package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HistoryChatAboutHimActivity$$ViewBinder<T extends HistoryChatAboutHimActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView uses the description string in its error when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.listView, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
    // emptyView is declared as a plain View, so no cast step is needed here.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.backImg, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listview = null;
    target.refreshLayout = null;
    target.emptyView = null;
  }
}
