/*
 * Binds OrderAttributeActivity's list view field by id and sends clicks on the return image to
 * onViewClick. unbind clears the list view field.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OrderAttributeActivity$$ViewBinder<T extends OrderAttributeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_order_attr_list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.activity_order_attr_list_view, "field 'listView'");
    // The handler takes no arguments, so the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.activity_order_attr_return_img, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
