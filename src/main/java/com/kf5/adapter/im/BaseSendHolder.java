/*
 * Drives the delivery state of a sent chat row. setUpSendMessageUI shows a spinner while sending,
 * a failed badge that opens a resend prompt, or a recall notice once sent. Confirming that prompt
 * posts a ChatEventModel with a type-specific code and the row position on the default EventBus.
 * Views are bound in the constructor, so each instance is tied to one row view.
 */
package com.kf5.adapter.im;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.eventmodel.ChatEventModel;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.view.MessageBox;
import com.norrelin.ui.ChatActivity;
import com.norrelin.ui.R;

import de.greenrobot.event.EventBus;

class BaseSendHolder {
    @Bind(R.id.progress_layout)
    RelativeLayout progressLayout;
    @Bind(R.id.progressbar)
    FrameLayout progressbar;
    @Bind(R.id.tv_recalled_tip)
    TextView tvRecallTip;
    private final MessageAdapter messageAdapter;
    private final Context context;

    BaseSendHolder(View view, MessageAdapter adapter) {
        ButterKnife.bind(this, view);
        messageAdapter = adapter;
        context = view.getContext();
    }

    /**
     * Status -1 is failure, 0 is success and 1 to 3 are sending, as marked; any other value leaves
     * the views unchanged.
     */
    void setUpSendMessageUI(IMMessage message, MessageType messageType, int position) {
        switch (message.getSendStatus()) {
            //发送失败
            case -1: {
                tvRecallTip.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                progressLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.message_send_failed_img_drawable));
                // A fresh listener is attached on each call, so it carries this row's current type
                // and position.
                progressLayout.setOnClickListener(new MessageResendListener(messageType, position));
                // The failed badge is shown either way but only accepts taps while the adapter's
                // isResendAble flag is set.
                if (messageAdapter.isResendAble) {
                    progressLayout.setEnabled(true);

                } else {
                    progressLayout.setEnabled(false);
                }

            }
            break;
            //发送成功
            case 0: {
                progressbar.setVisibility(View.GONE);
                progressLayout.setBackgroundColor(Color.TRANSPARENT);
                // Clearing the listener here and in the sending branch stops a reused row that
                // earlier failed from still offering a resend.
                progressLayout.setOnClickListener(null);
                // The recall tip only appears for successfully sent messages with recall status 1;
                // the other branches hide it.
                if (message.getRecalledStatus() == 1) {
                    tvRecallTip.setVisibility(View.VISIBLE);
                } else {
                    tvRecallTip.setVisibility(View.GONE);
                }
            }
            break;
            //发送中
            case 1:
            case 2:
            case 3: {
                progressbar.setVisibility(View.VISIBLE);
                progressLayout.setBackgroundColor(Color.TRANSPARENT);
                progressLayout.setOnClickListener(null);
                tvRecallTip.setVisibility(View.GONE);
            }
            break;

        }
    }

    private class MessageResendListener implements View.OnClickListener {
        private final MessageType messageType;
        private final int position;

        MessageResendListener(MessageType messageType, int position) {
            this.messageType = messageType;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The prompt is only shown when the row's context is a ChatActivity; otherwise the tap
            // does nothing.
            if (!(context instanceof ChatActivity)) {
                return;
            }
            // The outer listener is captured so the dialog callback can read its message type and
            // position.
            MessageResendListener listener = this;
            MessageBoxUtils.MessageboxListener messageboxListener = new MessageBoxUtils.MessageboxListener() {
                @Override
                public void doSomethingAfterButtonClick(MessageBox messageBox) {
                    messageBox.dismiss();
                    // Text, voice, image and video post event codes 7, 8, 13 and 18 with the row
                    // position; other types only dismiss the box.
                    switch (listener.messageType) {
                        case TEXT: {
                            EventBus.getDefault().post(new ChatEventModel(7, listener.position));
                            break;
                        }
                        case VOICE: {
                            EventBus.getDefault().post(new ChatEventModel(8, listener.position));
                            break;
                        }
                        case IMAGE: {
                            EventBus.getDefault().post(new ChatEventModel(13, listener.position));
                            break;
                        }
                        case VIDEO: {
                            EventBus.getDefault().post(new ChatEventModel(18, listener.position));
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
            // Asks whether to resend the message, with cancel and resend buttons, handing over the
            // callback that dismisses the box and posts the event.
            MessageBoxUtils.showTipDialogWithTwoBtnOperations(context, "是否重发消息?", "取消", "重发", messageboxListener);

        }
    }
}
