/*
 * Attaches TicketDetailActivity's five view fields to the views found in the source by resource
 * id, and sends clicks on four views to the activity's onViewClick. bind runs once with the
 * inflated source, and unbind clears the fields again. findRequiredView fails with the given
 * description when an id is absent, so each bound view must exist in the layout.
 */
package com.kf5.create.ticket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kf5.view.NoScrollViewPager;
import com.norrelin.ui.R;

/**
 * The type bound T lets a subclass of TicketDetailActivity reuse this binder, because only the
 * public fields and onViewClick are touched.
 */
public class TicketDetailActivity$$ViewBinder<T extends TicketDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    // The response tab is stored as a field and is also clickable, so it receives both the cast
    // and a listener.
    view = finder.findRequiredView(source, R.id.order_reply_response_tv, "field 'tvResponse' and method 'onViewClick'");
    target.tvResponse = finder.castView(view, R.id.order_reply_response_tv, "field 'tvResponse'");
    // DebouncingOnClickListener drops a rapid repeat click, so onViewClick does not run twice for
    // one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_reply_attr_tv, "field 'tvAttr' and method 'onViewClick'");
    target.tvAttr = finder.castView(view, R.id.order_reply_attr_tv, "field 'tvAttr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_reply_content_layout, "field 'layoutResponseContainer'");
    target.layoutResponseContainer = finder.castView(view, R.id.order_reply_content_layout, "field 'layoutResponseContainer'");
    view = finder.findRequiredView(source, R.id.order_reply_chat_img, "field 'imgReply' and method 'onViewClick'");
    target.imgReply = finder.castView(view, R.id.order_reply_chat_img, "field 'imgReply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // This view gets only a click listener and no field, because the activity keeps no reference
    // to it.
    view = finder.findRequiredView(source, R.id.order_reply_other, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Clearing these references after unbind lets the views be freed while the activity object lives
   * on.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tvResponse = null;
    target.tvAttr = null;
    target.layoutResponseContainer = null;
    target.imgReply = null;
  }
}
