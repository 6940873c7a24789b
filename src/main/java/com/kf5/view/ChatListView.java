/*
 * A ListView with one fixed header row holding a spinner, plus helpers that switch the transcript
 * mode and scroll to the last row. The header's visibility and the transcript mode are independent
 * switches, and this class loads no data itself. The default mode keeps newly appended rows in
 * view.
 */
package com.kf5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Message list of a chat. Its header row (position 0) is a small spinner telling that older
 * messages are loaded when the list is scrolled to the top; it is hidden once no older message
 * is left.
 */
public class ChatListView extends ListView {

    private final ProgressBar headerProgress;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        // Passing listViewStyle keeps the theme's list styling, as the framework's own
        // two-argument constructor does.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // The spinner sits in a container so hiding it leaves a row of no height.
        FrameLayout header = new FrameLayout(context);
        headerProgress = new ProgressBar(context);
        int size = (int) (24 * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        params.topMargin = params.bottomMargin = (int) (8 * density);
        header.addView(headerProgress, params);
        // Null data and isSelectable false make the header unclickable. It still counts in
        // getCount, so adapter positions are shifted by one.
        addHeaderView(header, null, false);
        setTranscriptModeScroll();
    }

    /**
     * Scrolls to the last row once the list has laid out its new content.
     */
    public void postUpdateContent() {
        // post waits until pending layout has run. getCount includes the header, so getCount() - 1
        // is the last row; with an empty adapter it is the header itself.
        post(() -> setSelection(getCount() - 1));
    }

    /**
     * Rows added at the top (older messages) keep the current position.
     */
    public void setTranscriptModeNormal() {
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
    }

    /**
     * New rows at the bottom always scroll into view.
     */
    public void setTranscriptModeScroll() {
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    public void setHeaderViewVisible() {
        headerProgress.setVisibility(VISIBLE);
    }

    public void setHeaderViewInvisible() {
        headerProgress.setVisibility(GONE);
    }
}
