/*
 * Shows title/value rows for voice call items and marks clickable rows with an arrow. Each row's
 * VoiceCallPriority decides two things through isClickAble: whether the list lets the row be
 * selected, via isEnabled, and whether its arrow shows. Because both read the same flag, they
 * agree.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.entity.VoiceCallPriority;
import com.norrelin.ui.R;

import java.util.List;

public class VoiceDetailAdapter extends CommonAdapter<VoiceCallPriority> {

    public VoiceDetailAdapter(Context context, List<VoiceCallPriority> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_view_item_with_title_value_and_arrow, parent, false);
            holder.tvTitle = (TextView) view.findViewById(R.id.list_view_item_title);
            holder.tvValue = (TextView) view.findViewById(R.id.list_view_item_value);
            holder.imgArrow = (ImageView) view.findViewById(R.id.list_view_item_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.bindData(getItem(position), view);
        return view;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Non-clickable items are disabled, so the list ignores taps on them. getItem must return
        // a non-null item for every position, or this call throws.
        return getItem(position).isClickAble();
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvValue;
        ImageView imgArrow;

        void bindData(VoiceCallPriority item, View item_view) {
            if (item != null) {
                tvTitle.setText(item.getTitle());
                String value = item.getValue();
                // An empty or null value shows "-", so the value column is never blank.
                tvValue.setText(TextUtils.isEmpty(value) ? "-" : value);
                if (item.isClickAble()) {
                    imgArrow.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without
                    // an arrow keep the same layout.
                    imgArrow.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
