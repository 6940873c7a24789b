/*
 * Binds VoiceDetailActivity's views from the inflated layout: it sets the list view and refresh
 * layout fields and forwards list item taps and back-image taps to the activity's onItemClick and
 * onClick. The list view is both a field and a click source; the back image only gets a listener.
 * unbind nulls the two fields but leaves the listeners in place.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class VoiceDetailActivity$$ViewBinder<T extends com.norrelin.ui.VoiceDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, with the description naming the field
    // and method that needed it.
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView' and method 'onItemClick'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id
        ) {
          target.onItemClick(parent, itemView, position, id);
        }
      });
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // The back image is looked up only to attach a listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.back_img, "method 'onClick'");
    // The debouncing listener drops taps that arrive too quickly after a handled one, so a double
    // tap calls onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.refreshLayout = null;
  }
}
