/*
 * Builds each agent row from a recycled view or a newly inflated one. A holder keeps the three
 * child views in the row's tag, so findViewById runs only once per view. Glide loads the avatar
 * from the agent's photo url or from the bundled default. The name is shown as given. The status
 * text maps "online" and "busy" to their own strings, and shows every other value, including null,
 * as offline. The rows come from the list handed to CommonAdapter.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kf5.chat.entity.Agent;
import com.norrelin.ui.R;

import java.util.List;

/**
 * Agents a chat can be transferred to: avatar, display name and status.
 */
public class AgentTransferAdapter extends CommonAdapter<Agent> {

    public AgentTransferAdapter(List<Agent> agents, Context context) {
        super(context, agents);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.agent_transfer_list_item, parent, false);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.list_item_agent_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.list_item_agent_status);
            // The else branch reads this tag back when the view is reused.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Agent agent = getItem(position);
        // Agents without a photo show the default agent avatar.
        if (TextUtils.isEmpty(agent.getPhoto())) {
            Glide.with(context).load(R.mipmap.agent).into(holder.headImg);
        } else {
            Glide.with(context).load(agent.getPhoto()).into(holder.headImg);
        }
        holder.tvName.setText(agent.getDisplayName());
        // TextUtils.equals accepts null, so a missing status falls through to offline.
        if (TextUtils.equals("online", agent.getStatus())) {
            holder.tvStatus.setText(R.string.online);
        } else if (TextUtils.equals("busy", agent.getStatus())) {
            holder.tvStatus.setText(R.string.busy);
        } else {
            holder.tvStatus.setText(R.string.offline);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView headImg;
        TextView tvName;
        TextView tvStatus;
    }
}
