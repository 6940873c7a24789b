/*
 * Binds UserDefinedActivity's views at runtime: title and edittext must exist and are cast into
 * the target's fields. The commit button and the back image both call onViewClick through a
 * debouncing listener. Unbind clears only the two fields.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class UserDefinedActivity$$ViewBinder<T extends UserDefinedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.edit_eidttext, "field 'edittext'");
    target.edittext = finder.castView(view, R.id.edit_eidttext, "field 'edittext'");
    // Debouncing drops further clicks that arrive right after one was handled.
    view = finder.findRequiredView(source, R.id.edit_commit_bgn, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_back_img, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.edittext = null;
  }
}
