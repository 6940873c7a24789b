/*
 * Rows are inflated from item_top1 and bound the same way as in MultiSelectorAdapter, with the
 * name and value views kept in a tag holder. The fields are only shown, so nothing here takes
 * input.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvelix.model.UserField;
import com.norrelin.ui.R;

import java.util.List;

/**
 * Read-only ticket fields of a feedback ticket: name and value ("-" when empty).
 */
public class UserFieldAdapter extends CommonAdapter<UserField> {

    public UserFieldAdapter(List<UserField> fields, Context context) {
        super(context, fields);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_top1, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.promote);
            holder.tvValue = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserField field = getItem(position);
        holder.tvName.setText(field.getName());
        // Null and empty values both show the dash. A value made only of spaces is not empty and
        // is shown as it is.
        holder.tvValue.setText(TextUtils.isEmpty(field.getValue()) ? "-" : field.getValue());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvValue;
    }
}
