/*
 * Lists related tickets as a sectioned list: header entries label a group and content entries each
 * show one ticket. getItemViewType decides the kind of each entry, and getView sends it to the
 * builder for that kind. Each builder reuses a convertView through its own holder tag. Content
 * rows take their status label from the order_status string array and their background from
 * statusBg, both indexed by the ticket's status code.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.Ticket;
import com.kf5.entity.TicketRelationCompat;
import com.kf5.entity.TicketRelativeUser;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

import java.util.List;

/**
 * 关联工单列表的adapter
 */
public class TicketRelativeAdapter extends CommonAdapter<TicketRelationCompat> {

    /**
     * Backgrounds indexed by status code 0 to 4. Codes 3 and 4 share the same drawable, and a code
     * below 0 or above 4 falls outside the array.
     */
    private static final int[] statusBg = new int[]{
            R.drawable.state_new,
            R.drawable.state_open,
            R.drawable.state_pending,
            R.drawable.state_soloed,
            R.drawable.state_soloed};

    /**
     * Status labels, indexed in parallel with statusBg.
     */
    private String[] status;


    public TicketRelativeAdapter(Context context, List<TicketRelationCompat> datas) {
        super(context, datas);
        status = context.getResources().getStringArray(R.array.order_status);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only RELATIVE_CONTENT entries are type 0; every other type, including both group types,
        // is drawn as a header.
        return mDatas.get(position).getType() == TicketRelationCompat.Type.RELATIVE_CONTENT ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each builder casts convertView's tag to its own holder type, so this dispatch must use
        // the same type test the list uses when it recycles views.
        if (getItemViewType(position) == 0) {
            return getContentView(position, convertView, parent);
        }
        return getTitleView(position, convertView, parent);
    }

    private View getContentView(int position, View convertView, ViewGroup parent) {
        ContentHolder holder;
        View view;
        if (convertView == null) {
            holder = new ContentHolder();
            // Inflated against parent without attaching, so the row keeps the layout params it
            // gets from the list.
            view = LayoutInflater.from(context).inflate(R.layout.ticket_relative_content, parent, false);
            holder.tvTitle = (TextView) view.findViewById(R.id.ticket_relative_title);
            holder.tvStatus = (TextView) view.findViewById(R.id.ticket_relative_status);
            holder.tvName = (TextView) view.findViewById(R.id.ticket_relative_name);
            holder.tvContent = (TextView) view.findViewById(R.id.ticket_relative_content);
            holder.tvTime = (TextView) view.findViewById(R.id.ticket_relative_time);
            view.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
            view = convertView;
        }
        holder.bindData(getItem(position).getTicket());
        return view;
    }

    private View getTitleView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder;
        View view;
        if (convertView == null) {
            holder = new TitleHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ticket_relative_title, parent, false);
            holder.tvTitle = (TextView) view.findViewById(R.id.group_value);
            view.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
            view = convertView;
        }
        // Each of the two group types has its own fixed header text. Any other type leaves the
        // reused header's text as it was.
        TicketRelationCompat.Type type = getItem(position).getType();
        if (TicketRelationCompat.Type.RELATIVE_ACTIVE == type) {
            holder.tvTitle.setText("主动关联");
        } else if (TicketRelationCompat.Type.RELATIVE_PASSIVE == type) {
            holder.tvTitle.setText("被动关联");
        }
        return view;
    }

    private class TitleHolder {
        TextView tvTitle;
    }

    private class ContentHolder {
        TextView tvTitle;
        TextView tvStatus;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;

        /**
         * Builds the title as "#" plus the id, then a tab and the title when the title is
         * non-empty, e.g. id 57 titled "Login" gives "#57\tLogin".
         */
        void bindData(Ticket ticket) {
            if (ticket != null)
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append("#");
                    builder.append(ticket.getId());
                    if (!TextUtils.isEmpty(ticket.getTitle())) {
                        builder.append("\t");
                        builder.append(ticket.getTitle());
                    }
                    tvTitle.setText(builder.toString());

                    TicketRelativeUser userInfo = ticket.getTicketRelativeUser();
                    // The name is cleared when user info is missing.
                    if (userInfo != null) {
                        tvName.setText(userInfo.getName());
                    } else {
                        tvName.setText("");
                    }

                    tvContent.setText(ticket.getLastComment());
                    tvTime.setText(Utils.getAllTime(ticket.getCreated()));

                    // The code indexes both the label and the background arrays. A code outside
                    // either array throws inside the try after title, name, content and time are
                    // set, so the status view is not updated for that row.
                    int statusCode = ticket.getStatus();
                    tvStatus.setText(status[statusCode]);
                    tvStatus.setBackgroundResource(statusBg[statusCode]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }
}
