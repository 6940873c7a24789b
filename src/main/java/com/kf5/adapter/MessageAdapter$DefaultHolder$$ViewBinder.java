/*
 * Looks up the default row's layout by id, casts it and stores it in the holder, and unbind nulls
 * that field again.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class MessageAdapter$DefaultHolder$$ViewBinder<T extends MessageAdapter.DefaultHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binding fails if the inflated row has no view with this id.
    view = finder.findRequiredView(source, R.id.default_layout, "field 'defaultLayout'");
    target.defaultLayout = (LinearLayout) finder.castView(view, R.id.default_layout, "field 'defaultLayout'");
  }

  @Override
  public void unbind(T target) {
    target.defaultLayout = null;
  }
}
