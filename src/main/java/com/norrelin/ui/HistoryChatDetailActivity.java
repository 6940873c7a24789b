/*
 * Shows the messages of one past chat, identified by the chat_id intent extra, and loads further
 * pages when the user scrolls to the bottom. Requests are posted on the EventBus as
 * ServiceEventModel code 16 (message page) or code 42 (create chat). Replies arrive as
 * HistoryChatDetailEventModel in onEventMainThread. The scroll listener and the reply handler
 * share lastItem and isLoadingMore, so a scroll cannot start a new page request while one it
 * started is still pending. All dialogs go through the single messageBox field.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.kf5.adapter.im.MessageAdapter;
import com.kf5.api.VoicePlayListener;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.HistoryChatDetailEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.db.KF5SQLManager;
import com.kf5.utils.Utils;
import com.kf5.view.ListViewWithBottomProgressBar;
import com.kf5.view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 历史会话详情
 */
public class HistoryChatDetailActivity extends BaseActivity {
    /**
     * 日志标识
     * */
    private static final String TAG = "com.norrelin.ui.HistoryChatDetailActivity";
    /**
     * 提示框
     * */
    private MessageBox messageBox;
    @Bind(R.id.chat_listview)
    ListViewWithBottomProgressBar listView;
    /**
     * 会话数据适配器
     * */
    private MessageAdapter adapter;
    /**
     * 聊天消息列表
     * */
    private List<IMMessage> imMessageList;
    /**
     * 当前列表可见的最后一项item
     * */
    private int lastItem;
    /**
     * 是否正在加载更多
     * */
    private boolean isLoadingMore;
    /**
     * 聊天id
     * */
    private int chat_id;
    @Bind(R.id.title)
    TextView tvTitle;
    @Bind(R.id.tvReplace)
    TextView tvReplace;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_chat_detail;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Falls back to 0 when the extra is absent; the list screen adds it only when the row has
        // a chat.
        chat_id = getIntent().getIntExtra("chat_id", 0);
        EventBus.getDefault().register(this);
        // Must come before bindAdapter, which dereferences listView, tvTitle and the other bound
        // views.
        ButterKnife.bind(this);
        bindAdapter();
        showDialog("");
        // The first request uses a current_message_id of 0 and a limit of 20.
        getDataFromNet(0, 20);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses any voice message playback when the screen leaves the foreground.
        VoicePlayListener.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        adapter.onDestroy();
        System.gc();
        KF5SQLManager.releaseDB(this);
        super.onDestroy();
    }

    public void onEventMainThread(HistoryChatDetailEventModel eventModel) {
        if (eventModel == null) {
            return;
        }
        switch (eventModel.getEventCode()) {
            case 1:
                // Reset before parsing, so a later scroll can request again even if parsing fails.
                isLoadingMore = false;
                try {
                    closeDialog();
                    JSONObject jsonObject = JSONObject.parseObject((String) eventModel.getObject()).getJSONObject("data");
                    List<IMMessage> _list = ChatEntityBuilder.buildImMessageList(jsonObject);
                    if(_list != null && _list.size() > 0){
                        // New messages are appended after the ones already loaded.
                        imMessageList.addAll(imMessageList.size(),_list);
                        // A page shorter than the requested 20 means nothing more follows, so the
                        // footer progress bar is hidden. For example, 13 rows hide it, while a
                        // full 20 rows keep it for the next pull.
                        if(_list.size() < 20){
                            listView.setFooterViewGone();
                        }
                    }else{
                        listView.setFooterViewGone();
                    }
                    // The placeholder text is shown only while no message has been loaded.
                    if(imMessageList.size() < 1){
                        tvReplace.setVisibility(View.VISIBLE);
                    }else{
                        tvReplace.setVisibility(View.GONE);
                    }
                    if(_list != null){
                        // Moves the selection to the first row of the new page. For example, with
                        // 40 messages after adding 20, it selects index 20.
                        listView.setSelection(imMessageList.size()-_list.size());
                    }else{
                        listView.setSelection(imMessageList.size());
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    EventParams eventParams = (EventParams) eventModel.getObject();
                    if(TextUtils.equals("relogin", eventParams.type)){
                        Utils.startToLoginActivity(activity, eventParams.text, true);
                    }else{
                        Utils.startToLoginActivity(activity, eventParams.text, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
            case 4:
                isLoadingMore = false;
                closeDialog();
                showTipDialog(eventModel.getEventCode() == 3 ? "\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc!" : "\u83b7\u53d6\u5386\u53f2\u5bf9\u8bdd\u8be6\u60c5\u5931\u8d25!");
                break;
            case 5:
                // Code 5 shows the event's own string as the tip text.
                isLoadingMore = false;
                showTipDialog((String)eventModel.getObject());
                break;
            case 6:
                showCreateChatSuccessDialog();
                break;
        }
    }

    /**
     * 提示
     * */
    private void showTipDialog(String tip) {
        // Returns early while a box is showing, so a second message is dropped rather than stacked
        // on top.
        if(messageBox != null && messageBox.isShowing()){
            return;
        }
        messageBox = new MessageBox(this);
        messageBox.setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMessage(tip)
                .setCancelable(false)
                .setButton1("\u786e\u5b9a",null)
                .show();
    }

    /**
     * 显示创建会话成功提示框
     * */
    private void showCreateChatSuccessDialog() {
        if(messageBox != null && messageBox.isShowing()){
            return;
        }
        messageBox = new MessageBox(this);
        HistoryChatDetailActivity activity = this;
        messageBox.setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMessage("\u662f\u5426\u8df3\u8f6c\u5230\u5bf9\u8bdd\u5217\u8868?")
                .setCancelable(false)
                .setButton1("\u53d6\u6d88", null)
                .setButton2("\u786e\u5b9a", dialog -> {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity forward and finishes the
                    // activities above it. tab_item 2 is passed along for MainActivity to read.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tab_item", 2);
                    activity.startActivity(intent);
                })
                .show();
    }

    /**
     * 从服务端获取聊天记录
     */
    private void getDataFromNet(int currentMessageId,int limit) {
        // currentMessageId is the id of the last message held, or 0 on the first load. The reply
        // comes back through onEventMainThread.
        JSONObject params = new JSONObject();
        params.put("chat_id", chat_id);
        params.put("current_message_id", currentMessageId);
        params.put("limit", limit);
        EventBus.getDefault().post(new ServiceEventModel(16,params));
    }

    private void bindAdapter() {
        imMessageList = new ArrayList<>();
        // The adapter shares imMessageList, so addAll followed by notifyDataSetChanged refreshes
        // the rows.
        adapter = new MessageAdapter(activity, imMessageList);
        listView.setAdapter(adapter);
        String name = getIntent().getStringExtra("name");
        tvTitle.setText(name);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide image requests are paused while the list moves and resumed once it
                // settles.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Glide.with(HistoryChatDetailActivity.this).resumeRequests();
                    //滑动到底部时加载更多
                    if (lastItem == imMessageList.size() && !isLoadingMore) {
                        try {
                            listView.setFooterViewVisible();
                            // The last loaded message supplies the paging cursor. If that entry is
                            // null, isLoadingMore stays false and no request is sent.
                            IMMessage message = imMessageList.get(imMessageList.size() - 1);
                            if (message != null) {
                                isLoadingMore = true;
                                getDataFromNet(message.getMessageId(), 20);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Glide.with(HistoryChatDetailActivity.this).pauseRequests();
                }
            }


            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Holds the index of the last visible row; for example, a first visible index of
                // 10 with 8 rows visible gives 17.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    @OnClick({R.id.back_img,R.id.tvCreateChat})
    public void onViewClick(View view) {
        // Both bound ids reach this one method, and the view id selects the action.
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tvCreateChat:
                // Posts the create-chat request with only the chat id as its payload.
                EventBus.getDefault().post(new ServiceEventModel(42, chat_id));
                break;
        }
    }
}
