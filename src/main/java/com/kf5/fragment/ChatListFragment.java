/*
 * Shows the agent's active chats and current status. It talks to a background service only through
 * EventBus: it posts ServiceEventModel requests and handles ChatListFragmentEventModel replies on
 * the main thread. The view is built with listeners and bus registration only when the stored user
 * control has a chat token; otherwise a no-permission layout is returned. The list field backs the
 * adapter, so each list reply refills it in place, notifies the adapter, then recounts unread
 * messages from the database and posts the total to the main activity. isRefreshingByCode marks a
 * request started here, so the next list reply can end the pull-to-refresh animation.
 */
package com.kf5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.ChatListAdapter;
import com.kf5.chat.entity.ChatActive;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.Visitor;
import com.kf5.chat.eventmodel.ChatListFragmentEventModel;
import com.kf5.chat.eventmodel.MainActivityEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.db.KF5SQLManager;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.manager.PopupWindowManager;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.utils.ActionSheetDialogUtils;
import com.kf5.utils.IntentUtils;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;
import com.norrelin.ui.ChatActivity;
import com.norrelin.ui.HistoryChatListActivity;
import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ChatListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Labels written to tvStatus. The label text is also read back as the current state: the list
     * handler compares it with STATUS_OFFLINE to drop list replies while offline.
     */
    private static final String STATUS_BUSY = "忙碌";
    private static final String STATUS_ONLINE = "在线";
    private static final String STATUS_OFFLINE = "离线";
    ListView chatListListview;
    TextView tvStatus;
    ImageView chatListFilterImg;
    private ChatListAdapter adapter;
    private List<ChatActive> list = new ArrayList<>();
    /**
     * Last status the user picked in the popup. It starts null, so the first pick of any option
     * always sends a request. Only setImStatus writes it; status replies from the service change
     * the label, not this field.
     */
    private IMStatusSelectorItem.IMStatus status;
    private View view;
    /**
     * Unread total, reset and rebuilt by each dealMessageCounts call.
     */
    private int count = 0;
    private RefreshLayout refreshLayout;
    private View emptyView;
    private boolean isRefreshingByCode;
    private boolean isPrepared;

    public ChatListFragment() {
    }

    public static Fragment getInstance() {
        ChatListFragment fragment = new ChatListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached in the view field, so later calls return the same
        // view without registering or binding again. The token is checked on every call, but a
        // view already built under either branch is returned unchanged.
        if (!TextUtils.isEmpty(Preferences.getUserControl(getActivity()).getChat_token())) {
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_chat_list_layout, null, false);
                // EventBus rejects a second registration of the same subscriber, so the check
                // avoids an exception if this runs again for the same instance.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                chatListListview = (ListView) view.findViewById(R.id.listView);
                tvStatus = (TextView) view.findViewById(R.id.chat_list_statu_img);
                chatListFilterImg = (ImageView) view.findViewById(R.id.chat_list_filter_img);
                // bindListener and initListViewData use the views found just above, and
                // initListViewData creates the adapter over the list field before initSwipeItem
                // adds the long-press handler. refreshLayout is looked up afterwards, so none of
                // these three may touch it.
                bindListener();
                initListViewData();
                initSwipeItem();
                isPrepared = true;
                refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
                // A pull marks the request as started here and posts code 21; the data comes back
                // later as event code 0, which ends the refresh.
                refreshLayout.setOnRefreshListener(layout -> {
                    isRefreshingByCode = true;
                    getChatList();
                });
                emptyView = view.findViewById(R.id.empty_layout);
                RefreshLayoutManager.configRefreshLayoutWithRefresh(view.getContext(), refreshLayout);
                RefreshLayoutManager.configEmptyLayoutResource(view, R.mipmap.home_chat_no_active, R.string.no_chat);
            }
        } else {
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_chat_list_no_permission, null, false);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration only happens in the token branch, so the check keeps onDestroy working for
        // the no-permission layout too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adapter != null) {
            adapter.releaseResource();
        }
    }

    @Override
    protected void setFragmentLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows and recounts unread messages on every resume, so the badge follows the
        // unread counts stored in the database at that moment.
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            dealMessageCounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getChatList() {
        EventBus.getDefault().post(new ServiceEventModel(21, ""));
    }

    /**
     * Called on the main thread by EventBus for each ChatListFragmentEventModel. Code 0 carries
     * the new list; 2 and 3 switch to offline; 10 and 11 carry a status string; 13 asks for a
     * recount; 14 carries a JSON failure; most other codes end the refresh and show a fixed tip
     * dialog.
     */
    public void onEventMainThread(ChatListFragmentEventModel eventModel) {
        if (eventModel == null) return;
        int code = eventModel.getEventCode();
        switch (code) {
            case 0:
                try {
                    // 离线状态下忽略列表刷新
                    if(TextUtils.equals(STATUS_OFFLINE,tvStatus.getText().toString())){
                        return;
                    }
                    // The payload is cast without a check; a payload of another type throws and is
                    // caught below. Its contents are copied into the field instead of replacing
                    // the field, because the field instance is the one handed to the adapter.
                    List<ChatActive> list = (List<ChatActive>) eventModel.getObject();
                    this.list.clear();
                    this.list.addAll(list);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    dealMessageCounts();
                    RefreshLayoutManager.setEmptyViewVisibility(this.list, emptyView);
                    // The refresh animation is ended only when the request was started here, and
                    // the flag is cleared so a later unrequested list update leaves the layout
                    // alone.
                    if (chatListListview != null && isRefreshingByCode) {
                        isRefreshingByCode = false;
                        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:// 获取会话列表失败
                setListViewStateDoneAndShowReminderDialogWithNoClickOperation("获取对话列表失败!");
                break;
            case 2:
                setStatusOffline();
                break;
            case 1:
                try {
                    EventBus.getDefault().post(new ServiceEventModel(27, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:// 关闭对话失败
                setListViewStateDoneAndShowReminderDialogWithNoClickOperation("关闭当前对话失败!");
                break;
            case 5:// 无网络
                setListViewStateDoneAndShowReminderDialogWithNoClickOperation("网络不可用,请检查网络!");
                break;
            case 3:
                setStatusOffline();
                break;
            case 7:// 离线失败
                setListViewStateDoneAndShowReminderDialogWithNoClickOperation("离线失败!");
                break;
            case 9:
                setListViewStateDoneAndShowReminderDialogWithNoClickOperation("设置状态失败!");
                break;
            case 10:
            case 11:
                // Codes 10 and 11 are handled the same way. Busy and online turn pull-to-refresh
                // back on, because setStatusOffline turns it off; a string other than the three
                // known ones changes nothing.
                try {
                    String status = (String) eventModel.getObject();
                    if (TextUtils.equals(status, "busy")) {
                        tvStatus.setText(STATUS_BUSY);
                        refreshLayout.setEnableRefresh(true);
                    } else if (TextUtils.equals(status, "online")) {
                        tvStatus.setText(STATUS_ONLINE);
                        refreshLayout.setEnableRefresh(true);
                    } else if (TextUtils.equals(status, "offline")) {
                        setStatusOffline();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                MessageBoxUtils.showTipDialogWithoutOperation(getActivity(), "获取状态失败!");
                break;
            case 13:
                try {
                    dealMessageCounts();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:

                try {
                    // The loading dialog and refresh animation are ended before parsing, so they
                    // close even when parsing fails.
                    closeDialog();
                    RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
                    // The payload is a JSON string. A missing "error" key keeps errorCode at -1; the
                    // server's "message" (for 50000 the update info) is handed on when present.
                    JSONObject jsonObject = JSONObject.parseObject((String) eventModel.getObject());
                    int errorCode = -1;
                    if (jsonObject.containsKey("error")) {
                        errorCode = jsonObject.getIntValue("error");
                    }
                    String message = jsonObject.containsKey("message") ? jsonObject.getString("message") : "连接失败";
                    HttpFailedUtils.dealFailureResult(getActivity(), errorCode, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the payload does not parse as a JSON object: the list is
                    // emptied, the empty view is shown and a short toast appears.
                    list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    RefreshLayoutManager.setEmptyViewVisibility(list, emptyView);
                    // A Toast needs a live context, so the toast is skipped once the fragment is
                    // detached.
                    if (isAdded() && getActivity() != null) {
                        Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 设置离线状态
     */
    private void setStatusOffline() {
        // Empties the list and posts MainActivityEventModel(2, 0), the same event
        // dealMessageCounts sends with the real total, so the badge drops to zero. Exceptions are
        // caught because this can run before the adapter or refresh layout exist.
        try {
            // 离线状态下不支持下拉刷新,主界面会话切换不显示新会话数量
            tvStatus.setText(STATUS_OFFLINE);
            list.clear();
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new MainActivityEventModel(2, 0));
            refreshLayout.setEnableRefresh(false);
            RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
            RefreshLayoutManager.setEmptyViewVisibility(list, emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the database unread count of each chat id in the list and posts it; entries without an
     * IMChat add nothing. For example, chats holding 3 and 0 unread messages post 3. There is one
     * database query per chat on every call. The total is posted even when it is 0, which clears
     * the badge.
     */
    private void dealMessageCounts() {
        int size = list.size();
        count = 0;
        for (int i = 0; i < size; i++) {
            ChatActive chatActive = list.get(i);
            IMChat imChat = chatActive.getImChat();
            if (imChat != null) {
                int sessionCount = KF5SQLManager.getUnReadCountsByChatId(getActivity(), imChat.getId());
                count += sessionCount;
            }
        }
        EventBus.getDefault().post(new MainActivityEventModel(2, count));
    }

    private void bindListener() {
        try {
            chatListFilterImg.setOnClickListener(this);
            tvStatus.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListViewData() {
        try {
            // The adapter is given the list field itself, which every later update fills in place.
            adapter = new ChatListAdapter(list, getActivity());
            chatListListview.setAdapter(adapter);
            chatListListview.setOnItemClickListener(this);
            chatListListview.setDivider(getResources().getDrawable(R.drawable.list_divider_chat_list_item));
            chatListListview.setDividerHeight(Utils.dip2px(chatListListview.getContext(), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSwipeItem() {
        // Long press offers to close the chat; it always returns true, so the press is consumed
        // and no item click follows. Title rows get no dialog. After confirmation, code 23 is
        // posted with the chat id only when the chat has a non-empty status and a positive id.
        chatListListview.setOnItemLongClickListener((adapterView, view, i, l) -> {
            try {
                ChatActive chatActive = list.get(i);
                if (chatActive != null && !chatActive.isTitle()) {
                    MessageBoxUtils.showCloseChatDialog(getActivity(), box -> {
                        IMChat imChat = chatActive.getImChat();
                        if (imChat != null) {
                            String status = imChat.getStatus();
                            int chatId = imChat.getId();
                            if (!TextUtils.isEmpty(status) && chatId > 0) {
                                postEventBusMessageToService(new ServiceEventModel(23, chatId));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_list_filter_img:
                IntentUtils.startCommonIntentWithoutData(getActivity(), HistoryChatListActivity.class);
                break;
            case R.id.chat_list_statu_img:
                // Opens the three-option status popup anchored to the status label; the picked
                // item goes to setImStatus.
                PopupWindowManager.showIMStatusSelectorPopupWindow(v, IMStatusSelectorItem.createSelectorList(),
                        getResources().getColor(R.color.popup_window_bg_color),
                        new PopupWindowManager.OnPopupItemClickCallback<IMStatusSelectorItem>() {
                            @Override
                            public void onItemClick(IMStatusSelectorItem item) {
                                setImStatus(item);
                            }
                        });
                break;
        }
    }

    /**
     * Pairs the popup text with a status value; the order of createSelectorList is the order shown
     * in the popup.
     */
    private static class IMStatusSelectorItem extends PopupWindowManager.PopupContentItem {
        private enum IMStatus {
            Online, Busy, Offline
        }

        IMStatus status;

        private IMStatusSelectorItem(String content, IMStatus status) {
            super(content);
            this.status = status;
        }

        public static List<IMStatusSelectorItem> createSelectorList() {
            return Arrays.asList(new IMStatusSelectorItem("在线", IMStatus.Online),
                    new IMStatusSelectorItem("忙碌", IMStatus.Busy),
                    new IMStatusSelectorItem("离线", IMStatus.Offline));
        }
    }

    /**
     * A request is sent only when the pick differs from the last recorded pick. Online and busy
     * are recorded at once and post code 26 with the string the service replies with. Offline
     * first asks through an action sheet and then posts code 19 with the boolean which != 1.
     */
    private void setImStatus(IMStatusSelectorItem item) {
        switch (item.status) {
            case Online:
                if (status != IMStatusSelectorItem.IMStatus.Online) {
                    status = item.status;
                    postEventBusMessageToService(new ServiceEventModel(26, "online"));
                }
                break;
            case Busy:
                if (status != IMStatusSelectorItem.IMStatus.Busy) {
                    status = item.status;
                    postEventBusMessageToService(new ServiceEventModel(26, "busy"));
                }
                break;
            case Offline:
                if (status != IMStatusSelectorItem.IMStatus.Offline) {
                    // The status is recorded once the user picks an option of the offline action
                    // sheet. If the sheet is dismissed, choosing Offline again shows it again.
                    ActionSheetDialogUtils.showActionSheetToOffline(getActivity(), which -> {
                        status = item.status;
                        postEventBusMessageToService(new ServiceEventModel(19, which != 1));
                    });
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            ChatActive chatActive = adapter.getItem(i);
            if (chatActive == null || chatActive.isTitle())
                return;
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChatActivity.class);
            IMChat imChat = chatActive.getImChat();
            if (imChat != null) {
                intent.putExtra("chat_id", imChat.getId());
                intent.putExtra("type", imChat.getType());
                intent.putExtra("status", imChat.getStatus());
                intent.putExtra("prev_id", imChat.getPrevId());
            }
            Visitor visitor = chatActive.getVisitor();
            if (visitor != null) {
                intent.putExtra("display_name", visitor.getDisplayName(true));
                intent.putExtra("visitor_id", visitor.getId());
            }
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ends any refresh with no more data to load, then shows the message in a dialog with no
     * action.
     */
    private void setListViewStateDoneAndShowReminderDialogWithNoClickOperation(String errorMessage) {
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
        MessageBoxUtils.showTipDialogWithoutOperation(getActivity(), errorMessage);
    }

    /**
     * Every request sent through here marks isRefreshingByCode, so the next list reply (code 0)
     * finishes the refresh layout.
     */
    private void postEventBusMessageToService(ServiceEventModel message) {
        try {
            isRefreshingByCode = true;
            EventBus.getDefault().post(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
