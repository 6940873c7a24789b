/*
 * Connects AddNewTicketActivity to its layout. bind finds four required views by id and casts them
 * into the activity's fields. It also puts debounced click listeners on the back and submit views,
 * and both of those call myOnClick. unbind sets the four fields back to null so the activity stops
 * holding those views, but the click listeners stay attached to the views.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AddNewTicketActivity$$ViewBinder<T extends com.norrelin.ui.AddNewTicketActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.former_layout, "field 'formLayout'");
    target.formLayout = finder.castView(view, R.id.former_layout, "field 'formLayout'");
    view = finder.findRequiredView(source, R.id.desc_layout, "field 'descLayout'");
    target.descLayout = finder.castView(view, R.id.desc_layout, "field 'descLayout'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    // The quoted description strings only name the member in the error raised when a required view
    // is missing. Both buttons go to the same myOnClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.new_order_backimg, "method 'myOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.myOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.new_order_submit, "method 'myOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.myOnClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.formLayout = null;
    target.descLayout = null;
    target.itemLayout = null;
    target.scrollView = null;
  }
}
