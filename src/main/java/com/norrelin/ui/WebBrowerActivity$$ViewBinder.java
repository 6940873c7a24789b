/*
 * Binds WebBrowerActivity's webview field by id and sends backimg clicks to onViewClick. unbind
 * clears the webview field.
 */
package com.norrelin.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WebBrowerActivity$$ViewBinder<T extends WebBrowerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.backimg, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.webview = null;
  }
}
