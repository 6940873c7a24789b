/*
 * Wires the login screen's views into a LoginActivity. bind looks up each required view by id in
 * the source and casts it into its field. It attaches debounced click listeners to the eye icon,
 * the help layout and the login button, and all three forward to onViewClick. unbind clears the
 * same six fields, so the activity stops holding the views.
 */
package com.norrelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife reports when the id is absent from the layout; a
    // missing required view makes binding fail instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.email_address, "field 'emailAdress'");
    target.emailAdress = finder.castView(view, R.id.email_address, "field 'emailAdress'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.login_show_password_img, "field 'eyeImage' and method 'onViewClick'");
    target.eyeImage = finder.castView(view, R.id.login_show_password_img, "field 'eyeImage'");
    // DebouncingOnClickListener ignores further clicks that arrive before the current one has
    // finished dispatching, so a fast double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_address, "field 'helpAdress'");
    target.helpAdress = finder.castView(view, R.id.help_address, "field 'helpAdress'");
    view = finder.findRequiredView(source, R.id.help_layout, "field 'layout' and method 'onViewClick'");
    target.layout = finder.castView(view, R.id.help_layout, "field 'layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login, "field 'button' and method 'onViewClick'");
    target.button = finder.castView(view, R.id.login, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Only the six field references are cleared here.
   */
  @Override public void unbind(T target) {
    target.emailAdress = null;
    target.password = null;
    target.eyeImage = null;
    target.helpAdress = null;
    target.layout = null;
    target.button = null;
  }
}
