/*
 * Adds a triangular arrow to a chat row. The base initData first stores the message, position and
 * direction. The arrow color is then chosen from the direction and the message type, and the
 * shared avatar, date and name views are filled.
 */
package com.kf5.adapter.im;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import butterknife.Bind;

import com.kf5.utils.IMMessageUtils;
import com.kf5.view.drawable.TriangleDrawable;
import com.norrelin.ui.R;

class BaseArrowHolder extends BaseHolder {
    @Bind(R.id.v_arrow)
    View arrowView;
    private int arrow_color_left;
    private int arrow_color_right;

    @Override
    void initData(Context context, MessageAdapter messageAdapter, int position, boolean isReceive) {
        // Must run first, because the message and isReceive read below are set by the base class.
        super.initData(context, messageAdapter, position, isReceive);

        arrow_color_left = Color.WHITE;
        // Sent arrows take the private-message background color for private messages and the title
        // bar color otherwise; received arrows stay white.
        arrow_color_right = context.getResources().getColor(IMMessageUtils.isPrivateMessage(message.getType()) ? R.color.private_message_item_bg_color : R.color.titlebar_bg);
        setArrowDrawable();
        setUpCommonUI();
    }

    private void setArrowDrawable() {
        Drawable drawable;
        // Received and sent rows pass different TriangleDrawable arguments as well as different
        // colors.
        if (isReceive) {
            drawable = new TriangleDrawable(14, arrow_color_left);
        } else {
            drawable = new TriangleDrawable(15, arrow_color_right);
        }
        arrowView.setBackgroundDrawable(drawable);
    }
}
