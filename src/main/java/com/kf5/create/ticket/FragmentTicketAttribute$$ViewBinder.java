/*
 * Binds the ticket attribute fragment's views for Butter Knife. The list goes to recyclerView, and
 * the finish view is stored as tvReply; like the back view, it gets a debouncing listener that
 * calls onViewClick. bind looks each id up in source, so it must run on the inflated layout, and
 * unbind nulls both fields but leaves the listeners attached.
 */
package com.kf5.create.ticket;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrelin.ui.R;

public class FragmentTicketAttribute$$ViewBinder<T extends com.kf5.create.ticket.FragmentTicketAttribute> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // One view is both field and click target, so it is looked up once.
    view = finder.findRequiredView(source, R.id.order_attr_finish, "field 'tvReply' and method 'onViewClick'");
    target.tvReply = finder.castView(view, R.id.order_attr_finish, "field 'tvReply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_attr_order_back_img, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tvReply = null;
  }
}
