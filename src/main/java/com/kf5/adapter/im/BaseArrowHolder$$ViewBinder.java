/*
 * Binds the v_arrow view onto an arrow holder after the base binder has filled the date, avatar
 * and name fields, and on unbind clears it after the base fields are cleared.
 */
package com.kf5.adapter.im;

import android.view.View;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class BaseArrowHolder$$ViewBinder<T extends BaseArrowHolder> extends BaseHolder$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        target.arrowView = (View) finder.findRequiredView(source, R.id.v_arrow, "field 'arrowView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.arrowView = null;
    }
}
