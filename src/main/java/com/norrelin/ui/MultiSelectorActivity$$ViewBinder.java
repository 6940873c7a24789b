/*
 * Connects a MultiSelectorActivity to its layout. bind looks up each required view by id, stores
 * the title text view and the list view in the activity's fields, and sends list row clicks and
 * the back and comment buttons' clicks to the activity's handlers. unbind clears the two stored
 * fields.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MultiSelectorActivity$$ViewBinder<T extends MultiSelectorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    // A single lookup serves both the listView field and its item click listener, so the
    // description text names both uses.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    // The back image and the comment button both call the same onClick, and the activity tells
    // them apart by view id.
    view = finder.findRequiredView(source, R.id.back_img, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.comment_btn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the listeners set in bind stay attached to the views.
    target.tvTitle = null;
    target.listView = null;
  }
}
