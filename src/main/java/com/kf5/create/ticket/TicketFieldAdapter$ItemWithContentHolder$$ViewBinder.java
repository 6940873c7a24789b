/*
 * Fills the four view fields of an ItemWithContentHolder from its row view by resource id, and
 * sets them back to null in unbind. ButterKnife's findRequiredView throws when an id is missing
 * from the row.
 */
package com.kf5.create.ticket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class TicketFieldAdapter$ItemWithContentHolder$$ViewBinder<T extends TicketFieldAdapter.ItemWithContentHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field in ButterKnife's error message if the view is absent
    // or cannot be cast.
    view = finder.findRequiredView(source, R.id.promote, "field 'tvLabel'");
    target.tvLabel = finder.castView(view, R.id.promote, "field 'tvLabel'");
    view = finder.findRequiredView(source, R.id.value, "field 'tvValue'");
    target.tvValue = finder.castView(view, R.id.value, "field 'tvValue'");
    view = finder.findRequiredView(source, R.id.next, "field 'imgNext'");
    target.imgNext = finder.castView(view, R.id.next, "field 'imgNext'");
    view = finder.findRequiredView(source, R.id.item_container, "field 'itemContainer'");
    target.itemContainer = finder.castView(view, R.id.item_container, "field 'itemContainer'");
  }

  @Override
  public void unbind(T target) {
    target.tvLabel = null;
    target.tvValue = null;
    target.imgNext = null;
    target.itemContainer = null;
  }
}
