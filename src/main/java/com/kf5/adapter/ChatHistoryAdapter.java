/*
 * Renders finished chat sessions, one row per ChatHistory, showing the visitor's display name, the
 * agent name, the chat's end time, its logo image and an optional rating label. Rows are inflated
 * from history_chat_listitem only when no recycled view exists, and a ButterKnife-bound ViewHolder
 * kept in the row tag supplies the views. Rating labels come from a string array read once at
 * construction and are shown only when Preferences.showIMRating allows it.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kf5.chat.entity.Agent;
import com.kf5.chat.entity.ChatHistory;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.Visitor;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;
import com.kf5.view.CircleImageView;
import com.norrelin.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatHistoryAdapter extends CommonAdapter<ChatHistory> {

    /**
     * Labels from R.array.history_rating, indexed by the integer rating string of a chat.
     */
    private String[] ratingArray;

    public ChatHistoryAdapter(Context context, List<ChatHistory> datas) {
        super(context, datas);

        ratingArray = context.getResources().getStringArray(R.array.history_rating);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_chat_listitem , parent , false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChatHistory chatHistory = getItem(position);
        if (chatHistory != null) {
            Visitor visitor = chatHistory.getVisitor();
            if (visitor != null) {
                viewHolder.tvVisitorName.setText(visitor.getDisplayName(true));
            }
            Agent agent = chatHistory.getAgent();
            if (agent != null) {
                viewHolder.tvAgentName.setText("客服"+":"+agent.getName());
            }
            IMChat imChat = chatHistory.getChat();
            if (imChat != null) {
                viewHolder.tvDate.setText(Utils.getAllTime(imChat.getEnd()));
                ImageLoader.getInstance().displayImage(imChat.getLogoUrl() , viewHolder.headImg);
                String rating = imChat.getRating();
                boolean showRating = Preferences.showIMRating(context);
                // The rating view is shown only when the preference is on and the chat has a
                // rating; otherwise GONE removes it from the layout.
                if (showRating && !TextUtils.isEmpty(rating)) {
                    viewHolder.tvRating.setVisibility(View.VISIBLE);
                    try {
                        // The rating text is used as an array index: "2" shows ratingArray[2]; a
                        // non-numeric or out-of-range value throws, and the exception is caught
                        // and printed here.
                        int Irating = Integer.parseInt(rating);
                        viewHolder.tvRating.setText(ratingArray[Irating]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.tvRating.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; its constructor binds all five annotated
     * fields from the inflated row.
     */
    static class ViewHolder {
        @Bind(R.id.headImg)
        CircleImageView headImg;
        @Bind(R.id.tvVisitorName)
        TextView tvVisitorName;
        @Bind(R.id.tvDate)
        TextView tvDate;
        @Bind(R.id.tvAgentName)
        TextView tvAgentName;
        @Bind(R.id.tvRating)
        TextView tvRating;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
