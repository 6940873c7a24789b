/*
 * Holds the views of a system message row and fills them. The constructor binds the views,
 * initData stores the message, and setUpUI then sets the text by type: a member join shows the
 * name with the formatted created time, a member leave shows only the name, and chat.system shows
 * the message text. The date view is hidden in every case, even with no message.
 */
package com.kf5.adapter.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kf5.chat.entity.IMMessage;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

class SystemHolder {
    @Bind(R.id.tvDate)
    TextView tvDate;
    @Bind(R.id.message_item_system)
    TextView messageItemSystem;
    private IMMessage message;

    SystemHolder(View convertView) {
        ButterKnife.bind(this, convertView);
    }

    void initData(IMMessage message) {
        this.message = message;
    }

    void setUpUI() {
        if (message != null) {
            if (TextUtils.equals("chat.memberjoin", message.getType())) {
                messageItemSystem.setText(message.getName() + " \u52a0\u5165\u5bf9\u8bdd " + Utils.getAllTime(message.getCreated()));

            } else if (TextUtils.equals("chat.memberleave", message.getType())) {
                messageItemSystem.setText(message.getName() + " \u79bb\u5f00\u4f1a\u8bdd");
            } else if (TextUtils.equals("chat.system", message.getType())) {
                messageItemSystem.setText(message.getMessage());
            }
        }
        tvDate.setVisibility(View.GONE);
    }
}
