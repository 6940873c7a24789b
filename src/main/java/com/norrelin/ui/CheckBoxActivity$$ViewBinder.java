/*
 * Binds the title text and list view of the check-box screen into the activity's fields and routes
 * list item clicks to onListViewItemClick. The back image and submit button go to onViewClick
 * through debouncing listeners. Each view is required, so binding fails if one is missing from the
 * layout.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrelin.R;

public class CheckBoxActivity$$ViewBinder<T extends CheckBoxActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    // One lookup serves both the listView field and the item click listener.
    view = finder.findRequiredView(source, R.id.check_box_listview, "field 'listView' and method 'onListViewItemClick'");
    target.listView = finder.castView(view, R.id.check_box_listview, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onListViewItemClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.backimg, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_submit, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Clears the two view fields; listeners set on the views are left in place.
   */
  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.listView = null;
  }
}
