/*
 * Binds the notice text view and the date label of a system row into its holder, and nulls both on
 * unbind.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class MessageAdapter$SystemHolder$$ViewBinder<T extends MessageAdapter.SystemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_item_system, "field 'messageItemSystem'");
    target.messageItemSystem = (TextView) finder.castView(view, R.id.message_item_system, "field 'messageItemSystem'");
    // The date label is still required, although the adapter only ever hides it on system rows.
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
  }

  @Override
  public void unbind(T target) {
    target.messageItemSystem = null;
    target.tvDate = null;
  }
}
