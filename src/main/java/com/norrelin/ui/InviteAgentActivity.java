/*
 * Lets the user pick other agents to invite into a chat. Loading posts a request with code 38 and
 * the chat id on the event bus. Two answers come back as InviteAgentEventModel events, in either
 * order: the full agent list (code 1) and the already invited agents (code 2). refreshResult
 * merges them only once both flags are set. Taps toggle a local selection capped at ten, counting
 * agents already invited, and the invite text posts the selected ids with code 39. Code 4 closes
 * the screen with RESULT_OK, while codes 3, 5 and 6 show a tip. listAll is the adapter's backing
 * list and is changed in place.
 */
package com.norrelin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.kf5.adapter.CommonAdapter;
import com.kf5.chat.entity.InviteAgent;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.InviteAgentEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Utils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;

public class InviteAgentActivity extends BaseActivity {
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * agentId is the current agent, who is kept out of the list. Both ids fall back to 0 when the
     * intent lacks them.
     */
    private int chatId;
    private int agentId;
    private InviteAgentAdapter adapter;

    private List<InviteAgent> listAll = new ArrayList<>();
    private List<InviteAgent> listInvitedAgents = new ArrayList<>();//已邀请的坐席集合

    /**
     * There is one flag per load answer, so the merge waits for both. The error flag limits the
     * failure dialog to one per load. getData clears all three.
     */
    private boolean isGetInvitedAgent = false;
    private boolean isGetAllAgent = false;
    private boolean isGetAgentError = false;


    @OnClick({R.id.backImg, R.id.tv_invite})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.tv_invite:
                inviteAgent();
                break;
        }
    }

    /**
     * Only agents toggled on in this screen are sent. With nothing selected, the screen closes
     * without posting; otherwise it stays open until the code 4 or code 5 answer arrives.
     */
    private void inviteAgent() {
        JSONArray array = new JSONArray();
        for (InviteAgent agent : listAll) {
            if (agent.isSelectedNow()) {
                array.add(agent.getId());
            }
        }
        if (array.isEmpty()) {
            finish();
            return;
        }
        JSONObject object = new JSONObject();
        object.put("agent_ids", array);
        object.put("chat_id", chatId);
        ServiceEventModel model = new ServiceEventModel(39, object);
        EventBus.getDefault().post(model);
    }

    @OnItemClick(R.id.listView)
    public void onMyItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listAll, which is the adapter's backing list. Already invited rows are
        // ignored here and are also disabled by the adapter.
        InviteAgent agent = listAll.get(position);
        if (agent.isSelectedRemote()) {
            return;
        }
        // Instead of redrawing the list, the row is found by its offset from the first visible
        // row, and only its check image is changed. For example, position 12 with row 9 first
        // visible is child 3. If no child is found, the selection is left unchanged.
        final int visiblePosition = listView.getFirstVisiblePosition();
        int offset = position - visiblePosition;
        View qView = listView.getChildAt(offset);
        if (null != qView) {
            ImageView checkImg = (ImageView) qView.findViewById(R.id.check_img);
            if (!agent.isSelectedNow()) {
                //判断总数
                boolean outOfBounds = isOutOfInviteBounds();
                // The cap counts invited plus newly picked agents, so with 7 already invited only
                // 3 more can be chosen. Deselecting is never blocked.
                if (outOfBounds) {
                    Toast.makeText(this, "最多只能邀请10人", Toast.LENGTH_SHORT).show();
                } else {
                    agent.setSelectedNow(true);
                    if (null != checkImg) {
                        checkImg.setImageResource(R.mipmap.img_selected);
                    }
                }
            } else {
                agent.setSelectedNow(false);
                if (null != checkImg) {
                    checkImg.setImageResource(R.mipmap.img_not_selected);
                }
            }
        }
    }

    private boolean isOutOfInviteBounds() {
        int count = 0;
        for (InviteAgent agent : listAll) {
            if (agent.isSelectedRemote() || agent.isSelectedNow()) {
                count++;
            }
        }
        return count >= 10;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_agent;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        // Registration comes before getData so that the answers to its request reach
        // onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        chatId = getIntent().getIntExtra("chat_id", 0);
        agentId = getIntent().getIntExtra("agent_id", 0);//不显示当前坐席
        showDialog("");
        initAttr();
        getData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for each InviteAgentEventModel. Codes 1 and 2 carry a JSON string
     * whose data.agents array is built into agents, and code 5 carries the error text.
     */
    public void onEventMainThread(InviteAgentEventModel model) {
        switch (model.eventCode) {
            case 1:
                List<InviteAgent> allList = ChatEntityBuilder.buildInviteAgentList(JSON.parseObject((String) model.getObject())
                        .getJSONObject("data").getJSONArray("agents"));
                // Matches are collected here and removed afterwards, because removing inside the
                // for-each loop would throw ConcurrentModificationException.
                List<InviteAgent> needRemove = new ArrayList<>();
                for (InviteAgent a : allList) {
                    if (a.getId() == agentId) {
                        needRemove.add(a);
                    }
                }
                if (!needRemove.isEmpty()) {
                    allList.removeAll(needRemove);
                }
                listAll.clear();
                listAll.addAll(allList);
                isGetAllAgent = true;
                // Whichever list arrives second runs the merge. The first one only stores its data
                // and sets its flag.
                if (isGetInvitedAgent) {
                    refreshResult();
                }
                break;
            case 2:
                JSONObject agentArrays = JSON.parseObject((String) model.getObject())
                        .getJSONObject("data");
                List<InviteAgent> list = ChatEntityBuilder.buildInviteAgentList(agentArrays.getJSONArray("agents"));
                listInvitedAgents.clear();
                listInvitedAgents.addAll(list);
                isGetInvitedAgent = true;
                if (isGetAllAgent) {
                    refreshResult();
                }
                break;
            case 5:
                String errorMsg = (String) model.getObject();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "邀请客服失败";
                }
                showTipDialog(errorMsg);
                break;
            case 4:
                setResult(RESULT_OK);
                finish();
                break;
            case 6:
                showTipDialog("网络不可用,请检查网络!");
                break;
            case 3:
                if (!isGetAgentError) {
                    isGetAgentError = true;
                    showTipDialog("获取客服列表失败！");
                }
                break;
        }
    }

    private void showTipDialog(String tip) {
        closeDialog();
        // Stops any running pull-to-refresh, so an error ends the spinner just as success does.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
        MessageBoxUtils.showTipDialogWithoutOperation(activity, tip);
    }

    private void refreshResult() {
        closeDialog();
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
        // Invited agents already in listAll are flagged as remote-selected. An invited agent
        // missing from it is flagged and appended, unless it is the current agent. For example,
        // with invited ids 5 and 9 and listAll holding only 5, agent 5 is flagged and agent 9 is
        // added.
        for (InviteAgent agent : listInvitedAgents) {
            boolean needInvite = false;
            for (InviteAgent a : listAll) {
                if (agent.getId() == a.getId()) {
                    a.setSelectedRemote(true);
                    needInvite = true;
                    break;
                }
            }
            //不加自己
            if (!needInvite && agent.getId() != agentId) {
                agent.setSelectedRemote(true);
                listAll.add(agent);
            }
        }
        // Sorting after the merge puts every invited agent first; see ListComparator for the
        // order.
        Collections.sort(listAll, new ListComparator());
        adapter.notifyDataSetChanged();
    }


    private void getData() {
        isGetAgentError = false;
        isGetAllAgent = false;
        isGetInvitedAgent = false;
        ServiceEventModel model = new ServiceEventModel(38, chatId);
        EventBus.getDefault().post(model);
    }


    private void initAttr() {
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(this, refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(this, null, "没有更多数据");
        // Pull-to-refresh reloads both lists; load-more is switched off.
        refreshLayout.setOnRefreshListener((layout) -> getData());
        refreshLayout.setEnableLoadMore(false);
        listView.setDivider(getResources().getDrawable(R.drawable.invite_agent_list_divider));
        listView.setDividerHeight(Utils.dip2px(this, 1f));
        adapter = new InviteAgentAdapter(this, listAll);
        listView.setAdapter(adapter);
    }

    /**
     * Online and busy each need that status on any one of the app, ewx and web channels, while
     * offline needs it on all three. A null agent counts as none of them.
     */
    private static boolean isAgentOnline(InviteAgent agent) {
        if (null == agent) {
            return false;
        }
        return TextUtils.equals("online", agent.getAppStatus()) ||
                TextUtils.equals("online", agent.getEwxStatus()) ||
                TextUtils.equals("online", agent.getWebStatus());
    }

    private static boolean isAgentBusy(InviteAgent agent) {
        if (null == agent) {
            return false;
        }
        return TextUtils.equals("busy", agent.getAppStatus()) ||
                TextUtils.equals("busy", agent.getEwxStatus()) ||
                TextUtils.equals("busy", agent.getWebStatus());
    }

    private static boolean isAgentOffline(InviteAgent agent) {
        if (null == agent) {
            return false;
        }
        return TextUtils.equals("offline", agent.getAppStatus()) &&
                TextUtils.equals("offline", agent.getEwxStatus()) &&
                TextUtils.equals("offline", agent.getWebStatus());
    }


    private class InviteAgentAdapter extends CommonAdapter<InviteAgent> {

        public InviteAgentAdapter(Context context, List<InviteAgent> list) {
            super(context, list);
        }

        @Override
        public boolean isEnabled(int position) {
            InviteAgent agent = (InviteAgent) getItem(position);
            return !agent.isSelectedRemote();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.invite_agent_list_item, parent, false);
                holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
                holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);
                holder.tvName = (TextView) convertView.findViewById(R.id.list_item_agent_name);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.list_item_agent_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InviteAgent agent = (InviteAgent) getItem(position);
            Glide.with(context).load(agent.getPhoto()).into(holder.headImg);
            // Status checks run in the order online, busy, offline, so an agent online on one
            // channel and busy on another shows online. Anything that matches none of them also
            // shows offline.
            holder.tvName.setText(agent.getName());
            //根据agent对象判断状态
            if(isAgentOnline(agent)){
                holder.tvStatus.setText(R.string.online);
            }else if(isAgentBusy(agent)){
                holder.tvStatus.setText(R.string.busy);
            }else if(isAgentOffline(agent)){
                holder.tvStatus.setText(R.string.offline);
            }else{
                holder.tvStatus.setText(R.string.offline);
            }
            if (agent.isSelectedRemote()) {
                holder.checkImg.setImageResource(R.mipmap.img_confirm);
            } else if (agent.isSelectedNow()) {
                holder.checkImg.setImageResource(R.mipmap.img_selected);
            } else {
                holder.checkImg.setImageResource(R.mipmap.img_not_selected);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView headImg;
            private ImageView checkImg;
            private TextView tvName;
            private TextView tvStatus;
        }
    }

    private class ListComparator implements Comparator<InviteAgent> {

        public ListComparator() {
        }

        /**
         * The status of 1 to 3 is multiplied by 1 for invited agents and by 4 for the rest, giving
         * 1 to 3 versus 4 to 12, so all invited agents come first. For example, an invited offline
         * agent scores 3 and an uninvited online agent scores 4. Ties fall back to the id.
         */
        @Override
        public int compare(InviteAgent lhs, InviteAgent rhs) {
            //比较状态 已邀请>在线>占线>离线 状态相同时id较小的靠前显示
            int lhsStatus = getAgentStatus(lhs) * (lhs.isSelectedRemote() ? 1 : 4);
            int rhsStatus = getAgentStatus(rhs) * (rhs.isSelectedRemote() ? 1 : 4);
            int highStatus = lhsStatus - rhsStatus;
            if (highStatus == 0) {
                highStatus = lhs.getId() - rhs.getId();
            }
            if (highStatus < 0) {
                return -1;
            } else if (highStatus == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Any status that is neither online nor busy counts as 3, the same as offline.
         */
        private int getAgentStatus(InviteAgent agent) {
            if (isAgentOnline(agent)) {
                return 1;
            } else if (isAgentBusy(agent)) {
                return 2;
            } else {
                return 3;
            }
        }
    }
}
