/*
 * Fills rows of recently viewed tickets using a single view type, reusing each row's ViewHolder
 * from the view tag. Each bind sets the content as plain text, the requester user name, a status
 * label and matching badge from the order_status array, and the creation date through
 * Utils.getDateTime. It also sets the title and a #-prefixed custom id. The constructor takes the
 * list before the context and passes both to CommonAdapter.
 */
package com.kf5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.OrderDetails;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

import java.util.List;

/**
 * 最近浏览适配器
 */
public class RecentAdapter extends CommonAdapter<OrderDetails> {

    /**
     * Status labels from the order_status array, indexed directly by a ticket's status code.
     */
    private String[] status;

    /**
     * The argument order is list then context, the reverse of the other adapters' constructors.
     */
    public RecentAdapter(List<OrderDetails> list, Context context) {
        super(context, list);
        status = context.getResources().getStringArray(R.array.order_status);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Rows are inflated with no parent view.
            view = LayoutInflater.from(context).inflate(R.layout.recent_look_item, null, false);
            holder.orderContentTextView = (TextView) view.findViewById(R.id.recently_look_item_order_content);
            holder.orderNumTextView = (TextView) view.findViewById(R.id.recently_look_item_order_num);
            holder.orderRoleTextView = (TextView) view.findViewById(R.id.recently_look_item_order_name);
            holder.orderStatuTextView = (TextView) view.findViewById(R.id.recent_look_item_statu);
            holder.orderTimeTextView = (TextView) view.findViewById(R.id.recently_look_item_order_time);
            holder.orderTitleTextView = (TextView) view.findViewById(R.id.recently_look_item_order_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null entry leaves a recycled row's previous text in place.
        OrderDetails itemData = getItem(position);
        if (itemData != null) {
            holder.orderContentTextView.setText(itemData.getContent());
            // Only the empty string is skipped. If skipped, the requester text is cleared.
            if (itemData.getRequester() != null && !"".equals(itemData.getRequester().getUserName())) {
                holder.orderRoleTextView.setText(itemData.getRequester().getUserName());
            } else {
                holder.orderRoleTextView.setText("");
            }
            // An out-of-range status shows no label and falls through to the switch's default branch.
            holder.orderStatuTextView.setText(itemData.getStatus() >= 0 && itemData.getStatus() < status.length ? status[itemData.getStatus()] : "");
            holder.orderTimeTextView.setText(Utils.getDateTime(itemData.getCreated()));
            holder.orderTitleTextView.setText(itemData.getTitle());
            // A null custom id clears the number.
            if (itemData.getCustom_id() != null) {
                holder.orderNumTextView.setText("#" + itemData.getCustom_id());
            } else {
                holder.orderNumTextView.setText("");
            }
            // Codes 0 to 4 each get their own badge; every other code falls back to state_soloed.
            switch (itemData.getStatus()) {
                case 0:
                    holder.orderStatuTextView.setBackgroundResource(R.drawable.state_new);
                    break;
                case 1:
                    holder.orderStatuTextView.setBackgroundResource(R.drawable.state_open);
                    break;
                case 2:
                    holder.orderStatuTextView.setBackgroundResource(R.drawable.state_pending);
                    break;
                case 3:
                    holder.orderStatuTextView.setBackgroundResource(R.drawable.state_soloed);
                    break;
                case 4:
                    holder.orderStatuTextView.setBackgroundResource(R.drawable.state_closed);
                    break;
                default:
                    holder.orderStatuTextView.setBackgroundResource(R.drawable.state_soloed);
                    break;
            }
        }

        return view;
    }

    /**
     * Views of one row, looked up once at inflation and reused while the row is recycled.
     */
    private class ViewHolder {
        TextView orderContentTextView;

        TextView orderNumTextView;

        TextView orderRoleTextView;

        TextView orderStatuTextView;

        TextView orderTimeTextView;

        TextView orderTitleTextView;
    }
}
