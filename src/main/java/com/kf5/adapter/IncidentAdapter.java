/*
 * Shows a ticket's timeline of OrderEvent entries, one row each. A row shows the time, the
 * author's name, role label and avatar, the comment text with a not-public note, and a stack of
 * event lines in eventLayout. setRequester supplies the person whose user id earns the originator
 * label. Until it is called, rows show plain role labels. getView reuses the tagged ViewHolder,
 * then empties eventLayout and refills it through updateView. updateView inflates one event_item
 * per EventInfo through getView(EventInfo), plus clint_item lines for the comment or the client
 * and IP text.
 */
package com.kf5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf5.entity.EventInfo;
import com.kf5.entity.OrderEvent;
import com.kf5.entity.Person;
import com.kf5.listener.HeadImageListener;
import com.kf5.utils.ImageLoaderManager;
import com.kf5.utils.CustomTextView;
import com.kf5.utils.Utils;
import com.kf5.view.drawable.TriangleDrawable;
import com.norrelin.ui.R;

import java.util.List;

public class IncidentAdapter extends CommonAdapter<OrderEvent> {
    /**
     * Null until setRequester runs. While it is null, no row gets the order_originator label.
     */
    private Person requester;

    public IncidentAdapter(List<OrderEvent> list, Context context) {
        super(context, list);
    }

    public void setRequester(Person requester) {
        this.requester = requester;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IncidentAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new IncidentAdapter.ViewHolder();
            // Inflated against the list parent without attaching, so the row gets layout params
            // from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_incident_item, parent, false);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.order_incident_item_date);
            holder.eventLayout = (LinearLayout) convertView.findViewById(R.id.event_layout);
            holder.headImageView = (ImageView) convertView.findViewById(R.id.order_incident_item_headimg);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.order_incident_item_name);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.order_incident_item_title);
            holder.titleView = convertView.findViewById(R.id.title_view);
            holder.publicTextView = (TextView) convertView.findViewById(R.id.order_incident_item_public);
            holder.roleTextView = (TextView) convertView.findViewById(R.id.order_incident_item_role1);
            holder.arrow =  convertView.findViewById(R.id.v_arrow);
            convertView.setTag(holder);
        } else {
            holder = (IncidentAdapter.ViewHolder) convertView.getTag();
        }
        // Set again on every call, on recycled rows as well as new ones.
        holder.arrow.setBackgroundDrawable(new TriangleDrawable(12,Color.WHITE));
        OrderEvent data = mDatas.get(position);
        if (data != null) {
            // The title text shows only for a non-empty comment. titleView additionally needs at
            // least one event, so it stays hidden for a comment without events.
            if (data.getComment() != null && !TextUtils.isEmpty(data.getComment().getContent())) {
                holder.titleTextView.setVisibility(View.VISIBLE);
                CustomTextView.setTextView(context,holder.titleTextView,data.getComment().getContent());
                // Only isPublic equal to 0 shows the not-public note. Every other value hides it.
                if (data.getComment().getIsPublic() == 0) {
                    holder.publicTextView.setText(context.getString(R.string.reply_not_public));
                    holder.publicTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.publicTextView.setVisibility(View.GONE);
                }
                if (data.getEvents() != null && data.getEvents().size() >= 1) {
                    holder.titleView.setVisibility(View.VISIBLE);
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }
            } else {
                holder.titleView.setVisibility(View.GONE);
                holder.publicTextView.setVisibility(View.GONE);
                holder.titleTextView.setVisibility(View.GONE);
            }
            holder.dateTextView.setText(Utils.getAllTime(data.getCreated()));
            Person person = data.getPerson();
            // With a null person, the name, role, avatar and click listener are cleared, so a
            // recycled row does not show the previous person's values.
            if (person != null) {
                // An empty or null name falls back to the kf5_system string.
                if (!TextUtils.isEmpty(person.getName())){
                    holder.nameTextView.setText(person.getName());
                }else{
                    holder.nameTextView.setText(context.getString(R.string.kf5_system));
                }
                // Labels are checked in order: role "system", then a requester match, then
                // end_user, agent or admin. Any other role, null included, gets R.string.system.
                // Example: with requester user_id 42, a person with user_id 42 and role "agent" is
                // labelled order_originator.
                if (TextUtils.equals("system",person.getRole())){
                    holder.roleTextView.setText(context.getString(R.string.system_update));
                } else {
                    // Both ids are turned into strings with + "" before TextUtils.equals compares
                    // them.
                    if (requester != null && TextUtils.equals(requester.getUser_id() + "", person.getUser_id() + "")) {
                        holder.roleTextView.setText(context.getString(R.string.order_originator));
                    } else {
                        if (TextUtils.equals(person.getRole(), "end_user")) {
                            holder.roleTextView.setText(context.getString(R.string.end_user));
                        } else if (TextUtils.equals(person.getRole(), "agent")) {
                            holder.roleTextView.setText(context.getString(R.string.agent));
                        } else if (TextUtils.equals(person.getRole(), "admin")) {
                            holder.roleTextView.setText(context.getString(R.string.admin));
                        } else {
                            holder.roleTextView.setText(context.getString(R.string.system));
                        }
                    }
                }
                ImageLoaderManager.getInstance().loadHeadImg(person.getPhoto(),person.getRole(),holder.headImageView,true);
                holder.headImageView.setOnClickListener(new HeadImageListener(context,person));
            } else {
                holder.nameTextView.setText("");
                holder.roleTextView.setText("");
                holder.headImageView.setOnClickListener(null);
                holder.headImageView.setImageDrawable(null);
            }
            // Both branches end in updateView. Clearing first means a recycled layout never keeps
            // the previous entry's event lines.
            if (holder.eventLayout.getChildCount() == 0) {
                updateView(holder.eventLayout, data);
            } else {
                holder.eventLayout.removeAllViews();
                updateView(holder.eventLayout, data);
            }
        }
        return convertView;
    }

    /**
     * System entries list their events and then the comment. Other entries list their events and
     * then the client and IP lines when present. A null person counts as non-system; a null event
     * list adds no event lines.
     */
    private void updateView(LinearLayout linearLayout, OrderEvent data) {
        if (data == null) return;
        if (data.getPerson() != null && TextUtils.equals("system", data.getPerson().getRole())) {
            List<EventInfo> eventInfos = data.getEvents();
            for (int i = 0; eventInfos != null && i < eventInfos.size(); i++) {
                EventInfo eventInfo = eventInfos.get(i);
                View view = getView(eventInfo);
                linearLayout.addView(view);
            }
            // Added whenever a comment object exists, even if its content is empty. This line sits
            // below the event lines.
            if (data.getComment() != null) {
                View view = getClintView(data.getComment().getContent());
                linearLayout.addView(view);
            }
        } else {
            List<EventInfo> eventInfos = data.getEvents();
            for (int i = 0; eventInfos != null && i < eventInfos.size(); i++) {
                EventInfo eventInfo = eventInfos.get(i);
                View view = getView(eventInfo);
                linearLayout.addView(view);
            }
            if (data.getClient() != null && data.getClient().length() > 0) {
                // The access_environment label and the client text are separated by a line break.
                // The ip_address label is joined directly to the IP with nothing between.
                View view = getClintView(context.getString(R.string.access_environment) + "\n" + data.getClient());
                linearLayout.addView(view);
            }
            if (data.getIp() != null && data.getIp().length() > 0) {
                View view = getClintView(context.getString(R.string.ip_address) + data.getIp());
                linearLayout.addView(view);
            }
        }
    }

    @SuppressLint("InflateParams")
    public View getView(EventInfo data) {
        // Inflated without a parent. addView in updateView then gives it the LinearLayout's
        // default params.
        View view = inflater.inflate(R.layout.event_item, null);
        TextView value = (TextView) view.findViewById(R.id.value);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        if (data != null) {
            if (TextUtils.equals(data.getType(), "content")) {
                icon.setBackgroundResource(R.mipmap.icon_bell);
            } else if (TextUtils.equals(data.getType(), "field")) {
                icon.setBackgroundResource(R.mipmap.icon_hook);
            } else if (TextUtils.equals(data.getType(), "email")) {
                icon.setBackgroundResource(R.mipmap.icon_mail);
            } else if (TextUtils.equals(data.getType(), "sms")) {
                icon.setBackgroundResource(R.mipmap.icon_phone);
            } else {
                icon.setVisibility(View.GONE);
            }
            if (data.getTrigger() != null && data.getMessage() != null)
                value.setText(data.getMessage() + data.getTrigger());
            else {
                value.setText(data.getMessage());
            }
        }
        return view;
    }

    /**
     * Shared by the comment, client and IP lines, each a single clint_item text.
     */
    private View getClintView(String clientInfo) {
        View view = inflater.inflate(R.layout.clint_item, null);
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(clientInfo);
        return view;
    }

    /**
     * Filled once when a row is inflated and kept in the row's tag.
     */
    private class ViewHolder {
        TextView dateTextView;
        ImageView headImageView;
        TextView nameTextView;
        TextView roleTextView;
        TextView titleTextView;
        View titleView;
        TextView publicTextView;
        LinearLayout eventLayout;
        View arrow;
    }

}
