/*
 * Shows a ticket list in which some entries are section headers and the rest are tickets. Each
 * entry's isTitle flag chooses one of two view types, and getView routes to getDetailsTitle or
 * getDetailsItem accordingly. The list keeps recycled rows per type, so a header view is never
 * handed to the ticket binder. Ticket rows map the numeric status to a label from the order_status
 * string array and to a badge background. Header rows report themselves disabled, so they cannot
 * be clicked.
 */
package com.kf5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.OrderDetails;
import com.kf5.utils.CustomTextView;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

import java.util.List;

/**
 * 工单列表适配器
 * 
 */
public class OrderListAdapter extends CommonAdapter<OrderDetails> {

    /**
     * Status labels are loaded once in the constructor. A ticket's status code is used directly as
     * an index into this array.
     */
    private String[] status;

    public OrderListAdapter(Context context, List<OrderDetails> data) {
        super(context, data);
        status = context.getResources().getStringArray(R.array.order_status);
    }

    /**
     * The count must cover every value getItemViewType returns, 0 for headers and 1 for tickets,
     * so that each type keeps its own recycling pool.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (mDatas.get(position).isTitle() ? 0 : 1);
    }

    /**
     * Header entries report disabled, so they take no clicks or selection.
     */
    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isTitle();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                return getDetailsTitle(position, convertView, parent);
            case 1:
                return getDetailsItem(position, convertView, parent);
            // getItemViewType only returns 0 or 1, so this branch is a fallback that renders a
            // header.
            default:
                return getDetailsTitle(position, convertView, parent);
        }
    }

    @SuppressLint("InflateParams")
    public View getDetailsItem(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recent_look_item, parent, false);
            holder = new ViewHolder();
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
        OrderDetails itemData = getItem(position);
        if (itemData != null) {
            CustomTextView.setImgTextView(context, holder.orderContentTextView, itemData.getContent());
            // The requester line is hidden with GONE when there is no requester or its user name
            // is null or empty.
            if (itemData.getRequester() != null && !TextUtils.isEmpty(itemData.getRequester().getUserName())) {
                holder.orderRoleTextView.setText(itemData.getRequester().getName());
                holder.orderRoleTextView.setVisibility(View.VISIBLE);
            } else {
                holder.orderRoleTextView.setVisibility(View.GONE);
            }
            // A label is looked up only for codes inside the array's range. For example, a code of
            // -1 gives an empty label, while the badge still gets the default background below.
            holder.orderStatuTextView.setText(itemData.getStatus() >= 0 && itemData.getStatus() < status.length ? status[itemData.getStatus()] : "");
            holder.orderTimeTextView.setText(Utils.getAllTime(itemData.getCreated()));
            holder.orderTitleTextView.setText(itemData.getTitle());

            // The custom id is shown with a leading #, for example #1024.
            holder.orderNumTextView.setText("#" + itemData.getCustom_id());
            // Codes 0 to 4 get their own badge background. Any other code reuses the 3 style and
            // shows no label.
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
     * Headers inflate order_list_title with no parent, which the lint suppression covers, and show
     * the entry's content as the header text. A null entry leaves the recycled text unchanged.
     */
    @SuppressLint("InflateParams")
    public View getDetailsTitle(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Title viewHolder = null;
        if (view == null) {
            viewHolder = new Title();
            view = inflater.inflate(R.layout.order_list_title, null);
            viewHolder.title = (TextView) view.findViewById(R.id.group_value);
            view.setTag(viewHolder);
        } else {
            viewHolder = (Title) view.getTag();
        }
        OrderDetails titleData = mDatas.get(position);
        if (titleData != null) {
            viewHolder.title.setText(titleData.getContent());
        }
        return view;
    }

    /**
     * Views of a ticket row, looked up once when the row is inflated.
     */
    private class ViewHolder {
        TextView orderContentTextView;

        TextView orderNumTextView;

        TextView orderRoleTextView;

        TextView orderStatuTextView;

        TextView orderTimeTextView;

        TextView orderTitleTextView;
    }

    private class Title {
        TextView title;
    }
}
