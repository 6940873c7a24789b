/*
 * One text row per preset reply, showing its title. The TextView itself is the view tag, so a
 * reused row skips the lookup. This adapter only draws; picking and applying a reply are handled
 * elsewhere.
 */
package com.kf5.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.OrderReply;
import com.norrelin.ui.R;

import java.util.List;

/**
 * Preset replies (macros), one title per row.
 */
public class OrderPresetReplyAdapter extends CommonAdapter<OrderReply> {

    public OrderPresetReplyAdapter(Context context, List<OrderReply> replies) {
        super(context, replies);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_preset_reply_item, parent, false);
            tvTitle = (TextView) convertView.findViewById(R.id.order_preset_reply_title);
            convertView.setTag(tvTitle);
        } else {
            tvTitle = (TextView) convertView.getTag();
        }
        // A null title leaves the row blank, because TextView shows null text as empty.
        tvTitle.setText(getItem(position).getTitle());
        return convertView;
    }
}
