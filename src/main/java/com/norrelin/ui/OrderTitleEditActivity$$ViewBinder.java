/*
 * Binds OrderTitleEditActivity's text field and sends clicks on the back image and the commit
 * button, both through debouncing listeners, to the activity's onViewClick with the clicked view.
 * unbind clears only the field reference.
 */
package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.norrelin.R;

public class OrderTitleEditActivity$$ViewBinder<T extends com.norrelin.ui.OrderTitleEditActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_eidttext, "field 'edittext'");
    target.edittext = finder.castView(view, R.id.edit_eidttext, "field 'edittext'");
    // Both click targets pass the clicked view, so onViewClick tells them apart by id.
    view = finder.findRequiredView(source, R.id.edit_back_img, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_commit_bgn, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    // The listeners attached in bind stay on their views; only the field is released.
    target.edittext = null;
  }
}
