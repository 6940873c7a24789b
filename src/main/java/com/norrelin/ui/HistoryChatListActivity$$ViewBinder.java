package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Connects HistoryChatListActivity to its layout. bind assigns the view pager, the query text and
 * the tab layout by id. It sends debounced clicks from the query text and the back image to
 * onViewClick(View), which switches on the view id. unbind clears the three fields only.
 */
public class HistoryChatListActivity$$ViewBinder<T extends HistoryChatListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewPager, "field 'viewpager'");
    // A single lookup serves both the tvQuery field and its click handler, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.tvQuery, "field 'tvQuery' and method 'onViewClick'");
    target.tvQuery = finder.castView(view, R.id.tvQuery, "field 'tvQuery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.table_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.table_layout, "field 'tabLayout'");
    // The back image gets only a listener; no field holds it.
    view = finder.findRequiredView(source, R.id.back_img, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.viewpager = null;
    target.tvQuery = null;
    target.tabLayout = null;
  }
}
