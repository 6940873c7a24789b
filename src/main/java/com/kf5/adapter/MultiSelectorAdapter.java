/*
 * Binds each level of the list to a row of two text views kept in a tag holder: one for the
 * level's key and one for its chosen value. The list is the caller's, so changing a level's value
 * and notifying the adapter redraws that row.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.MultiBean;
import com.norrelin.ui.R;

import java.util.List;

/**
 * Levels of a multi-level choice: the level title and the value chosen there ("-" when none).
 */
public class MultiSelectorAdapter extends CommonAdapter<MultiBean> {

    public MultiSelectorAdapter(Context context, List<MultiBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_top, parent, false);
            holder = new ViewHolder();
            holder.tvKey = (TextView) convertView.findViewById(R.id.promote);
            holder.tvValue = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MultiBean bean = getItem(position);
        holder.tvKey.setText(bean.getKey());
        // TextUtils.isEmpty treats null and "" alike, so both show the dash. A value made only of
        // spaces is not empty and is shown as it is.
        holder.tvValue.setText(TextUtils.isEmpty(bean.getValue()) ? "-" : bean.getValue());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvKey;
        TextView tvValue;
    }
}
