/*
 * Links OrderMarkerActivity's list view and refresh layout fields to the views with those ids.
 * List item clicks go to onItemClick and back image clicks go to onBackImgClick. unbind clears
 * both stored fields.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OrderMarkerActivity$$ViewBinder<T extends OrderMarkerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listview' and method 'onItemClick'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // The back image is looked up only to attach a debounced click listener, so it has no field
    // and nothing to clear in unbind.
    view = finder.findRequiredView(source, R.id.backimg, "method 'onBackImgClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackImgClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.refreshLayout = null;
  }
}
