/*
 * Connects an InfoTabActivity to its layout. bind looks up each required view in source, casts it
 * into the matching field of target, and gives the back image, cancel and submit views click
 * handlers that all forward to target.onClick. unbind clears the same six fields. bind has to run
 * before the activity touches any of them.
 */
package com.norrelin.ui;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kf5.view.MyViewPager;

public class InfoTabActivity$$ViewBinder<T extends InfoTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the view is missing. The same
    // view object is then cast into the field and given a listener.
    view = finder.findRequiredView(source, R.id.info_back_img, "field 'backImg' and method 'onClick'");
    target.backImg = finder.castView(view, R.id.info_back_img, "field 'backImg'");
    // Clicks go through a debouncing wrapper that drops rapid repeats before handing off to the
    // activity's one shared onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.info_tab_title, "field 'tvTitle'"), R.id.info_tab_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.info_tab_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = finder.castView(view, R.id.info_tab_cancel, "field 'tvCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.info_tab_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.info_tab_submit, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewpager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    target.tabLayout = finder.castView(finder.findRequiredView(source, R.id.table_layout, "field 'tabLayout'"), R.id.table_layout, "field 'tabLayout'");
  }

  @Override
  public void unbind(T target) {
    target.backImg = null;
    target.tvTitle = null;
    target.tvCancel = null;
    target.tvSubmit = null;
    target.viewpager = null;
    target.tabLayout = null;
  }
}
