/*
 * Shows the paged list of past chats for one visitor, whose id comes in as the "visitor_id" intent
 * extra. Requests go out on the default EventBus as ServiceEventModel code 11. Replies come back
 * as HistoryChatAboutHimEventModel to onEventMainThread, which merges each page into chatHistories
 * and updates the refresh layout and the empty view. Views must be bound before initData uses
 * them, and the activity must be registered on the bus before the first request goes out. Tapping
 * a row opens HistoryChatDetailActivity for that chat.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.ChatHistoryAdapter;
import com.kf5.chat.entity.ChatHistory;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.Visitor;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.HistoryChatAboutHimEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Utils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 历史对话-关于他
 */
public class HistoryChatAboutHimActivity extends BaseActivity{
    /**
     * log标识
     * */
    private static final String TAG = "com.norrelin.ui.HistoryChatAboutHimActivity";
    /**
     * 历史会话列表
     * */
    private List<ChatHistory> chatHistories;
    /**
     * 访客id
     * */
    private int visitor_id;
    /**
     * 数据适配器
     * */
    private ChatHistoryAdapter adapter;
    /**
     * 列表
     * */
    @Bind(R.id.listView)
    ListView listview;
    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @Bind(R.id.empty_layout)
    View   emptyView;
    /**
     * 访客总的历史会话条数
     * */
    private int totalSize;
    /**
     * 当前历史会话列表分页数
     * */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_chat_about_him;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Must come before initData, which dereferences listview and refreshLayout.
        ButterKnife.bind(this);
        // Registered before the first request, so this activity is already a subscriber when the
        // reply is posted.
        EventBus.getDefault().register(this);
        // Falls back to -1 when the extra is absent, and that value is sent unchanged in every
        // request.
        visitor_id = getIntent().getIntExtra("visitor_id", -1);
        showDialog("");
        initData();
        // Asks for page 1 with 20 rows and a start and end time of 0.
        loadMoreData(0,0,pageIndex,20,visitor_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(HistoryChatAboutHimEventModel eventModel){
        if(eventModel == null){
            return;
        }
        switch (eventModel.getEventCode()) {
            case 0:
                try{
                    closeDialog();
                    // When pageIndex is 1 (or -100), the list is emptied before new rows are
                    // added. This is why a pull-to-refresh, which resets pageIndex to 1, replaces
                    // the list instead of appending to it.
                    if(pageIndex == 1 || pageIndex == -100){
                        chatHistories.clear();
                    }
                    JSONObject jsonObject = JSONObject.parseObject((String) eventModel.getObject()).getJSONObject("data");
                    totalSize = jsonObject.getIntValue("page_total");
                    // The server's page_index overwrites the local counter, so the next load-more
                    // increments from the page the server actually returned.
                    pageIndex = jsonObject.getIntValue("page_index");
                    List<ChatHistory> currentchatHistories = ChatEntityBuilder.buildChatHistoryList(jsonObject);
                    chatHistories.addAll(currentchatHistories);
                    adapter.notifyDataSetChanged();
                    // The flag is true only while pageIndex*20 < totalSize. For example, page 1 of
                    // a total of 35 gives 20 < 35, so loading more stays possible; page 2 gives 40
                    // >= 35, so it is turned off.
                    RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout,pageIndex*20 >= totalSize ? false : true);
                    RefreshLayoutManager.setEmptyViewVisibility(chatHistories, emptyView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Code 1 carries EventParams. A type of "relogin" passes true to
                    // startToLoginActivity, and any other type passes false.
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
            case 2:
            case 3:
                // Codes 2 and 3 both stop the refresh with no further loading and show a tip; only
                // the message text depends on which code arrived.
                closeDialog();
                RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
                MessageBoxUtils.showTipDialogWithoutOperation(activity, eventModel.getEventCode() == 2 ? "\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc!" : "\u83b7\u53d6TA\u7684\u5386\u53f2\u5bf9\u8bdd\u5931\u8d25!");
                break;
        }
    }

    private void initData() {
        // The adapter holds this same list instance, so clear and addAll followed by
        // notifyDataSetChanged are enough to update the rows.
        chatHistories = new ArrayList<>();
        adapter = new ChatHistoryAdapter(activity, chatHistories);
        // This local shadows the inherited activity field; the click lambda below reaches that
        // field as activity.activity.
        HistoryChatAboutHimActivity activity = this;
        listview.setAdapter(adapter);
        listview.setDivider(getResources().getDrawable(R.drawable.list_divider_chat_list_item));
        listview.setDividerHeight(Utils.dip2px(HistoryChatAboutHimActivity.this,1.0F));
        listview.setOnItemClickListener((parent, view, position, id) -> {
            try{
                // The position indexes chatHistories directly; a position outside the list throws
                // and is caught below.
                ChatHistory chatHistory = chatHistories.get(position);
                if(chatHistory == null){
                    return;
                }
                IMChat chat = chatHistory.getChat();
                Intent intent = new Intent(activity.activity,HistoryChatDetailActivity.class);
                if(chat != null){
                    // Extras are added only when present. The detail screen reads chat_id with a
                    // default of 0.
                    intent.putExtra("chat_id", chat.getId());
                }
                Visitor visitor = chatHistory.getVisitor();
                if(visitor != null){
                    intent.putExtra("name", visitor.getDisplayName(true));
                }
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        // Returning true consumes long presses, so they have no effect.
        listview.setOnItemLongClickListener((parent, view, position, id) -> true);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting to 1 makes the reply handler clear the list before refilling it.
            pageIndex = 1;
            loadMoreData(0, 0, pageIndex, 20, visitor_id);
        });
        // A pull-up asks for the page after the last one received.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreData(0, 0, ++pageIndex, 20, visitor_id));
        // Loading more happens only on an explicit pull-up, not automatically when the end of the
        // list comes into view.
        refreshLayout.setEnableAutoLoadMore(false);
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(this, refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(this, null, R.string.no_history_chat_list);
    }

    /**
     * 加载会话数据
     */
    private void loadMoreData(int startTime,int endTime,int pageIndex, int pageSize, int visitor_id) {
        // Builds the query and posts it as request code 11; the result arrives later through
        // onEventMainThread, not from this method.
        JSONObject params = new JSONObject();
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("page_index", pageIndex);
        params.put("limit", pageSize);
        params.put("visitor_id", visitor_id);
        EventBus.getDefault().post(new ServiceEventModel(11,params));
    }


    @OnClick({R.id.backImg})
    public void onViewClick() {
       finish();
    }

}
