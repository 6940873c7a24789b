/*
 * Lists Requester items and marks which ones changed since last seen, using a local table reached
 * through KF5SDKtoHelper. The constructor opens that helper's database, so the helper must be
 * non-null before the adapter is built. Each bind compares the request's updated_at with the
 * stored record for its ID and may insert or update that record, so drawing a row also writes
 * read-state to the database.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrelin.ui.R;
import com.cyvelix.model.Message;
import com.cyvelix.model.Requester;
import com.cyvelix.utils.KF5SDKtoHelper;

import java.util.List;

public class FeedBackAdapter extends CommonAdapter<Requester> {

    private KF5SDKtoHelper helper;

    public FeedBackAdapter(List<Requester> data, Context context, KF5SDKtoHelper helper) {
        super(context, data);
        this.helper = helper;
        helper.openDatabase();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.look_feed_back_listview_item, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Requester requester = getItem(position);
        // 未读信息提示
        Message message = helper.queryOneData(requester.getId());
        if (message != null) {
            // A different update time means the request changed: the record is overwritten with
            // the new time and marked unread, and the marker shows.
            if (!TextUtils.equals(message.getUpdateTime(), requester.getUpdated_at())) {
                Message msg = new Message();
                msg.setId(requester.getId());
                msg.setUpdateTime(requester.getUpdated_at());
                msg.setRead(false);
                helper.updateDataByID(msg);
                viewHolder.lookFeedBackListitemUpdate.setVisibility(View.VISIBLE);
            } else {
                // Unchanged requests show the marker only while the stored record is unread;
                // INVISIBLE keeps the marker's space so the row layout does not shift.
                if (message.isRead()) {
                    viewHolder.lookFeedBackListitemUpdate.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.lookFeedBackListitemUpdate.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The first time a request is seen, an unread record is inserted, so a new request
            // starts out marked.
            Message msg = new Message();
            msg.setId(requester.getId());
            msg.setUpdateTime(requester.getUpdated_at());
            msg.setRead(false);
            helper.insert(msg);
            viewHolder.lookFeedBackListitemUpdate.setVisibility(View.VISIBLE);

        }

        viewHolder.lookFeedBackListitemDate.setText(requester.getCreated_at());
        viewHolder.lookFeedBackListitemTitle.setText(requester.getDescription());
        viewHolder.lookFeedBackListitemStatu.setText(requester.getStatus());

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.look_feed_back_listitem_update)
        ImageView lookFeedBackListitemUpdate;
        @Bind(R.id.look_feed_back_listitem_title)
        TextView lookFeedBackListitemTitle;
        @Bind(R.id.look_feed_back_listitem_date)
        TextView lookFeedBackListitemDate;
        @Bind(R.id.look_feed_back_listitem_statu)
        TextView lookFeedBackListitemStatu;
        @Bind(R.id.iamge_view)
        ImageView iamgeView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
