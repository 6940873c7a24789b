/*
 * Looks up the date text, round avatar and name text in a row's view and assigns them to a base
 * holder, with a failure from the finder if any is missing or of the wrong type. Unbind nulls the
 * same three fields. The arrow binder extends this class and calls both methods first.
 */
package com.kf5.adapter.im;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.view.CircleImageView;
import com.norrelin.ui.R;

public class BaseHolder$$ViewBinder<T extends BaseHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'");
        target.headImg = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.message_item_head_img, "field 'headImg'"), R.id.message_item_head_img, "field 'headImg'");
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    }

    @Override
    public void unbind(T target) {
        target.tvDate = null;
        target.headImg = null;
        target.tvName = null;
    }
}
