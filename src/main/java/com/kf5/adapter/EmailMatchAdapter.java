/*
 * Shows Person matches as rows of display name plus a contact line that combines user name and
 * phone. getView reuses the emailitem row and its ViewHolder from the tag when a row is recycled,
 * then rebuilds the contact line on each bind.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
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
public class EmailMatchAdapter extends CommonAdapter<Person> {

    public EmailMatchAdapter(List<Person> data, Context context) {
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
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(person.getUserName())) {
                builder.append("<");
                builder.append(person.getUserName());
                builder.append(">");
            }
            if (!TextUtils.isEmpty(person.getPhone())) {
                builder.append(" [");
                builder.append(person.getPhone());
                builder.append("]");
            }
            // The empty string is still set, clearing a recycled row's old contact line.
            viewHolder.mailTextView.setText(builder.toString());
            viewHolder.nameTextView.setText(person.getName());
        }

        return _return;
    }

    private class ViewHolder {
        TextView nameTextView;
        TextView mailTextView;
    }
}
