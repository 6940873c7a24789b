/*
 * Binds TagActivity's edittext and flowlayout fields to their views by id. It routes clicks on the
 * back image and the submit text through debounced listeners to the activity's onViewClick. unbind
 * clears only the two fields.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kf5.view.FlowLayout;

public class TagActivity$$ViewBinder<T extends com.norrelin.ui.TagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field or method in the error raised when a required
    // view is missing.
    view = finder.findRequiredView(source, R.id.edit_eidttext, "field 'edittext'");
    target.edittext = finder.castView(view, R.id.edit_eidttext, "field 'edittext'");
    view = finder.findRequiredView(source, R.id.flowlayout, "field 'flowlayout'");
    target.flowlayout = finder.castView(view, R.id.flowlayout, "field 'flowlayout'");
    view = finder.findRequiredView(source, R.id.edit_back_img, "method 'onViewClick'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap on back or submit produces a
    // single onViewClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_textview, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClick(clicked);
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.edittext = null;
    target.flowlayout = null;
  }
}
