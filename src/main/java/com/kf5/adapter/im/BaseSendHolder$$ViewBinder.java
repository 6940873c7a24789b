/*
 * Assigns the progress frame, progress container and recall tip views from a sent row to a
 * BaseSendHolder, and nulls them on unbind. It stands alone rather than extending another binder,
 * since BaseSendHolder has no parent holder. Its bind runs when the holder's constructor calls
 * ButterKnife.bind.
 */
package com.kf5.adapter.im;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class BaseSendHolder$$ViewBinder<T extends BaseSendHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.progressbar = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'"), R.id.progressbar, "field 'progressbar'");
        target.progressLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'"), R.id.progress_layout, "field 'progressLayout'");
        target.tvRecallTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_recalled_tip, "field 'tvRecallTip'"), R.id.tv_recalled_tip, "field 'tvRecallTip'");
    }

    @Override
    public void unbind(T target) {
        target.progressbar = null;
        target.progressLayout = null;
        target.tvRecallTip = null;
    }
}
