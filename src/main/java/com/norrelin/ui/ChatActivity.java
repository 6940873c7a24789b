/*
 * Runs a chat screen. It loads stored messages for the chat named by the launching intent, lists
 * them, and sends text, image, voice and video messages by appending each one locally and posting
 * a ServiceEventModel on EventBus. Incoming ChatEventModel events reach onEventMainThread, which
 * updates status and names, appends or recalls messages and resends failed items. A global layout
 * listener infers the soft keyboard from how much of the window is covered, resizes the root
 * layout, and shows or hides the container shared by the emoji and extra-action panels. chatId,
 * showWhat and messageArrayList are the state these paths share.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.kf5.adapter.im.MessageAdapter;
import com.kf5.api.ChatByOtherClickListener;
import com.kf5.api.EmojiFragmentClickCallBack;
import com.kf5.api.VoicePlayListener;
import com.kf5.app.UserApplication;
import com.kf5.builder.IMMessageSendBuilder;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.Upload;
import com.kf5.chat.entity.Visitor;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.ChatEventModel;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.db.KF5SQLManager;
import com.kf5.emojicon.EmojiconEditText;
import com.kf5.emojicon.EmojiconGridFragment;
import com.kf5.emojicon.EmojiconsFragment;
import com.kf5.emojicon.emoji.Emojicon;
import com.kf5.entity.KeyBoardHolder;
import com.kf5.fragment.ChatByOthersFragment;
import com.kf5.fragment.EmojiFragment;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.CameraDisplayManager;
import com.kf5.manager.ImageCompressManager;
import com.kf5.manager.PermissionManager;
import com.kf5.matisse.ImageSelectorManager;
import com.kf5.utils.ActivityUtils;
import com.kf5.utils.DefaultTextWatcher;
import com.kf5.utils.IMMessageUtils;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.StatusBarUtil;
import com.kf5.utils.ToastUtil;
import com.kf5.utils.Utils;
import com.kf5.view.AudioRecordButton;
import com.kf5.view.ChatListView;
import com.kf5.view.NewMessagePopwindow;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The activity is itself the listener for its clicks, list scrolling, finished voice recordings,
 * emoji picks, the others panel and the new-message popup. The panels and fragments it hosts
 * therefore call back into these methods instead of keeping their own copy of the chat state.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener,
        ChatByOtherClickListener, EmojiconGridFragment.OnEmojiconClickedListener, NewMessagePopwindow.onPopwindowClickListener,
        AbsListView.OnScrollListener, AudioRecordButton.AudioFinishRecorderListener, EmojiFragmentClickCallBack {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each must
     * stay distinct.
     */
    private static final int CHOICE_IMG_FROM_CAMERA = 100;
    private static final int CHOICE_IMG_FROM_FILE = 200;
    private static final int ACTIVITY_AGENT_TRANSFER = 400;
    private static final int CODE_INVITE_AGENT = 500;
    /**
     * Panel states stored in showWhat, where 0 means nothing is shown. The values are only
     * compared for equality, so they need only differ from each other and from 0. The emoji and
     * others entries in viewMapping carry SHOW_EMOTION and SHOW_OTHER as their show types.
     */
    private static final int SHOW_EMOTION = 16;
    private static final int SHOW_OTHER = 17;
    private static final int SHOW_KEYBOARD = 1;
    @Bind(R.id.chat_back_img)
    ImageView chatBackImg;
    @Bind(R.id.chat_user_name)
    TextView chatUserName;
    @Bind(R.id.chat_control_img)
    ImageView chatMoreControlImg;
    @Bind(R.id.chat_listview)
    ChatListView chatListview;
    @Bind(R.id.imageChatByVoice)
    ImageView imageChatByVoice;
    @Bind(R.id.textviewVoiceHint)
    AudioRecordButton textviewVoiceHint;
    @Bind(R.id.chat_with_text)
    EmojiconEditText chatWithEditText;
    @Bind(R.id.imageChatByEmoji)
    ImageView imageChatByEmoji;
    @Bind(R.id.layout_edittext_and_emoji)
    RelativeLayout layoutEdittextAndEmoji;
    @Bind(R.id.imageChatByOthers)
    ImageView imageChatByOthers;
    @Bind(R.id.textviewSendMsg)
    TextView textviewSendMsg;
    @Bind(R.id.root_view)
    LinearLayout layoutRootView;
    @Bind(R.id.top_layout)
    RelativeLayout topLayout;
    @Bind(R.id.layout_container)
    FrameLayout layoutContainer;
    @Bind(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @Bind(R.id.chatComponentContainer)
    LinearLayout chatComponentContainer;
    /**
     * chatId is the chat this screen shows, and onNewIntent replaces it. newChatId holds the chat
     * of the last message that showNewMsgToast handled, and it is what onNewIntent switches to.
     */
    private int chatId;
    private int newChatId;
    /**
     * Passed with chatId to every KF5SQLManager.getMessageList call. It is -1 when the intent
     * lacks it or after a chat switch, until a chat event in case 2 supplies prev_id.
     */
    private int prevChatId;
    private int visitor_id;
    private int agentId;
    /**
     * Set from the chat event in case 2: it is true when the logged-in user's id equals the value
     * read from agent_ids.
     */
    public boolean isMineChat;
    private Activity activity;
    private NewMessagePopwindow popwindow;
    private MessageAdapter adapter;
    /**
     * Backing list of the MessageAdapter. Every append, removal or in-place change here must be
     * followed by adapter.notifyDataSetChanged before the list shows it. The positions carried by
     * resend events index into this list.
     */
    private List<IMMessage> messageArrayList = new ArrayList<>();
    /**
     * True while the send button is shown in place of the others button. It makes the grow
     * animation run once per switch to non-blank text, not on every keystroke.
     */
    private boolean isChangeText;
    private String type;
    private String visitorName = "";
    private String status = "";
    private String agentName = "";
    /**
     * Id of the last chat reported as close or end in case 4, recorded even when it is another
     * chat. onNewIntent compares the new chatId against it to decide whether to hide the input
     * bar.
     */
    private int closeId;
    /**
     * Set when a forced-login event arrives. After that, onActivityResult drops captured or picked
     * media instead of sending it.
     */
    private boolean isForceClose;
    private OnSatisfactionCallBack onSatisfactionCallBack;
    /**
     * Public flag that follows the cochat value of chat events. It also becomes true when
     * InviteAgentActivity returns OK.
     */
    public boolean hasInvitedAgent;
    /**
     * Which panel is shown: 0 none, SHOW_KEYBOARD, SHOW_EMOTION or SHOW_OTHER.
     */
    private int showWhat;
    /**
     * Views that hideAllViewExceptKeyBoard hides together when the keyboard or another panel takes
     * over.
     */
    private List<View> showViewList;
    /**
     * Last measured keyboard height in pixels. 400 is only the starting value and is replaced the
     * first time a shown keyboard is measured. The container is resized only when this value
     * changes.
     */
    private int keyboardHeight = 400;
    /**
     * mHiddenHeight is the covered height while the keyboard is down, such as a navigation bar.
     * mShownHeight is the keyboard alone: the covered height minus mHiddenHeight.
     */
    private int mHiddenHeight;
    private int mShownHeight;
    /**
     * frame is the root layout whose height refreshFrame adjusts. container is the area that hosts
     * the emoji and others fragments.
     */
    private View frame;
    private View container;
    private boolean mIsKeyboardShow;
    /**
     * Maps each bottom button to the show type and view it toggles. onClick looks up the emoji and
     * others buttons here.
     */
    private Map<View, KeyBoardHolder> viewMapping;
    private View rootView;
    /**
     * Covered height seen on the previous layout pass. detectKeyBoardState compares against it to
     * skip the state updates when nothing changed.
     */
    private int mLastCoverHeight;
    private int mNavigationBarHeight;

    /**
     * The callback may stay null, and both call sites check for that before using it.
     */
    public void setOnSatisfactionCallBack(OnSatisfactionCallBack onSatisfactionCallBack) {
        this.onSatisfactionCallBack = onSatisfactionCallBack;
    }

    /**
     * Swaps the others button and the send button as the input goes from blank to non-blank and
     * back. Whitespace-only text counts as blank, so the send button never appears for it.
     */
    private TextWatcher textWatcher = new DefaultTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The blank branch runs on every edit that leaves the field blank, so it replays the
            // grow animation on the others button each time. The non-blank branch is guarded by
            // isChangeText, so typing more characters does not restart its animation.
            if (s == null || TextUtils.equals(s.toString().trim(), "")) {
                isChangeText = false;
                // Scales the view from 0 to full size about its centre over 200 ms. fillAfter
                // false leaves no transform once the animation ends.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                imageChatByOthers.setAnimation(scaleAnimation);
                scaleAnimation.setDuration(200);
                scaleAnimation.setFillAfter(false);
                scaleAnimation.start();
                textviewSendMsg.setVisibility(View.INVISIBLE);
                imageChatByOthers.setVisibility(View.VISIBLE);

            } else {
                if (!isChangeText) {
                    isChangeText = true;
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    textviewSendMsg.setAnimation(scaleAnimation);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setFillAfter(false);
                    scaleAnimation.start();
                    imageChatByOthers.setVisibility(View.INVISIBLE);
                    textviewSendMsg.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made transparent only when a status bar height exists. A coloured view of
        // that height is then inserted at index 0 of the root layout to fill the space under the
        // status bar.
        boolean hasStatusBarView = StatusBarUtil.getStatusBarHeight(this) > 0;
        if (hasStatusBarView) {
            ActivityUtils.setTransparentStatusBar(this);
        }
        // Views must be inflated before ButterKnife.bind, and bind must run before any bound
        // field, such as layoutRootView, is used.
        setContentView(R.layout.activity_chat);
        // Registration happens before getEventBusData posts its requests, so any ChatEventModel
        // posted from then on reaches onEventMainThread.
        EventBus.getDefault().register(this);
        activity = this;
        ButterKnife.bind(this);
        UserApplication.getInstance().addActivityToTask(ChatActivity.class.getName());
        if (hasStatusBarView) {
            layoutRootView.addView(StatusBarUtil.createStatusBarView(this, getResources().getColor(R.color.titlebar_bg)), 0);
        }
        // Absent extras fall back to -1 for chat_id and prev_id, and to 0 for visitor_id. The
        // string extras may be null, which the isEmpty and equals checks below tolerate.
        chatId = getIntent().getIntExtra("chat_id", -1);
        setChatComponentContainerBg(chatId);
        prevChatId = getIntent().getIntExtra("prev_id", -1);
        visitorName = getIntent().getStringExtra("display_name");
        visitor_id = getIntent().getIntExtra("visitor_id", 0);
        type = getIntent().getStringExtra("type");
        status = getIntent().getStringExtra("status");
        if (!TextUtils.isEmpty(visitorName)) {
            chatUserName.setText(visitorName);
        }
        // A chat with status end or close opens with no input bar. A later chat event or
        // onNewIntent can show the bar again.
        if (TextUtils.equals("end", status) || TextUtils.equals("close", status)) {
            bottomLayout.setVisibility(View.GONE);
        }
        // The order matters. The listeners and keyboard tracking need the bound views.
        // initModelAndParams creates the popup that showNewMsgToast uses. initData creates the
        // adapter before getEventBusData calls notifyDataSetChanged on it.
        bindListener();
        initKeyBoardParams();
        initModelAndParams();
        initData();
        getEventBusData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so the audio permission request repeats until it is
        // granted. Once granted, the list is redrawn.
        if (!PermissionManager.hasPermissions(this, PermissionManager.PERMISSION_RECORD_AUDIO)){
            PermissionManager.requestPermission(this, new PermissionManager.OnPermissionResult() {
                @Override
                public void onPermissionGranted() {
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }, PermissionManager.PERMISSION_RECORD_AUDIO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Leaving the screen zeroes the chat's unread count in the database and pauses voice
            // playback. Failures are only logged.
            KF5SQLManager.updateUnReadCountWithZeroByChatId(activity, chatId);
            VoicePlayListener.getInstance().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts three service events, then fills the list from the database with messages of chatId
     * and prevChatId. They are inserted at index 0, so anything already in the list stays after
     * them.
     */
    private void getEventBusData() {
        EventBus.getDefault().post(new ServiceEventModel(2, chatId));
        EventBus.getDefault().post(new ServiceEventModel(3, chatId));
        EventBus.getDefault().post(new ServiceEventModel(28, ""));
        // 0 is passed where the scroll handler passes the creation time of the oldest loaded
        // message.
        List<IMMessage> currentMessages = KF5SQLManager.getMessageList(getBaseContext(), 0, chatId, prevChatId);
        messageArrayList.addAll(0, currentMessages);
        adapter.notifyDataSetChanged();
        chatListview.postUpdateContent();
    }

    @Override
    protected void onDestroy() {
        // All teardown steps share one try block. An exception in one step is logged and the steps
        // after it are skipped.
        super.onDestroy();
        try {
            UserApplication.getInstance().removeActivityFromTask(ChatActivity.class.getName());
            EventBus.getDefault().post(new ServiceEventModel(7, ""));
            // Unregistering stops further event delivery while the adapter, the recorder and the
            // database are being released.
            EventBus.getDefault().unregister(this);
            System.gc();
            if (adapter != null) {
                adapter.onDestroy();
            }
            if (textviewVoiceHint != null) {
                textviewVoiceHint.releaseResource();
            }
            KF5SQLManager.releaseDB(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus calls this on the main thread for each ChatEventModel, so views can be updated
     * directly. Most branches catch and log their own exceptions, so a malformed payload leaves
     * the screen as it was. A return inside a branch ends the whole handler.
     */
    public void onEventMainThread(ChatEventModel event) {
        if (event == null) {
            return;
        }
        int eventCode = event.getEventCode();
        switch (eventCode) {
            // The payload is a JSON string whose data object describes a visitor. The title
            // changes only when that visitor is the one of this chat.
            case 0:
                try {
                    JSONObject object = JSONObject.parseObject((String) event.getObject());
                    JSONObject jsonObject = object.getJSONObject("data");
                    Visitor visitor = ChatEntityBuilder.buildVisitor(jsonObject);
                    if (visitor_id == visitor.getId()) {
                        chatUserName.setText(visitor.getDisplayName(true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // The data object describes this chat. This branch updates the input bar from
                // status, the visitor and agent names, and the agent id and message type given to
                // the adapter. It also updates prev_id and the cochat flag, then posts a follow-up
                // event for this.chatId.
                try {
                    JSONObject jsonObject = JSONObject.parseObject((String) event.getObject());
                    JSONObject data = jsonObject.getJSONObject("data");
                    status = data.getString("status");
                    // The isShown guards skip redundant visibility changes. end and close hide the
                    // input bar, and any other status shows it.
                    if (TextUtils.equals("end", status) || TextUtils.equals("close", status)) {
                        if (bottomLayout.isShown()) {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (!bottomLayout.isShown()) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    visitor_id = data.getIntValue("visitor_id");
                    JSONObject visitorJsonObject = data.getJSONObject("Visitor");
                    visitorName = visitorJsonObject.getString("display_name");
                    chatUserName.setText(visitorName);
                    JSONObject agentObject = data.getJSONObject("Agent");
                    agentName = agentObject.getString("display_name");
                    agentId = agentObject.getIntValue("id");
                    adapter.setAgentId(agentId);
                    String type = data.getString("type");
                    adapter.setMessageOriginType(type);
                    prevChatId = data.getIntValue("prev_id");
                    int cochat = data.getIntValue("cochat");
                    hasInvitedAgent = cochat == 1;
                    // This local hides the chatId field within the branch. It holds agent_ids for
                    // the comparison with the logged-in user, while this.chatId below still names
                    // the chat.
                    int chatId = data.getIntValue("agent_ids");
                    isMineChat = Preferences.getUser(this).getUser_id() == chatId;
                    EventBus.getDefault().post(new ServiceEventModel(36, this.chatId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // isForceClose is set first, so media results that arrive later are not sent.
                    // The event type only decides the boolean passed to the login screen.
                    isForceClose = true;
                    EventParams eventParams = (EventParams) event.getObject();
                    if (TextUtils.equals("relogin", eventParams.type)) {
                        Utils.startToLoginActivity(activity, eventParams.text, true);
                    } else {
                        Utils.startToLoginActivity(activity, eventParams.text, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // Here the payload is already a JSONObject, not a string. A close or end for
                    // this chat hides the input bar and turns off resending. cochat is applied
                    // only when the key is present.
                    JSONObject object = (JSONObject) event.getObject();
                    String status = object.getString("status");
                    if (TextUtils.equals("close", status) || TextUtils.equals("end", status)) {
                        closeId = object.getIntValue("id");
                        if (chatId == closeId) {
                            this.status = "end";
                            bottomLayout.setVisibility(View.GONE);
                            adapter.setIsResendAble(false);
                        }
                    }
                    if (object.containsKey("cochat")) {
                        this.hasInvitedAgent = object.getIntValue("cochat") == 1;
                    }
                    // If the others panel is currently shown, it is told to reapply its widget
                    // configuration after the flags change.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
                    if (fragment instanceof ChatByOthersFragment) {
                        ((ChatByOthersFragment) fragment).setWidgetConfig();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    // Handles a pushed batch. The messages, chats and visitors sections are each
                    // processed when present. A null list from buildImMessageList or
                    // buildVisitorList returns from the whole handler, which skips the sections
                    // after it.
                    JSONObject object = JSONObject.parseObject((String) event.getObject());
                    JSONObject value = object.getJSONObject("value");
                    if (value.containsKey("messages")) {
                        List<IMMessage> messages = ChatEntityBuilder.buildImMessageList(value);
                        if (messages == null) {
                            return;
                        }
                        boolean isRefresh = false;
                        List<IMMessage> tempMessageList = new ArrayList<>();
                        for (int i = 0, size = messages.size(); i < size; i++) {
                            IMMessage msg = messages.get(i);
                            if (msg == null) {
                                continue;
                            }
                            // Only messages of this chat touch the list; messages of other chats
                            // only raise the popup. For example, a batch holding one message for
                            // chatId and one for chat 9 appends the first and shows the popup for
                            // the second.
                            if (msg.getChatId() == chatId) {
                                if (!isRefresh) {
                                    isRefresh = true;
                                }
                                // A recalled message is not appended. Instead, the newest local
                                // message with the same message id, found by searching from the
                                // end, is marked recalled.
                                if (msg.getRecalledStatus() == 1){
                                    /*
                                    * 只是消息撤回了
                                    * */
                                    for(int j = messageArrayList.size() - 1;j >=0;j--){
                                        IMMessage message = messageArrayList.get(j);
                                        if (message.getMessageId() == msg.getMessageId()) {
                                            message.setRecalledStatus(1);
                                            break;
                                        }
                                    }
                                } else {
                                    tempMessageList.add(msg);
                                }

                            } else {
                                /*
                                * 显示提示
                                * */
                                showNewMsgToast(msg);
                            }
                        }
                        // New messages are appended together after the loop, and the list jumps to
                        // its last row. isRefresh is also set when the batch held only recalls, so
                        // those still redraw.
                        if (isRefresh) {
                            messageArrayList.addAll(tempMessageList);
                            adapter.notifyDataSetChanged();
                            chatListview.setSelection(messageArrayList.size() - 1);
                        }
                    }
                    if (value.containsKey("chats")) {
                        JSONArray chats = value.getJSONArray("chats");
                        if (chats != null) {
                            // Only the first chat entry is read. Its rating goes to the callback
                            // when that entry is this chat and carries both id and rating.
                            JSONObject jsonObject = chats.getJSONObject(0);
                            if (jsonObject.containsKey("id") && jsonObject.containsKey("rating")) {
                                int id = jsonObject.getIntValue("id");
                                if (id == chatId) {
                                    String rating = jsonObject.getString("rating");
                                    if (onSatisfactionCallBack != null) {
                                        onSatisfactionCallBack.onClick(rating);
                                    }
                                }
                            }
                        }
                    }
                    if (value.containsKey("visitors")) {
                        List<Visitor> visitors = ChatEntityBuilder.buildVisitorList(value);
                        if (visitors == null) {
                            return;
                        }
                        for (Visitor visitor : visitors) {
                            if (visitor == null) {
                                continue;
                            }
                            if (visitor_id == visitor.getId()) {
                                chatUserName.setText(visitor.getDisplayName(true));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    // Resends a failed text by list position. The message moves to the end of the
                    // list, gets send status 1, loses its stored row and is posted again under
                    // data with chat_id. The JSON object holds the same instance, so the status
                    // set after building it still travels with it.
                    int position = (Integer) event.getObject();
                    IMMessage message = messageArrayList.get(position);
                    JSONObject object = new JSONObject();
                    object.put("data", message);
                    object.put("chat_id", chatId);
                    messageArrayList.remove(message);
                    messageArrayList.add(message);
                    adapter.notifyDataSetChanged();
                    chatListview.postUpdateContent();
                    message.setSendStatus(1);
                    KF5SQLManager.deleteMessageById(activity, message.getId());
                    EventBus.getDefault().post(new ServiceEventModel(4, object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    // Resends a failed upload only while its local file still exists; otherwise it
                    // shows a toast. Unlike case 7, the status is set before the redraw, and the
                    // event code is 5, the same one sendVoiceMessage posts.
                    int position = (Integer) event.getObject();
                    IMMessage message = messageArrayList.get(position);
                    Upload upload = message.getUpload();
                    String localPath = upload.getLocalPath();
                    if (TextUtils.isEmpty(localPath)) {
                        Toast.makeText(activity, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(localPath);
                    if (file.exists()) {
                        messageArrayList.remove(message);
                        messageArrayList.add(message);
                        message.setSendStatus(1);
                        adapter.notifyDataSetChanged();
                        chatListview.postUpdateContent();
                        KF5SQLManager.deleteMessageById(activity, message.getId());
                        JSONObject object = new JSONObject();
                        object.put("chat_id", chatId);
                        object.put("data", message);
                        EventBus.getDefault().post(new ServiceEventModel(5, object));
                    } else {
                        Toast.makeText(activity, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    // The payload's string form is appended at the end of the input, not inserted
                    // at the cursor.
                    String text = String.valueOf(event.getObject());
                    chatWithEditText.append(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                MessageBoxUtils.showTipDialogWithoutOperation(activity, "\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc!");
                break;
            case 13:
                try {
                    // Image resend: the old entry and its stored row are dropped and the file is
                    // compressed again. sendImageMessage then appends a fresh message and redraws
                    // once compression succeeds.
                    int position = (Integer) event.getObject();
                    IMMessage message = messageArrayList.get(position);
                    Upload upload = message.getUpload();
                    String localPath = upload.getLocalPath();
                    if (TextUtils.isEmpty(localPath)) {
                        Toast.makeText(activity, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(localPath);
                    if (file.exists()) {
                        messageArrayList.remove(message);
                        KF5SQLManager.deleteMessageById(activity, message.getId());
                        compressWithRx(file, false);
                    } else {
                        Toast.makeText(activity, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                MessageBoxUtils.showTipDialogWithoutOperation(activity, "\u53d1\u8d77\u6ee1\u610f\u5ea6\u8bc4\u4ef7\u5931\u8d25!");
                break;
            case 11:
                try {
                    JSONObject object = (JSONObject) event.getObject();
                    Visitor visitor = ChatEntityBuilder.buildVisitor(object.getJSONObject("data"));
                    if (visitor != null && visitor_id == visitor.getId()) {
                        chatUserName.setText(visitor.getDisplayName(true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                adapter.notifyDataSetChanged();
                break;
            case 15:
                try {
                    // A null or empty reason falls back to a fixed message in the dialog.
                    String reason = (String) event.getObject();
                    MessageBoxUtils.showTipDialogWithoutOperation(activity, TextUtils.isEmpty(reason) ? "\u6d88\u606f\u64a4\u56de\u5931\u8d25!" : reason);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    // Applies recall flags from a message list. For each recalled message, the
                    // first local message with that id that is not yet recalled is updated in the
                    // database and in memory. The search skips over matches already recalled. The
                    // adapter redraws only if at least one message changed.
                    List<IMMessage> imMessageList = (List<IMMessage>) event.getObject();
                    boolean isFind = false;
                    for (IMMessage message : imMessageList) {
                        int messageId = message.getMessageId();
                        int recalledStatus = message.getRecalledStatus();
                        if (recalledStatus == 1) {
                            for (IMMessage searchMessage : messageArrayList) {
                                if (searchMessage.getMessageId() == messageId) {
                                    if (searchMessage.getRecalledStatus() != 1) {
                                        KF5SQLManager.updateMessageRecalledByMessageId(activity, messageId);
                                        searchMessage.setRecalledStatus(1);
                                        isFind = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (isFind) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    // Video resend works like the image case, but the file goes straight to
                    // sendVideoMessage without compression.
                    int position = (Integer) event.getObject();
                    IMMessage message = messageArrayList.get(position);
                    Upload upload = message.getUpload();
                    String localPath = upload.getLocalPath();
                    if (TextUtils.isEmpty(localPath)) {
                        Toast.makeText(activity, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(localPath);
                    if (file.exists()) {
                        messageArrayList.remove(message);
                        KF5SQLManager.deleteMessageById(activity, message.getId());
                        sendVideoMessage(file.getAbsolutePath());
                    } else {
                        Toast.makeText(activity, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The adapter wraps messageArrayList itself, so later changes to that list appear after
     * notifyDataSetChanged. Resending is allowed only while status is neither end nor close.
     */
    private void initData() {
        adapter = new MessageAdapter(activity, messageArrayList);
        if (TextUtils.equals("end", status) || TextUtils.equals("close", status)) {
            adapter.setIsResendAble(false);
        } else {
            adapter.setIsResendAble(true);
        }
        chatListview.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change closes the keyboard and panels. Image loading pauses while the
        // list moves and resumes when it stops.
        hideKeyBoardView();
        if (scrollState == SCROLL_STATE_IDLE) {
            Glide.with(this).resumeRequests();
            // At the top of the list: load older messages from the database
            if (chatListview.getFirstVisiblePosition() == 0 && messageArrayList.size() > 0) {
                // When the first row is visible, messages created before the oldest loaded one are
                // fetched and prepended. For example, if 20 older messages are found,
                // setSelection(20) keeps the row that was on top in place. An empty result hides
                // the list header; a null result returns without change.
                chatListview.setTranscriptModeNormal();
                IMMessage message = messageArrayList.get(0);
                List<IMMessage> currentList = KF5SQLManager.getMessageList(getBaseContext(), message.getCreated(), chatId, prevChatId);
                if (currentList == null) {
                    return;
                }
                if (currentList.size() < 1) {
                    chatListview.setHeaderViewInvisible();
                } else {
                    chatListview.setHeaderViewVisible();
                    messageArrayList.addAll(0, currentList);
                    adapter.notifyDataSetChanged();
                    chatListview.setSelection(currentList.size());
                }
            }
        } else {
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onFinished(float seconds, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            sendVoiceMessage(filePath);
        }
    }

    /**
     * Shows a popup for a message that belongs to another chat.
     */
    private void showNewMsgToast(IMMessage message) {
        // Text messages show as sender name, a colon and the content. Uploads show only for image
        // or AMR types, and other types show nothing.
        if (message == null){
            return;
        }
        String type = message.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Set once the type is non-empty, even when no popup follows, for example for an upload of
        // another type.
        newChatId = message.getChatId();
        if (IMMessageUtils.isTextMessage(type)) {
            String showMsg = message.getName() + ":" + message.getMessage();
            popwindow.show(showMsg);
        } else if (IMMessageUtils.isUploadMessage(type)) {
            Upload upload = message.getUpload();
            if (upload != null) {
                String uploadType = upload.getType();
                if (TextUtils.isEmpty(uploadType)) {
                    return;
                }
                if (Utils.isImage(uploadType)) {
                    popwindow.show(message.getName() + ":" + "[\u56fe\u7247]");
                } else if (Utils.isAMR(uploadType)) {
                    popwindow.show(message.getName() + ":" + "[\u8bed\u97f3]");
                }
            }
        }
    }

    private void initModelAndParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is anchored to the title bar and sized to the screen width in pixels. It calls
        // back into onPopwindowTextViewClick.
        popwindow = new NewMessagePopwindow(activity, topLayout, dm.widthPixels);
        popwindow.setOnPopwindowClickListener(this);
    }

    private void bindListener() {
        chatBackImg.setOnClickListener(this);
        chatMoreControlImg.setOnClickListener(this);
        imageChatByEmoji.setOnClickListener(this);
        imageChatByOthers.setOnClickListener(this);
        imageChatByVoice.setOnClickListener(this);
        textviewSendMsg.setOnClickListener(this);
        chatWithEditText.addTextChangedListener(textWatcher);
        textviewVoiceHint.setAudioFinishRecorderListener(this);
        chatListview.setOnScrollListener(this);
        chatWithEditText.setFocusable(false);
        chatWithEditText.setFocusableInTouchMode(true);

        chatWithEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    chatListview.postUpdateContent();
                }
                // Let the edit text handle the touch as usual
                return false;
            }
        });
    }

    /**
     * Each call replaces whatever fragment is in layout_container, so the emoji and others panels
     * never coexist. commit is asynchronous, so the new fragment is not attached when this method
     * returns.
     */
    private void changeFragmentByTag(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_container, fragment).commit();
    }

    /**
     * Tracks soft keyboard visibility and maps the bottom buttons to their panels.
     */
    private void initKeyBoardParams() {
        // Read first because detectKeyBoardState uses it as the threshold between a covered
        // navigation bar and a shown keyboard.
        mNavigationBarHeight = getNavigationBarHeight();
        viewMapping = new HashMap<>();
        showViewList = new ArrayList<>();
        // rootView is the decor view when the base context is an Activity, and otherwise the bound
        // root layout.
        if (getBaseContext() instanceof Activity) {
            rootView = getWindow().getDecorView();
        } else {
            rootView = layoutRootView;
        }
        container = layoutContainer;
        frame = layoutRootView;
        // Runs after every layout pass. It first refreshes mIsKeyboardShow and showWhat, then
        // keeps the container visible while the keyboard is up or any panel is selected, and hides
        // it only when showWhat is 0. While the keyboard is the selected state, the panels are
        // hidden and the list is set to scroll.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                detectKeyBoardState();
                if (mIsKeyboardShow) {
                    if (showWhat == SHOW_KEYBOARD) {
                        hideAllViewExceptKeyBoard();
                        chatListview.setTranscriptModeScroll();
                    }
                    showView(container);
                } else {
                    if (showWhat == 0) {
                        hideView(container);
                    } else {
                        showView(container);
                    }
                }
            }
        });


        // Both buttons map to the same layoutContainer. The show type alone tells the emoji panel
        // from the others panel, and the fragment swapped in by onClick supplies the content.
        add2ShowViewList(layoutContainer);
        add2MappingMap(imageChatByOthers, SHOW_OTHER, layoutContainer);

        add2ShowViewList(layoutContainer);
        add2MappingMap(imageChatByEmoji, SHOW_EMOTION, layoutContainer);
    }

    /**
     * Derives the keyboard state from the gap between the root view's bottom and the bottom of the
     * visible window frame. For example, a root bottom of 2000 and a visible bottom of 1200 give a
     * coverHeight of 800. With a 120 px bar already in mHiddenHeight, mShownHeight becomes 680,
     * the container is sized to 680 and the frame is stretched to bottom 1880. A cover of 120 or
     * less counts as hidden, and the frame then ends at 1200.
     */
    private void detectKeyBoardState() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        Rect rootInvisibleRect = new Rect();
        rootView.getHitRect(rootInvisibleRect);
        int bottomHeight = rootInvisibleRect.bottom;
        // Height of the window covered by the keyboard or navigation bar
        int coverHeight = bottomHeight - rect.bottom;
        // An unchanged cover still reapplies the frame height for the current state, but skips
        // updating the heights and showWhat.
        if (mLastCoverHeight == coverHeight) {
            refreshFrame(mIsKeyboardShow ? rect.bottom + mShownHeight : rect.bottom);
            return;
        }

        mLastCoverHeight = coverHeight;
        if (coverHeight > mNavigationBarHeight) {
            mShownHeight = coverHeight - mHiddenHeight;
            if (keyboardHeight != mShownHeight) {
                keyboardHeight = mShownHeight;
                container.getLayoutParams().height = mShownHeight;
                container.requestLayout();
            }
            mIsKeyboardShow = true;
            showWhat = SHOW_KEYBOARD;
            refreshFrame(rect.bottom + mShownHeight);
        } else {
            // While the keyboard is hidden, the cover is taken as the resting inset, which is
            // later subtracted from a shown keyboard's cover.
            if (coverHeight != mHiddenHeight) mHiddenHeight = coverHeight;
            refreshFrame(rect.bottom);
            mIsKeyboardShow = false;
            // Only the keyboard state is cleared here. A selected emoji or others panel survives
            // the keyboard closing, so the listener keeps the container shown.
            if (showWhat == SHOW_KEYBOARD) {
                showWhat = 0;
            }
        }
    }

    /**
     * Each KeyBoardHolder pairs a show type with the view to reveal. A second put for the same
     * button replaces the first.
     */
    private void add2MappingMap(View keyboardHolder, int showWhat, View view1) {
        viewMapping.put(keyboardHolder, new KeyBoardHolder(showWhat, view1));
    }

    private void add2ShowViewList(View view) {
        showViewList.add(view);
    }

    /**
     * isShown is also false when an ancestor is hidden; in that case the view's own visibility is
     * still set to VISIBLE.
     */
    private void showView(View view) {
        if (view == null) {
            return;
        }
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * showWhat is reset before hiding, so the next layout pass sees 0 and keeps the container
     * hidden.
     */
    private void hideKeyBoardView() {
        showWhat = 0;
        hideSoftInput();
        hideView(container);
    }

    private void hideAllViewExceptKeyBoard() {
        for (int i = 0; i < showViewList.size(); i++) {
            hideView(showViewList.get(i));
        }
    }

    private void hideView(View view) {
        if (view == null) {
            return;
        }
        // A view that is not shown, even only because an ancestor is hidden, keeps its own
        // visibility unchanged.
        if (view.isShown()) {
            view.setVisibility(View.GONE);
        }
    }

    private void hideSoftInput() {
        if (chatWithEditText == null) {
            return;
        }
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            // HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED.
            manager.hideSoftInputFromWindow(chatWithEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftInput() {
        if (chatWithEditText == null) {
            return;
        }
        // Focus is requested first because InputMethodManager.showSoftInput acts on the focused
        // view.
        chatWithEditText.requestFocus();
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            manager.showSoftInput(chatWithEditText, 0);
        }
    }

    private int getNavigationBarHeight() {
        int result = 0;
        try {
            // Looks up the platform dimension by name. The result is 0 when the resource is absent
            // or the lookup throws, and then any positive cover counts as a shown keyboard.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Sets the root layout's height so that its bottom meets the given window coordinate. For
     * example, a bottom of 1880, a hit-rect top of 0 and a window top of 75 give 1805. fLocation
     * ends up holding the in-window position, since the second call overwrites it. requestLayout
     * runs only when the height changes, so the layout listener does not trigger itself endlessly.
     */
    private void refreshFrame(int bottom) {
        Rect keypadHeight = new Rect();
        frame.getHitRect(keypadHeight);
        int[] fLocation = new int[2];
        frame.getLocationOnScreen(fLocation);
        frame.getLocationInWindow(fLocation);
        int frameHeight = bottom - keypadHeight.top - fLocation[1];
        if (frameHeight != frame.getLayoutParams().height) {
            frame.getLayoutParams().height = frameHeight;
            frame.requestLayout();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.chat_back_img:
                finish();
                break;
            // ChatMoreActivity receives the whole message list. The cast holds because
            // messageArrayList is an ArrayList, and IMMessage must be Parcelable for this extra.
            case R.id.chat_control_img:
                Intent intent = new Intent();
                intent.setClass(this, ChatMoreActivity.class);
                intent.putExtra("chat_id", chatId);
                intent.putExtra("name", visitorName);
                intent.putExtra("status", status);
                intent.putExtra("visitor_id", visitor_id);
                intent.putExtra("type", type);
                intent.putParcelableArrayListExtra("messages", (ArrayList<? extends Parcelable>) messageArrayList);
                startActivity(intent);
                break;
            case R.id.imageChatByVoice:
                // Toggle between voice recording and text input
                if (!textviewVoiceHint.isShown()) {
                    // Entering voice mode closes the keyboard and panels and swaps the text row
                    // for the record button. The button's icon then shows the keyboard as the way
                    // back.
                    hideSoftInput();
                    hideAllViewExceptKeyBoard();
                    hideKeyBoardView();
                    imageChatByVoice.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard));
                    textviewVoiceHint.setVisibility(View.VISIBLE);
                    layoutEdittextAndEmoji.setVisibility(View.GONE);
                } else {
                    textviewVoiceHint.setVisibility(View.GONE);
                    imageChatByVoice.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice));
                    layoutEdittextAndEmoji.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imageChatByEmoji:
                // Toggle rule shared with the others button. Pressing the button of the panel
                // already shown returns to the keyboard. From the keyboard, the keyboard is hidden
                // and the panel shown. From another panel, all panels are hidden first. The emoji
                // fragment is swapped in every time, even when the panel is being closed.
                KeyBoardHolder holder = viewMapping.get(imageChatByEmoji);
                if (holder != null) {
                    int showType = holder.getShowType();
                    View showView = holder.getView();
                    if (showWhat == showType) {
                        showWhat = 0;
                        showView(container);
                        showSoftInput();
                    } else {
                        if (showWhat == SHOW_KEYBOARD) {
                            showWhat = showType;
                            hideSoftInput();
                            showView(showView);
                            showView(container);
                        } else {
                            showWhat = showType;
                            hideAllViewExceptKeyBoard();
                            showView(showView);
                            showView(container);
                        }
                    }
                }
                changeFragmentByTag(EmojiFragment.newInstance(false));
                break;
            case R.id.imageChatByOthers:
                // Leave voice mode first if it is active
                if (textviewVoiceHint.isShown()) {
                    // Voice mode is left before the panel opens. The icon is restored in
                    // onAnimationStart while it rotates from 90 degrees back to 0 over 200 ms.
                    textviewVoiceHint.setVisibility(View.GONE);
                    layoutEdittextAndEmoji.setVisibility(View.VISIBLE);
                    layoutEdittextAndEmoji.setFocusable(false);
                    RotateAnimation rotate = new RotateAnimation(90, 0, Animation
                            .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(200);
                    rotate.setFillAfter(false);
                    imageChatByVoice.setAnimation(rotate);
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            imageChatByVoice.setImageDrawable(getResources().getDrawable(R.mipmap.chat_by_voice));
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    rotate.start();
                }
                KeyBoardHolder othersHolder = viewMapping.get(imageChatByOthers);
                if (othersHolder != null) {
                    int showType = othersHolder.getShowType();
                    View showView = othersHolder.getView();
                    if (showWhat == showType) {
                        showWhat = 0;
                        showView(container);
                        showSoftInput();
                    } else {
                        if (showWhat == SHOW_KEYBOARD) {
                            showWhat = showType;
                            hideSoftInput();
                            showView(showView);
                            showView(container);
                        } else {
                            showWhat = showType;
                            hideAllViewExceptKeyBoard();
                            showView(showView);
                            showView(container);
                        }
                    }
                }
                changeFragmentByTag(ChatByOthersFragment.getInstance(chatId));
                break;
            case R.id.textviewSendMsg:
                sendTextMessage();
                break;
        }
    }

    private void sendTextMessage() {
        String content = chatWithEditText.getText().toString();
        // Input of 1000 characters or more is refused with a toast and left in the field. Blank
        // input does not reach here, because the send button is visible only for non-blank text.
        if (content.length() >= 1000) {
            Toast.makeText(activity, "\u5185\u5bb9\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc71000\u5b57\u7b26", Toast.LENGTH_SHORT).show();
            return;
        }
        // The message appears before it is sent: it is appended and the field is cleared. The
        // service event then carries the same object under data, together with the chat id.
        IMMessage message = IMMessageSendBuilder.buildSendTextMessage(content, chatId, agentName, agentId);
        messageArrayList.add(message);
        adapter.notifyDataSetChanged();
        chatListview.postUpdateContent();
        chatWithEditText.setText("");
        JSONObject object = new JSONObject();
        object.put("data", message);
        object.put("chat_id", this.chatId);
        EventBus.getDefault().post(new ServiceEventModel(4, object));
    }

    /**
     * filePath is the original image used to build the message, and showPath, sent as path, is the
     * compressed copy from compressWithRx. A missing original only shows a toast.
     */
    private void sendImageMessage(String filePath,String showPath) {
        File msgImageFile = new File(filePath);
        if (msgImageFile.exists()) {
            IMMessage message = IMMessageSendBuilder.buildSendUploadMessage(msgImageFile, chatId, agentName, agentId);
            messageArrayList.add(message);
            adapter.notifyDataSetChanged();
            chatListview.postUpdateContent();
            JSONObject object = new JSONObject();
            object.put("chat_id", chatId);
            object.put("data", message);
            object.put("path",showPath);
            EventBus.getDefault().post(new ServiceEventModel(31, object));
        } else {
            Toast.makeText(this, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Voice and video follow the same append-then-post pattern as images. They differ only in the
     * event code and, for video, an extra path entry.
     */
    private void sendVoiceMessage(String filePath) {
        File msgImageFile = new File(filePath);
        if (msgImageFile.exists()) {
            IMMessage message = IMMessageSendBuilder.buildSendUploadMessage(msgImageFile, chatId, agentName, agentId);
            messageArrayList.add(message);
            adapter.notifyDataSetChanged();
            chatListview.postUpdateContent();
            JSONObject object = new JSONObject();
            object.put("chat_id", chatId);
            object.put("data", message);
            EventBus.getDefault().post(new ServiceEventModel(5, object));
        } else {
            Toast.makeText(this, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendVideoMessage(String filePath) {
        File msgImageFile = new File(filePath);
        if (msgImageFile.exists()) {
            IMMessage message = IMMessageSendBuilder.buildSendUploadMessage(msgImageFile, chatId, agentName, agentId);
            messageArrayList.add(message);
            adapter.notifyDataSetChanged();
            chatListview.postUpdateContent();
            JSONObject object = new JSONObject();
            object.put("chat_id", chatId);
            object.put("data", message);
            object.put("path", filePath);
            EventBus.getDefault().post(new ServiceEventModel(40, object));
        } else {
            Toast.makeText(this, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickIndex(OtherType type) {
        // Camera and album run at once when the permission is held, and otherwise after it is
        // granted. Transfer and invite use request codes that onActivityResult handles.
        final Intent intent = new Intent();
        switch (type) {
            case Camera:
                if (PermissionManager.hasPermissions(this, PermissionManager.PERMISSION_CUSTOM_CAMERA)){
                    capturePicture();
                } else {
                    PermissionManager.requestPermission(this, () -> capturePicture(), PermissionManager.PERMISSION_CUSTOM_CAMERA);
                }
                break;
            case Album:
                if (PermissionManager.hasPermissions(this, PermissionManager.PERMISSION_STORAGE)){
                    chooseImage();
                } else {
                    PermissionManager.requestPermission(this, () -> chooseImage(), PermissionManager.PERMISSION_STORAGE);
                }
                break;
            case ShortCutReply:
                intent.setClass(activity, QuickReplyActivity.class);
                startActivity(intent);
                break;
            case AgentTransfer:
                intent.setClass(activity, AgentTransferActivity.class);
                intent.putExtra("chat_id", chatId);
                startActivityForResult(intent, ACTIVITY_AGENT_TRANSFER);
                break;
            case AgentInvite:
                Intent inviteIntent = new Intent(this, InviteAgentActivity.class);
                inviteIntent.putExtra("agent_id", agentId);
                inviteIntent.putExtra("chat_id", chatId);
                startActivityForResult(inviteIntent, CODE_INVITE_AGENT);
                break;
            case Rating:
                EventBus.getDefault().post(new ServiceEventModel(6, chatId));
                break;
            case ChatPrivate:
                // Private mode only changes the background here. setChatComponentContainerBg picks
                // the same two colours from UserApplication's private chat ids on start and on
                // chat switch.
                chatComponentContainer.setBackgroundResource(R.color.private_message_item_bg_color);
                break;
            case ExitChatPrivate:
                chatComponentContainer.setBackgroundResource(R.color.white);
                break;
            case VideoChat:
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("chat_id", chatId + "");
                // The callback shows the server's message when error is present and non-zero.
                // Otherwise nothing more happens after the request dialog.
                HttpAPI.getInstance(this).startVideoChat(new HttpSubscriber(this, (httpCallBack, requestSuccess) -> {
                    JSONObject jsonObject = JSONObject.parseObject(httpCallBack);
                    int error = jsonObject.getIntValue("error");
                    if (error != 0 && jsonObject.containsKey("error")) {
                        ToastUtil.showToast(getApplicationContext(), jsonObject.getString("message"));
                    }
                }, HttpSubscriber.HttpRequestType.requestTypeWithDialog("\u6b63\u5728\u53d1\u9001\u89c6\u9891\u8bf7\u6c42")), params);
                break;
        }
    }

    private void capturePicture() {
        CameraDisplayManager.cameraDisplayBothFeatures(this, CHOICE_IMG_FROM_CAMERA);
    }

    private void chooseImage() {
        ImageSelectorManager.toIMImageGallery(this, CHOICE_IMG_FROM_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled capture or pick does nothing.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case CHOICE_IMG_FROM_CAMERA:
                    try {
                        // After a forced login, results are ignored. A captured image is
                        // compressed with needScan true, and a captured video is sent as is.
                        if (isForceClose) {
                            return;
                        }
                        String type = data.getStringExtra("type");
                        String path = data.getStringExtra("path");
                        if (TextUtils.equals("image",type)){
                            compressWithRx(new File(path),true);
                        }else if (TextUtils.equals("video",type)){
                            sendVideoMessage(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CHOICE_IMG_FROM_FILE:
                    if (data == null) {
                        return;
                    }
                    if (isForceClose) {
                        return;
                    }
                    // Each picked item is classified by the text after the last dot of its file
                    // name: clip.mp4 gives mp4, and a name without a dot gives the whole name.
                    // Items whose path cannot be resolved are skipped, and items that are neither
                    // image nor video are ignored.
                    List<Uri> uriList = Matisse.obtainResult(data);
                    for (Uri uri : uriList) {
                        String path = PathUtils.getPath(this, uri);
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        File tempFile = new File(path);
                        String fileName = tempFile.getName();
                        String subTypeString = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
                        if (Utils.isImage(subTypeString)) {
                            compressWithRx(tempFile, false);
                        } else if (Utils.isVideo(subTypeString)) {
                            sendVideoMessage(path);
                        }
                    }
                    break;
                // A completed transfer closes this screen.
                case ACTIVITY_AGENT_TRANSFER:
                    finish();
                    break;
                case CODE_INVITE_AGENT:
                    hasInvitedAgent = true;
                    if (onSatisfactionCallBack != null) {
                        onSatisfactionCallBack.onInviteAgent();
                    }
                    break;
            }
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(chatWithEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatWithEditText, emojicon);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the popup relaunches this activity while it is on top. It switches to
        // newChatId, resets prevChatId, clears the list, posts three service events and reloads
        // the list from the database. The input bar is hidden only if the new chat is the one last
        // reported closed.
        try {
            /*
            * 需要重置部分必须的数据，在会话切换的时候
            * */
            chatId = newChatId;
            // The previous chat of the new chat is not known until chat.get answers.
            prevChatId = -1;
            setChatComponentContainerBg(chatId);
            messageArrayList.clear();

            EventBus.getDefault().post(new ServiceEventModel(3, this.chatId));
            EventBus.getDefault().post(new ServiceEventModel(7, ""));
            EventBus.getDefault().post(new ServiceEventModel(2, this.chatId));
            List<IMMessage> currentList = KF5SQLManager.getMessageList(getBaseContext(), 0, chatId, this.prevChatId);
            messageArrayList.addAll(0, currentList);

            // status is set locally to end or new here; a later chat event in case 2 can overwrite
            // it.
            if (chatId == closeId) {
                bottomLayout.setVisibility(View.GONE);
                status = "end";
                adapter.setIsResendAble(false);
            } else {
                if (!bottomLayout.isShown()) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                status = "new";
                adapter.setIsResendAble(false);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the message area by whether UserApplication lists chatId as private. It runs at
     * start and on each chat switch, so the background follows the chat.
     */
    private void setChatComponentContainerBg(Integer chatId) {
        if (UserApplication.getInstance().containPrivateChatId(chatId)) {
            chatComponentContainer.setBackgroundResource(R.color.private_message_item_bg_color);
        } else {
            chatComponentContainer.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onPopwindowTextViewClick() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(activity, ChatActivity.class);
        startActivity(intent);
    }

    /**
     * Sends once ImageCompressManager reports success; a null compressed file sends nothing.
     * needScan is true only for camera captures, and it broadcasts the original file to the media
     * scanner so the gallery can list it.
     */
    private void compressWithRx(final File showFile, final boolean needScan) {
        ImageCompressManager.compressImage(this, showFile, new ImageCompressManager.DefaultCompressListener() {
            @Override
            public void onSuccess(File compressFile) {
                if (compressFile != null) {
                    sendImageMessage(showFile.getAbsolutePath(),compressFile.getAbsolutePath());
                    if (needScan){
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(showFile);
                        scanIntent.setData(contentUri);
                        sendBroadcast(scanIntent);
                    }
                }
            }
        });
    }

    /**
     * Set through setOnSatisfactionCallBack. onClick receives the rating string from a chats
     * update for this chat, and onInviteAgent runs after InviteAgentActivity returns OK.
     */
    public interface OnSatisfactionCallBack {
        void onClick(String rating);

        void onInviteAgent();
    }
}
