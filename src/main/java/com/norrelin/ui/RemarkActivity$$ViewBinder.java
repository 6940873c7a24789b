/*
 * Connects the four text fields and two clickable views of the remark screen's layout to a
 * RemarkActivity instance. bind looks up each view id in the source through the finder and casts
 * it into the matching activity field. It also gives the save and back views click listeners that
 * both forward to the single onViewClick method, which tells them apart by view id. unbind clears
 * only the field references; the listeners stay on the views.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class RemarkActivity$$ViewBinder<T extends RemarkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws on a missing id and castView throws on a wrong view type, each
    // naming the quoted field, so a layout change that drops or retypes one of these views stops
    // binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.activity_remark_et_customer_name, "field 'activityRemarkEtCustomerName'");
    target.activityRemarkEtCustomerName = finder.castView(view, R.id.activity_remark_et_customer_name, "field 'activityRemarkEtCustomerName'");
    view = finder.findRequiredView(source, R.id.activity_remark_et_customer_phone, "field 'activityRemarkEtCustomerPhone'");
    target.activityRemarkEtCustomerPhone = finder.castView(view, R.id.activity_remark_et_customer_phone, "field 'activityRemarkEtCustomerPhone'");
    view = finder.findRequiredView(source, R.id.activity_remark_et_customer_email, "field 'activityRemarkEtCustomerEmail'");
    target.activityRemarkEtCustomerEmail = finder.castView(view, R.id.activity_remark_et_customer_email, "field 'activityRemarkEtCustomerEmail'");
    view = finder.findRequiredView(source, R.id.activity_remark_et_customer_remark_name, "field 'activityRemarkEtCustomerRemarkName'");
    target.activityRemarkEtCustomerRemarkName = finder.castView(view, R.id.activity_remark_et_customer_remark_name, "field 'activityRemarkEtCustomerRemarkName'");
    view = finder.findRequiredView(source, R.id.activity_remark_save, "method 'onViewClick'");
    // DebouncingOnClickListener suppresses rapid repeated taps, so a quick double tap on save
    // reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_remark_back_img, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * The views are not touched here, so the click listeners set in bind keep their captured
   * reference to the target.
   */
  @Override public void unbind(T target) {
    target.activityRemarkEtCustomerName = null;
    target.activityRemarkEtCustomerPhone = null;
    target.activityRemarkEtCustomerEmail = null;
    target.activityRemarkEtCustomerRemarkName = null;
  }
}
