/*
 * Shows the extra-actions panel of a chat screen: album, camera, quick reply, transfer, rating,
 * video chat, agent invite and private chat. Each tap is forwarded as an OtherType to the hosting
 * ChatActivity, which must be the activity the fragment attaches to. Which entries are visible or
 * enabled depends on the account's UserControl switches, the stored rating for the chat, and
 * ChatActivity's hasInvitedAgent and isMineChat flags. The activity reaches back through
 * onClick(String) for a rating and onInviteAgent for an invite change.
 */
package com.kf5.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kf5.api.ChatByOtherClickListener;
import com.kf5.api.ChatByOtherClickListener.OtherType;
import com.kf5.app.UserApplication;
import com.kf5.db.KF5SQLManager;
import com.kf5.utils.Preferences;
import com.norrelin.ui.ChatActivity;
import com.norrelin.ui.R;

import java.util.Timer;
import java.util.TimerTask;

public class ChatByOthersFragment extends Fragment implements
        View.OnClickListener, ChatActivity.OnSatisfactionCallBack {

    @Bind(R.id.tvAlbum)
    TextView tvAlbum;
    @Bind(R.id.tvCamera)
    TextView tvCamera;
    @Bind(R.id.tvQuickReply)
    TextView tvQuickReply;
    @Bind(R.id.tvAgentTransfer)
    TextView tvAgentTransfer;
    @Bind(R.id.tvGetSatisfaction)
    TextView tvGetSatisfaction;
    @Bind(R.id.tvVideoChat)
    TextView tvVideoChat;// 发起视频聊天
    @Bind(R.id.tvInviteAgent)
    TextView tvInviteAgent;// 邀请客服
    @Bind(R.id.tvChatPrivate)
    TextView tvChatPrivate;//私聊

    private View view;
    private boolean isEnable = true;
    private Timer timer;
    private ChatByOtherClickListener listener;
    private ChatActivity chatActivity;
    private String rating;
    private int chat_id;

    private boolean isMultiChatEnable;

    @SuppressLint("ValidFragment")
    public ChatByOthersFragment() {
    }

    /**
     * Passes chat_id through the arguments Bundle so it survives the fragment being recreated;
     * onCreate reads it back.
     */
    public static ChatByOthersFragment getInstance(int chat_id) {
        ChatByOthersFragment fragment = new ChatByOthersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chat_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments chat_id falls back to 0, and onClick then leaves the private-chat set
        // untouched, since it adds or removes only ids above 0.
        chat_id = getArguments() != null ? getArguments().getInt("chat_id") : 0;
        rating = KF5SQLManager.getRatingByChatId(getActivity(), chat_id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // ChatActivity serves as the satisfaction callback, the click listener and the source of
        // invite state for setWidgetConfig, so any other host activity throws here.
        if (activity instanceof ChatActivity) {
            chatActivity = (ChatActivity) activity;
            chatActivity.setOnSatisfactionCallBack(this);
            listener = chatActivity;
            isMultiChatEnable = Preferences.getUserControl(activity).isMultiAgentsChatEnabled();
        } else {
            throw new IllegalArgumentException(activity
                    + " must implement interface "
                    + ChatByOtherClickListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.chat_by_others_layout, null, false);
        timer = new Timer();
        // Must run before bindListener, which uses the bound TextViews.
        ButterKnife.bind(this, view);
        bindListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void bindListener() {
        tvAgentTransfer.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvGetSatisfaction.setOnClickListener(this);
        tvQuickReply.setOnClickListener(this);
        // Only a videoEnable of exactly 1 shows the video entry; 0 or any other value hides it.
        if (Preferences.getUserControl(getActivity()).getVideoEnable() == 1) {
            tvVideoChat.setOnClickListener(this);
        } else {
            tvVideoChat.setVisibility(View.GONE);
        }

        if(isMultiChatEnable){
            tvInviteAgent.setOnClickListener(this);
        }else {
            tvInviteAgent.setVisibility(View.GONE);
            tvChatPrivate.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(rating)) {
        } else {
            dealRating(rating);
        }
        // Runs after the rating step, so when no agent is invited, or the invited chat is
        // isMineChat, it enables the rating entry again after dealRating disabled it.
        setWidgetConfig();

        // The label follows the application-wide private-chat set, so the state outlasts this
        // fragment instance; onClick later picks its action by comparing against these two
        // strings.
        if(UserApplication.getInstance().containPrivateChatId(chat_id)){
            tvChatPrivate.setText(R.string.exit_chat_private);
        }else {
            tvChatPrivate.setText(R.string.chat_private);
        }
        tvChatPrivate.setOnClickListener(this);
    }

    /**
     * With no invited agent, transfer, invite and rating are enabled and private chat is hidden.
     * Once an agent is invited, transfer is disabled and private chat is shown, while invite and
     * rating stay enabled only if isMineChat is true. Invite and private chat change only while
     * the invite entry is visible, so with multi-agent chat off they stay hidden.
     */
    public void setWidgetConfig() {
        if (!chatActivity.hasInvitedAgent) {// 未邀请
            tvAgentTransfer.setEnabled(true);
            if(isTvInviteAgentVisible()){
                tvInviteAgent.setEnabled(true);
                tvChatPrivate.setVisibility(View.GONE);
            }
            tvGetSatisfaction.setEnabled(true);
        } else {// 已邀请
            if (chatActivity.isMineChat) {
                tvAgentTransfer.setEnabled(false);
                if(isTvInviteAgentVisible()) {
                    tvInviteAgent.setEnabled(true);
                    tvChatPrivate.setVisibility(View.VISIBLE);
                }
                tvGetSatisfaction.setEnabled(true);
            } else {
                tvAgentTransfer.setEnabled(false);
                if(isTvInviteAgentVisible()) {
                    tvInviteAgent.setEnabled(false);
                    tvChatPrivate.setVisibility(View.VISIBLE);
                }
                tvGetSatisfaction.setEnabled(false);
            }
        }

    }

    /**
     * The null check covers calls made after onDestroyView has cleared the bound fields.
     */
    private boolean isTvInviteAgentVisible(){
        return tvInviteAgent!=null&&tvInviteAgent.getVisibility()==View.VISIBLE;
    }

    private void dealRating(String rating) {
        // With IM rating display off, any rating shows a fixed label instead of its own text.
        if (getActivity() != null && Preferences.showIMRating(getActivity())) {
            try {
                if (!TextUtils.isEmpty(rating)) {
                    String[] arr_rating = getActivity().getResources().getStringArray(R.array.history_rating);

                    // The stored rating is an index into history_rating, so "2" shows the third
                    // entry. A non-numeric value or an index past the end of the array throws, and
                    // the catch then shows the raw rating string.
                    int index = Integer.parseInt(rating);

                    tvGetSatisfaction.setText(arr_rating[index]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvGetSatisfaction.setText(rating);
            }
        } else {
            tvGetSatisfaction.setText("已评价");
        }

        // Runs on every path, so once a rating is shown the entry cannot be tapped from here.
        tvGetSatisfaction.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvQuickReply:
                if (listener != null) {
                    listener.onClickIndex(OtherType.ShortCutReply);
                }
                break;
            case R.id.tvAgentTransfer:
                if (listener != null) {
                    listener.onClickIndex(OtherType.AgentTransfer);
                }
                break;
            case R.id.tvAlbum:
                if (listener != null) {
                    listener.onClickIndex(OtherType.Album);
                }
                break;
            case R.id.tvCamera:
                if (listener != null) {
                    listener.onClickIndex(OtherType.Camera);
                }
                break;
            case R.id.tvVideoChat:// 发起视频聊天
                try {
                    if (listener != null) {
                        listener.onClickIndex(OtherType.VideoChat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tvInviteAgent:// 邀请客服
                if (listener != null) {
                    listener.onClickIndex(OtherType.AgentInvite);
                }
                break;

            case R.id.tvChatPrivate:
                // The action is picked by the label's current text: the chat_private text enters
                // private chat and flips the label to exit_chat_private, and the reverse; any
                // other text does nothing.
                String chatPrivateText = tvChatPrivate.getText().toString();
                if(TextUtils.equals(chatPrivateText,v.getContext().getString(R.string.chat_private))){

                    tvChatPrivate.setText(R.string.exit_chat_private);
                    if (listener != null) {
                        listener.onClickIndex(OtherType.ChatPrivate);
                    }

                    if(chat_id>0){
                        UserApplication.getInstance().addPrivateChatId(chat_id);
                    }

                }else if(TextUtils.equals(chatPrivateText,v.getContext().getString(R.string.exit_chat_private))){

                    tvChatPrivate.setText(R.string.chat_private);
                    if (listener != null) {
                        listener.onClickIndex(OtherType.ExitChatPrivate);
                    }

                    if(chat_id>0){
                        UserApplication.getInstance().removePrivateChatId(chat_id);
                    }
                }

                break;

            case R.id.tvGetSatisfaction:
                try {
                    // Throttles rating requests: a tap at 0 s sends one and clears isEnable, a tap
                    // at 5 s only shows a toast, and the timer task sets isEnable back at 10 s.
                    if (isEnable) {
                        if (listener != null) {
                            listener.onClickIndex(OtherType.Rating);
                        }
                        isEnable = false;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                isEnable = true;
                            }
                        };
                        timer.schedule(task, 10000);
                    } else {
                        isEnable = false;
                        Toast.makeText(getActivity(), "请勿频繁发送评价请求",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(String v) {
        try {
            dealRating(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInviteAgent() {
        try {
            setWidgetConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
