/*
 * Looks up the fragment's title text, comment list, refresh layout and previous/next arrow images
 * in the inflated view and stores them in the fragment's public fields. It also routes clicks on
 * the previous, next and back views to the fragment's onViewClick. bind must run before the
 * fragment touches those fields. unbind clears the five fields again but does not remove the click
 * listeners from the views.
 */
package com.kf5.create.ticket;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class FragmentTicketDetail$$ViewBinder<T extends FragmentTicketDetail> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.order_reply_layout_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.order_reply_layout_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
        // The previous arrow is both a bound field and a click source, so one lookup serves both
        // and the listener goes on that same view object.
        view = finder.findRequiredView(source, R.id.order_reply_previous_img, "field 'imgPrevious' and method 'onViewClick'");
        target.imgPrevious = finder.castView(view, R.id.order_reply_previous_img, "field 'imgPrevious'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.order_reply_next_img, "field 'imgNext' and method 'onViewClick'");
        target.imgNext = finder.castView(view, R.id.order_reply_next_img, "field 'imgNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // The back view only gets a listener; no field holds it, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.order_reply_backimg, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.listView = null;
        target.refreshLayout = null;
        target.imgPrevious = null;
        target.imgNext = null;
    }
}
