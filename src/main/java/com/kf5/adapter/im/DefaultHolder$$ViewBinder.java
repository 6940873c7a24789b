/*
 * Assigns the required default_layout LinearLayout from a row view to a DefaultHolder when
 * ButterKnife binds it, and nulls that field again on unbind.
 */
package com.kf5.adapter.im;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class DefaultHolder$$ViewBinder<T extends DefaultHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.defaultLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.default_layout, "field 'defaultLayout'"), R.id.default_layout, "field 'defaultLayout'");
    }

    @Override
    public void unbind(T target) {
        target.defaultLayout = null;
    }
}
