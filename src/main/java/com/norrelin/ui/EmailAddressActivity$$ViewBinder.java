/*
 * Binds the email screen's input field, result list and title into the activity's fields and
 * routes list item clicks to onListViewItemClick. Clicks on the back image and the submit text go
 * to myOnClick through debouncing listeners. Each view is required, so a layout lacking one makes
 * binding fail.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrelin.R;

public class EmailAddressActivity$$ViewBinder<T extends EmailAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_eidttext, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit_eidttext, "field 'editText'");
    // The list view is looked up once and used both for the field and for the item click listener.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview' and method 'onListViewItemClick'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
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
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.edit_back_img, "method 'myOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_textview, "method 'myOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.myOnClick(p0);
      }
    });
  }

  /**
   * Clears the three bound view fields; listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.editText = null;
    target.listview = null;
    target.tvTitle = null;
  }
}
