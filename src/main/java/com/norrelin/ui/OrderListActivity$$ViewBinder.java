/*
 * Wires OrderListActivity's views and handlers. bind looks up each required view by id in the
 * source and casts it into the matching field of the target. It then attaches listeners that
 * forward list item clicks to onMyItemClick, and clicks on the filter icon and the back image to
 * onClick. unbind clears the same five fields, so the activity stops holding its views.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup names the field or method involved, so a
   * missing id is reported against the member that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recently_look_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.recently_look_title, "field 'tvTitle'");
    // One view is both stored as listView and given the item-click listener, which is why its
    // description names both uses.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onMyItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onMyItemClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.ticket_status_filter, "field 'filterImage' and method 'onClick'");
    target.filterImage = finder.castView(view, R.id.ticket_status_filter, "field 'filterImage'");
    // DebouncingOnClickListener ignores a click that arrives before the previous click has
    // finished dispatching, so a quick double tap opens only one filter popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back image is bound only for its click handler and has no field, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.recently_look_backimg, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.listView = null;
    target.topLayout = null;
    target.refreshLayout = null;
    target.filterImage = null;
  }
}
