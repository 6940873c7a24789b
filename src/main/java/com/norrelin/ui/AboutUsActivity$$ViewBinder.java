/*
 * Binds AboutUsActivity's views for ButterKnife. bind looks up the version TextView and wires the
 * back image and the newer-guide layout to myOnClick through DebouncingOnClickListener, which
 * ignores rapid repeated clicks. unbind clears only the TextView field.
 */
package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AboutUsActivity$$ViewBinder<T extends com.norrelin.ui.AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.about_us_version, "field 'aboutUsVersion'");
    target.aboutUsVersion = finder.castView(view, R.id.about_us_version, "field 'aboutUsVersion'");
    view = finder.findRequiredView(source, R.id.about_us_back_img, "method 'myOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Both views share one handler, which tells them apart by view id.
          target.myOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.about_us_newer_guide_layout, "method 'myOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.myOnClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.aboutUsVersion = null;
  }
}
