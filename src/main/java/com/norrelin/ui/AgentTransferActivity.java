/*
 * Lets an agent pick another online agent to take over a chat. It reaches the chat service only
 * through EventBus: it posts ServiceEventModel requests for the agent list or for a transfer, and
 * receives AgentTransferEventModel replies on the main thread, where the event code decides the UI
 * reaction. The chat id comes from the "chat_id" intent extra, the list is shown through agentList
 * and AgentTransferAdapter, and the outcome returns to the caller through setResult before the
 * screen finishes.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.AgentTransferAdapter;
import com.kf5.chat.entity.Agent;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.AgentTransferEventModel;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Utils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AgentTransferActivity extends BaseActivity {

    private List<Agent> agentList;
    private AgentTransferAdapter adapter;
    /**
     * Read from the "chat_id" extra, with 0 when the extra is absent, and sent unchanged in
     * transfer requests.
     */
    private int chatId;

    @Bind(R.id.listView)
    ListView listview;
    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @Bind(R.id.empty_layout)
    View emptyView;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        chatId = getIntent().getIntExtra("chat_id", 0);
        ButterKnife.bind(this);
        // Registered before getData posts its request so the reply can be received; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // An empty message keeps the dialog's default text; reply codes 0 to 4 close the dialog.
        showDialog("");
        // initData must run before getData because the reply handler uses agentList and adapter.
        initData();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.back_img})
    public void myOnClick(){
        // Back returns RESULT_CANCELED with no agent id.
        postDataToChatActivity(Activity.RESULT_CANCELED, 0);
    }

    private void getData(){
        EventBus.getDefault().post(new ServiceEventModel(9, ""));//获取客服列表
    }

    /**
     * The onEventMainThread name makes EventBus run this handler on the UI thread.
     */
    public void onEventMainThread(AgentTransferEventModel event){
        if(event == null){
            return;
        }

        int eventCode = event.getEventCode();
        switch (eventCode){
            case 0://获取客服列表成功
                try {
                    closeDialog();
                    // The whole list is replaced on each successful load, so pull-to-refresh does
                    // not duplicate agents.
                    agentList.clear();
                    String eventObj = (String) event.getObject();
                    JSONObject obj = JSONObject.parseObject(eventObj);
                    // The reply is a JSON string, and its "data" object is passed to
                    // ChatEntityBuilder.buildAgentList.
                    JSONObject data = obj.getJSONObject("data");
                    List<Agent> agents = ChatEntityBuilder.buildAgentList(data);
                    agentList.addAll(agents);
                    adapter.notifyDataSetChanged();
                    RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
                    // Shows the empty view when no agents came back.
                    RefreshLayoutManager.setEmptyViewVisibility(agentList, emptyView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1://获取客服列表失败
            case 2://网络错误
                closeDialog();
                RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
                // Codes 1 and 2 are handled the same way; only the message differs.
                MessageBoxUtils.showTipDialogWithoutOperation(activity, eventCode == 1 ? "获取在线客服列表失败!" : "网络不可用,请检查网络!");
                break;
            case 3://转接失败
                closeDialog();
                MessageBoxUtils.showTipDialogWithoutOperation(activity, "对话转接失败!");
                break;
            case 4://转接成功
                closeDialog();
                // RESULT_OK goes back to ChatActivity, with no extras, only after the user
                // dismisses the tip.
                MessageBoxUtils.showTipDialogWithOneBtnOperations(activity, "对话转接成功!", messageBox -> {
                    messageBox.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(activity, ChatActivity.class);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                });
                break;
            case 5://需要重新登录
                // For this code the event object is an EventParams, not a string. A type of
                // "relogin" sets the flag that is passed, together with obj.text, to the login
                // screen.
                EventParams obj = (EventParams) event.getObject();
                boolean reLogin = TextUtils.equals("relogin", obj.type);
                Utils.startToLoginActivity(activity, obj.text, reLogin);
                break;
        }
    }

    private void initData(){
        agentList = new ArrayList<>();
        adapter = new AgentTransferAdapter(agentList, activity);
        listview.setAdapter(adapter);
        listview.setDivider(getResources().getDrawable(R.drawable.divider));
        listview.setSelector(R.drawable.item_bg);

        // Tapping an agent asks for confirmation first; confirming posts a transfer request with
        // chat_id and agent_id, and the reply is handled as code 3 or 4 above.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            try {
                Agent a =  agentList.get(position);
                if(a != null){
                    MessageBoxUtils.showTipDialogWithTwoBtnOperations(activity, String.format("是否转接对话给%s?", a.getDisplayName()), "取消", "转接", messageBox -> {
                        messageBox.dismiss();
                        showDialog("正在转接...");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("chat_id", chatId);
                        jsonObject.put("agent_id", a.getId());
                        EventBus.getDefault().post(new ServiceEventModel(8, jsonObject));//对话转接
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Returning true consumes long presses, so they do nothing and do not also trigger the
        // item click.
        listview.setOnItemLongClickListener((parent, view, position, id) -> true);
        // Pull-to-refresh only requests the list again; the reply handler's
        // finishRefreshAndLoadMore ends the refresh.
        refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        RefreshLayoutManager.configRefreshLayoutWithRefresh(this, refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(this, null, R.string.no_agent_online);
    }

    /**
     * Only RESULT_OK attaches "to_agent_id"; any other result sends an intent with no extras.
     */
    private void postDataToChatActivity(int result, int agentId){
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        if(Activity.RESULT_OK == result){
            intent.putExtra("to_agent_id", agentId);
        }
        setResult(result, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_transfer;
    }
}
