/*
 * Connects the search field, result list, history list, empty-result label and root layout of the
 * search screen to a SearchActivity. It routes clicks on the back and clear icons to its
 * onViewClick. bind fills five fields in order; unbind nulls those same five and leaves the click
 * listeners on their views.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kf5.view.MyListView;

// Generated code from Butter Knife. Do not modify!
public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of another type makes binding throw with the field's name, instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.search_edittext, "field 'contentEditext'");
    target.contentEditext = finder.castView(view, R.id.search_edittext, "field 'contentEditext'");
    view = finder.findRequiredView(source, R.id.targetLayout, "field 'targetLayout'");
    target.targetLayout = finder.castView(view, R.id.targetLayout, "field 'targetLayout'");
    view = finder.findRequiredView(source, R.id.tvReplace, "field 'tvReplace'");
    target.tvReplace = finder.castView(view, R.id.tvReplace, "field 'tvReplace'");
    view = finder.findRequiredView(source, R.id.listviewSearch, "field 'listViewSearch'");
    target.listViewSearch = finder.castView(view, R.id.listviewSearch, "field 'listViewSearch'");
    view = finder.findRequiredView(source, R.id.view_list, "field 'listview'");
    // view_list is cast to the field's MyListView type, so the layout must use that class at this
    // id.
    target.listview = finder.castView(view, R.id.view_list, "field 'listview'");
    view = finder.findRequiredView(source, R.id.search_back_img, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
    // Both icons share one handler, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.delete_img, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.contentEditext = null;
    target.targetLayout = null;
    target.tvReplace = null;
    target.listViewSearch = null;
    target.listview = null;
  }
}
