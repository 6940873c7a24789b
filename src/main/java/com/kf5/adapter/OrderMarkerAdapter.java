/*
 * Binds ticket entries and section headers to list rows, choosing the view type from each entry's
 * isTitle flag. getView sends header entries to getDetailsTitle and ticket entries to
 * getDetailsItem, and each path keeps its own holder type in the view tag. The tag casts hold only
 * because the two view types keep recycled rows apart. Ticket rows show content, requester user
 * name, a status label and badge from the order_status array, creation time, title and a
 * #-prefixed custom id, clearing text fields whose source is empty. Header rows are not disabled
 * here, so they stay clickable.
 */
package com.kf5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.OrderDetails;
import com.kf5.utils.CustomTextView;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

import java.util.List;

public class OrderMarkerAdapter extends CommonAdapter<OrderDetails> {

    /**
     * Labels from the order_status array; a ticket's status code is used directly as the index.
     */
    private String[] status;

    public OrderMarkerAdapter(Context context, List<OrderDetails> data) {
        super(context, data);
        status = context.getResources().getStringArray(R.array.order_status);
    }

    /**
     * Two view types, 0 for headers and 1 for tickets, match getItemViewType. Because of this, a
     * recycled header row is never passed to getDetailsItem and its ViewHolder cast.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (mDatas.get(position).isTitle() ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                return getDetailsTitle(position, convertView, parent);
            case 1:
                return getDetailsItem(position, convertView, parent);
            default:
                return getDetailsTitle(position, convertView, parent);
        }
    }

    /**
     * Ticket rows are inflated with no parent, so layout attributes on the item's root that need a
     * parent are not applied. The lint suppression covers this.
     */
    @SuppressLint("InflateParams")
    public View getDetailsItem(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recent_look_item, null, false);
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
        // When getItem returns null, a recycled row keeps all of its previous text.
        OrderDetails itemData = getItem(position);
        if (itemData != null) {
            CustomTextView.setImgTextView(context, holder.orderContentTextView, itemData.getContent());
            // Only the empty string is skipped; a null user name passes this check. When skipped,
            // the requester text is cleared.
            if (itemData.getRequester() != null && !"".equals(itemData.getRequester().getUserName())) {
                holder.orderRoleTextView.setText(itemData.getRequester().getUserName());
            } else {
                holder.orderRoleTextView.setText("");
            }
            // An out-of-range status shows no label and falls through to the switch's default branch.
            holder.orderStatuTextView.setText(itemData.getStatus() >= 0 && itemData.getStatus() < status.length ? status[itemData.getStatus()] : "");
            holder.orderTimeTextView.setText(Utils.getAllTime(itemData.getCreated()));
            // An empty or null title, like an empty custom id below, clears the row's
            // text.
            if (itemData.getTitle() != null && itemData.getTitle().length() > 0)
                holder.orderTitleTextView.setText(itemData.getTitle());
            else
                holder.orderTitleTextView.setText("");
            if (itemData.getCustom_id() != null && itemData.getCustom_id().length() > 0) {
                holder.orderNumTextView.setText("#" + itemData.getCustom_id());
            } else {
                holder.orderNumTextView.setText("");
            }
            // Codes 0 to 4 get their own badge. Any other code, including one that got an empty
            // label above, reuses the state_soloed background.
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
     * Header rows show the entry's content as their text. A null entry leaves the recycled row's
     * text as it was.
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

    private class ViewHolder {
        /** 订单内容相关控件 */
        TextView orderContentTextView;

        /** 订单编号相关控件 */
        TextView orderNumTextView;

        /** 订单角色姓名相关控件 */
        TextView orderRoleTextView;

        /** 订单标题相关控件 */
        TextView orderTitleTextView;

        /** 订单创建时间相关控件 */
        TextView orderTimeTextView;

        /** 状态相关控件 */
        TextView orderStatuTextView;
    }

    /**
     * Unlike ViewHolder, this holder is public and static, so code outside the adapter can use it.
     */
    public static class Title {
        public TextView title;
    }
}
