/*
 * Fills a ChatHistoryAdapter.ViewHolder from a row view and clears it again for ButterKnife. bind
 * looks up each of the five required views by resource ID in source and casts it to the matching
 * field's type; the quoted field description is what the error names if a view is missing. unbind
 * sets the same five fields back to null so the holder stops referencing the row's views.
 */
package com.kf5.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.view.CircleImageView;
import com.norrelin.ui.R;

public class ChatHistoryAdapter$ViewHolder$$ViewBinder<T extends com.kf5.adapter.ChatHistoryAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headImg, "field 'headImg'");
        target.headImg = finder.castView(view, R.id.headImg, "field 'headImg'");
        view = finder.findRequiredView(source, R.id.tvVisitorName, "field 'tvVisitorName'");
        target.tvVisitorName = finder.castView(view, R.id.tvVisitorName, "field 'tvVisitorName'");
        view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.tvAgentName, "field 'tvAgentName'");
        target.tvAgentName = finder.castView(view, R.id.tvAgentName, "field 'tvAgentName'");
        view = finder.findRequiredView(source, R.id.tvRating, "field 'tvRating'");
        target.tvRating = finder.castView(view, R.id.tvRating, "field 'tvRating'");
    }

    @Override
    public void unbind(T target) {
        target.headImg = null;
        target.tvVisitorName = null;
        target.tvDate = null;
        target.tvAgentName = null;
        target.tvRating = null;
    }
}
