/*
 * Each row shows a quick reply's name and the message it inserts. Both views are kept in a tag
 * holder, so a recycled row is only rebound, never inflated again.
 */
package com.kf5.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.chat.entity.ShortCut;
import com.norrelin.ui.R;

import java.util.List;

/**
 * Quick replies: the reply's name and the text it inserts.
 */
public class ShortCutAdapter extends CommonAdapter<ShortCut> {

    public ShortCutAdapter(Context context, List<ShortCut> shortCuts) {
        super(context, shortCuts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shortcut_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.shortcut_name);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.shortcut_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShortCut shortCut = getItem(position);
        holder.tvName.setText(shortCut.getName());
        // Both texts are set on every bind, so a recycled row never keeps the previous reply's
        // text.
        holder.tvMessage.setText(shortCut.getMessage());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvMessage;
    }
}
