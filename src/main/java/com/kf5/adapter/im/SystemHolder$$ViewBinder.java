/*
 * Fills SystemHolder's two TextViews from a row view: bind looks each up by id as a required view
 * and casts it into its field, and unbind sets both fields back to null. ButterKnife.bind in
 * SystemHolder's constructor uses this binder.
 */
package com.kf5.adapter.im;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class SystemHolder$$ViewBinder<T extends SystemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_item_system, "field 'messageItemSystem'");
    target.messageItemSystem = finder.castView(view, R.id.message_item_system, "field 'messageItemSystem'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
  }

  @Override public void unbind(T target) {
    target.messageItemSystem = null;
    target.tvDate = null;
  }
}
