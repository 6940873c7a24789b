/*
 * Wires the activity's four layout fields and its two clickable views from the given source by
 * resource id, and clears those fields again. bind has to run before the activity reads
 * formLayout, descLayout, itemLayout or scrollView. Both click targets call the same myOnClick,
 * which tells them apart by view id. unbind nulls only the four fields and leaves the listeners on
 * the views.
 */
package com.kf5.create.ticket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrelin.ui.R;

public class AddNewTicketActivity$$ViewBinder<T extends com.kf5.create.ticket.AddNewTicketActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a text naming the target member, so a failed find or cast reports which
    // member it was for.
    view = finder.findRequiredView(source, R.id.former_layout, "field 'formLayout'");
    target.formLayout = finder.castView(view, R.id.former_layout, "field 'formLayout'");
    view = finder.findRequiredView(source, R.id.desc_layout, "field 'descLayout'");
    target.descLayout = finder.castView(view, R.id.desc_layout, "field 'descLayout'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.new_order_backimg, "method 'myOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.new_order_submit, "method 'myOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.formLayout = null;
    target.descLayout = null;
    target.itemLayout = null;
    target.scrollView = null;
  }
}
