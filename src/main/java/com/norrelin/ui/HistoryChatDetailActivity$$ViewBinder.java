package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Connects HistoryChatDetailActivity to its layout. bind assigns the message list, the title and
 * the placeholder text view by id. Clicks on the back image and on the create-chat text both go
 * through debouncing listeners to the same onViewClick(View), which tells them apart by view id.
 * unbind nulls only the three fields.
 */
public class HistoryChatDetailActivity$$ViewBinder<T extends HistoryChatDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.chat_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvReplace, "field 'tvReplace'");
    target.tvReplace = finder.castView(view, R.id.tvReplace, "field 'tvReplace'");
    // The view variable is reused here; for these two ids only a listener is attached and no field
    // is stored.
    view = finder.findRequiredView(source, R.id.back_img, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvCreateChat, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.tvTitle = null;
    target.tvReplace = null;
  }
}
