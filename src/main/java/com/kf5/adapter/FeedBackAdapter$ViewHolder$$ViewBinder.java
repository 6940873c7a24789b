/*
 * Fills a FeedBackAdapter.ViewHolder from a feedback row and clears it again for ButterKnife. bind
 * finds each of five required views by resource ID in source (the update marker, title, date,
 * status and iamgeView) and casts each into the matching holder field; the quoted description
 * names the field in the error raised when a view is missing. unbind sets all five fields back to
 * null in the same order so the holder no longer keeps the row's views.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class FeedBackAdapter$ViewHolder$$ViewBinder<T extends com.kf5.adapter.FeedBackAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.look_feed_back_listitem_update, "field 'lookFeedBackListitemUpdate'");
        target.lookFeedBackListitemUpdate =
                finder.castView(view, R.id.look_feed_back_listitem_update, "field 'lookFeedBackListitemUpdate'");
        view = finder.findRequiredView(source, R.id.look_feed_back_listitem_title, "field 'lookFeedBackListitemTitle'");
        target.lookFeedBackListitemTitle =
                finder.castView(view, R.id.look_feed_back_listitem_title, "field 'lookFeedBackListitemTitle'");
        view = finder.findRequiredView(source, R.id.look_feed_back_listitem_date, "field 'lookFeedBackListitemDate'");
        target.lookFeedBackListitemDate =
                finder.castView(view, R.id.look_feed_back_listitem_date, "field 'lookFeedBackListitemDate'");
        view = finder.findRequiredView(source, R.id.look_feed_back_listitem_statu, "field 'lookFeedBackListitemStatu'");
        target.lookFeedBackListitemStatu =
                finder.castView(view, R.id.look_feed_back_listitem_statu, "field 'lookFeedBackListitemStatu'");
        view = finder.findRequiredView(source, R.id.iamge_view, "field 'iamgeView'");
        target.iamgeView = finder.castView(view, R.id.iamge_view, "field 'iamgeView'");
    }

    @Override
    public void unbind(T target) {
        target.lookFeedBackListitemUpdate = null;
        target.lookFeedBackListitemTitle = null;
        target.lookFeedBackListitemDate = null;
        target.lookFeedBackListitemStatu = null;
        target.iamgeView = null;
    }
}
