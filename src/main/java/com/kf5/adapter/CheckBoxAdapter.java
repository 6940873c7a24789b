/*
 * Renders a list of CheckedContent items as rows with a selection icon and a text label. getView
 * inflates check_box_item only for new rows, caches the icon and text views in a ViewHolder kept
 * as the row tag, and on each call sets the icon from the item's checked flag and the text from
 * its content.
 */
package com.kf5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.entity.CheckedContent;
import com.norrelin.ui.R;

import java.util.List;

public class CheckBoxAdapter extends CommonAdapter<CheckedContent> {

    public CheckBoxAdapter(Context context , List<CheckedContent> datas) {
        super(context , datas);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View _return;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            _return = inflater.inflate(R.layout.check_box_item, null, false);
            viewHolder.imageView = (ImageView) _return.findViewById(R.id.check_img);
            viewHolder.textView = (TextView) _return.findViewById(R.id.check_box_item_textview);
            _return.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            _return = convertView;
        }

        CheckedContent checkedContent = mDatas.get(position);
        if (checkedContent != null) {
            // Both branches set an image, so a recycled row never keeps the previous item's
            // checked icon.
            if (checkedContent.isChecked()) {
                viewHolder.imageView.setImageResource(R.mipmap.img_selected);
            } else {
                viewHolder.imageView.setImageResource(R.mipmap.img_not_selected);
            }
            viewHolder.textView.setText(checkedContent.getContent());
        }

        return _return;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
