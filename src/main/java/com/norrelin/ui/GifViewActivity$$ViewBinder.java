/*
 * Binds the GIF view and progress bar fields, and wires the back image to onBackImgClick. unbind
 * clears only the two fields; the click listener stays on the view.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kf5.view.GIFView;

public class GifViewActivity$$ViewBinder<T extends com.norrelin.ui.GifViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gif_view, "field 'gifView'");
    target.gifView = finder.castView(view, R.id.gif_view, "field 'gifView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.back_img, "method 'onBackImgClick'");
    // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackImgClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.gifView = null;
    target.progressBar = null;
  }
}
