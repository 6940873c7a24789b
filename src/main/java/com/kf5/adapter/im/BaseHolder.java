/*
 * Holds the views every chat row shares (date header, avatar and sender name) and fills them from
 * the adapter's message at one position. initData must run before setUpCommonUI, because
 * setUpCommonUI reads the stored context, adapter, position, direction and message. The view
 * fields are assigned by the generated binder.
 */
package com.kf5.adapter.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.kf5.chat.entity.IMMessage;
import com.kf5.utils.Utils;
import com.kf5.view.CircleImageView;
import com.norrelin.ui.R;

class BaseHolder {
    @Bind(R.id.tvDate)
    TextView tvDate;
    @Bind(R.id.message_item_head_img)
    CircleImageView headImg;
    @Bind(R.id.tv_name)
    TextView tvName;

    protected Context context;
    protected MessageAdapter messageAdapter;
    protected int position;
    protected boolean isReceive;
    protected IMMessage message;

    void initData(Context context, MessageAdapter messageAdapter, int position, boolean isReceive) {
        this.messageAdapter = messageAdapter;
        this.context = context;
        // The message is fetched once here and reused by setUpCommonUI, so it reflects the
        // adapter's item at the time of binding.
        message = messageAdapter.getItem(position);
        this.position = position;
        this.isReceive = isReceive;
    }

    void setUpCommonUI() {
        // Received messages show the end-user icon, and sent ones show the agent icon.
        Glide.with(context).load(isReceive ? R.mipmap.end_user : R.mipmap.agent).into(headImg);
        toggleDateViewVisibility();
        bindNameTextViewData(message.getName());
    }

    // The date is shown on the first item and whenever more than 120 has passed since the previous message
    private void toggleDateViewVisibility() {
        // The first row always shows its date, since it has no earlier message to compare against.
        if (position == 0) {
            tvDate.setText(Utils.getDetailTime(message.getCreated()));
            tvDate.setVisibility(View.VISIBLE);
        } else {
            IMMessage lastMessage = messageAdapter.getItem(position - 1);
            // For example, created times 1000 and 1121 differ by 121, so the date shows. Times
            // 1000 and 1120 differ by exactly 120, which hides it, and a null previous item hides
            // it too.
            if (lastMessage != null && message.getCreated() - lastMessage.getCreated() > 120) {
                tvDate.setText(Utils.getDetailTime(message.getCreated()));
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.GONE);
            }
        }
    }

    private void bindNameTextViewData(String name) {
        // A null or empty name hides the label, and visibility is only changed when it differs
        // from the current state.
        if (TextUtils.isEmpty(name)) {
            if (tvName.getVisibility() != View.GONE) {
                tvName.setVisibility(View.GONE);
            }
        } else {
            if (tvName.getVisibility() != View.VISIBLE) {
                tvName.setVisibility(View.VISIBLE);
            }
            tvName.setText(name);
        }
    }
}
