/*
 * Shows a list of Person matches, one row per person, with the person's user name in one text view
 * and the display name in another. getView inflates the emailitem layout only when no recycled row
 * is offered, caches its two text views in a ViewHolder stored as the row's tag, and reuses that
 * holder for recycled rows.
 */
package com.kf5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.Person;
import com.norrelin.ui.R;

import java.util.List;

/**
 * 联系人匹配的Adapter
 */
public class CCMatchAdapter extends CommonAdapter<Person> {

    public CCMatchAdapter(List<Person> data, Context context) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View _return;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            _return = LayoutInflater.from(context).inflate(R.layout.emailitem, null, false);
            viewHolder.mailTextView = (TextView) _return.findViewById(R.id.email_item_username);
            viewHolder.nameTextView = (TextView) _return.findViewById(R.id.email_item_name);
            _return.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            _return = convertView;
        }
        Person person = getItem(position);
        if (person != null) {
            viewHolder.mailTextView.setText(String.valueOf(person.getUserName()));
            viewHolder.nameTextView.setText(person.getName());
        }

        return _return;
    }

    /**
     * Holds the row's two text views so recycled rows skip findViewById; one instance lives in
     * each inflated row's tag.
     */
    private class ViewHolder {
        TextView nameTextView;
        TextView mailTextView;
    }
}
