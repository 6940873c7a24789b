/*
 * Binds OrderPresetReplyActivity's list view and refresh layout fields. It sends row clicks to
 * onListViewItemClick and edit_back_img clicks to onBackImgClick. unbind clears both fields.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class OrderPresetReplyActivity$$ViewBinder<T extends OrderPresetReplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup fills the myListView field and also receives the item click listener.
    view = finder.findRequiredView(source, R.id.listView, "field 'myListView' and method 'onListViewItemClick'");
    target.myListView = finder.castView(view, R.id.listView, "field 'myListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onListViewItemClick(p0, p1, p2, p3);
        }
      });
    // The found view is cast to the RefreshLayout type of the field.
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // The back handler takes no arguments, so the clicked view is dropped.
    view = finder.findRequiredView(source, R.id.edit_back_img, "method 'onBackImgClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onBackImgClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners stay attached to their views.
    target.myListView = null;
    target.refreshLayout = null;
  }
}
