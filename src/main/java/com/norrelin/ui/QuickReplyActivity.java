/*
 * Lists quick-reply shortcuts obtained over EventBus and sends the chosen one to the chat screen.
 * setUpInitializationData binds views, registers on the default bus, wires listeners and creates
 * the adapter over shortCutList. It then posts a ServiceEventModel with code 10 and shows a
 * dialog. QuickReplyEventModel replies arrive in onEventMainThread, where the event code picks the
 * list update, an error tip or a move to login. Pull-to-refresh posts the same model again.
 * Tapping a row posts a ChatEventModel with code 12 carrying the shortcut's message and then
 * finishes.
 */
package com.norrelin.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.ShortCutAdapter;
import com.kf5.chat.entity.ShortCut;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.ChatEventModel;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.QuickReplyEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Utils;
import com.norrelin.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class QuickReplyActivity extends BaseActivity {
    private List<ShortCut> shortCutList;
    @Bind(R.id.listView)
    ListView listview;
    @Bind(R.id.empty_layout)
    View emptyView;

    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private ShortCutAdapter adapter;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        // Registration comes before getData posts its request, so a reply sent to this subscriber
        // cannot arrive before it is listening.
        EventBus.getDefault().register(this);
        bindListener();
        initData();
        getData();
        // The dialog is closed by codes 0, 1 and 2 in onEventMainThread.
        showDialog("");
    }

    private void initData() {
        shortCutList = new ArrayList<>();
        // Must run before any reply is handled, because onEventMainThread uses both shortCutList
        // and adapter.
        adapter = new ShortCutAdapter(activity, shortCutList);
        listview.setAdapter(adapter);
    }

    private void getData() {
        EventBus.getDefault().post(new ServiceEventModel(10, ""));
    }

    /**
     * By the greenrobot EventBus naming convention, this method is delivered on the main thread,
     * so it can touch views directly.
     */
    public void onEventMainThread(QuickReplyEventModel eventModel) {
        if (eventModel == null) {
            return;
        }
        int eventCode = eventModel.getEventCode();
        switch (eventCode) {
            case 0:
                try {
                    // Closed first, so the dialog goes away even if the payload below fails to
                    // parse.
                    closeDialog();
                    String data = (String) eventModel.getObject();
                    // The payload must be a JSON string with a "data" object. A parse or cast
                    // failure is caught and printed, and the list keeps its previous contents.
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    JSONObject jdata = jsonObject.getJSONObject("data");
                    List<ShortCut> tempShortCutList = ChatEntityBuilder.buildShortCutList(jdata);
                    // Cleared and refilled in place because the adapter holds this same list
                    // instance; assigning a new list would leave the adapter showing the old rows.
                    shortCutList.clear();
                    shortCutList.addAll(tempShortCutList);
                    adapter.notifyDataSetChanged();
                    RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout,false);
                    RefreshLayoutManager.setEmptyViewVisibility(shortCutList,emptyView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
            case 2:
                closeDialog();
                RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout,false);
                // Code 1 shows a network-unavailable message and code 2 a message that fetching
                // the shortcut list failed.
                MessageBoxUtils.showTipDialogWithoutOperation(this, eventCode == 1 ? "网络不可用,请检查网络!" : "获取快捷回复列表失败!");
                break;
            case 3:
                try {
                    EventParams eventParams = ((EventParams) eventModel.getObject());
                    // The type "relogin" passes true as the third argument; any other type passes
                    // false.
                    if (TextUtils.equals(eventParams.type, "relogin")) {
                        Utils.startToLoginActivity(activity, eventParams.text, true);
                    } else {
                        Utils.startToLoginActivity(activity, eventParams.text, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only after super.onDestroy, so any replies still in flight are no longer
        // delivered once the activity is gone.
        EventBus.getDefault().unregister(this);
    }

    private void bindListener() {
        listview.setDivider(getResources().getDrawable(R.drawable.divider));
        listview.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            try {
                // A bad position or failure is caught and printed, and the screen stays open.
                ShortCut shortCut = shortCutList.get(position);
                if (shortCut != null) {
                    EventBus.getDefault().post(new ChatEventModel(12, shortCut.getMessage()));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Returning true consumes the long press, so it does not also trigger the item click.
        listview.setOnItemLongClickListener((AdapterView<?> parent, View view, int position, long id) -> true);

        // The lambda parameter shadows the field, and every refresh simply repeats the same
        // request.
        refreshLayout.setOnRefreshListener(refreshLayout->getData());

        RefreshLayoutManager.configRefreshLayoutWithRefresh(this,refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(this,null,R.string.no_shortcut_reply_list);
    }

    @OnClick(R.id.backimg)
    public void onViewClick() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.active_quick_repley;
    }

}
