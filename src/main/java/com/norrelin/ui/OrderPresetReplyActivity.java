/*
 * Lists preset replies and, after the user picks one, loads its actions and returns them to the
 * caller. A presenter makes the requests and reports back through onLoadOrderReplyList and
 * onLoadMacroActionsList. The first load uses a cache request type, while pull-to-refresh uses a
 * plain one, and each result replaces the shown list. Tapping a row requests that reply's actions
 * by id. The system and custom actions in the response are collected into preinstallReply, keyed
 * by source, and returned with RESULT_OK before the activity finishes.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.OrderPresetReplyAdapter;
import com.kf5.entity.MacrosAction;
import com.kf5.entity.OrderReply;
import com.kf5.entity.PreinstallReply;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.OrderPresetReplyActivityResponseAPI;
import com.kf5.mvp.controller.presenter.OrderPresetReplyActivityPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderPresetReplyActivity extends BaseActivity implements OrderPresetReplyActivityResponseAPI
{

    /**
     * Filled by onLoadMacroActionsList and sent back as the "default_value" extra.
     */
    private PreinstallReply preinstallReply = new PreinstallReply();
    @Bind(R.id.listView)
    ListView myListView;
    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * The adapter's backing list, always cleared and refilled in place.
     */
    private List<OrderReply> orderReplyList = new ArrayList<>();
    private OrderPresetReplyActivityPresenter orderPresetReplyActivityPresenter;
    private OrderPresetReplyAdapter orderPresetReplyAdapter;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_order_preset_reply;
    }

    @Override
    protected void setUpInitializationData()
    {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        orderPresetReplyActivityPresenter = new OrderPresetReplyActivityPresenter(activity, this);
        orderPresetReplyAdapter = new OrderPresetReplyAdapter(activity, orderReplyList);
        myListView.setAdapter(orderPresetReplyAdapter);
        RefreshLayoutManager.configRefreshLayoutWithRefresh(this, refreshLayout);
        // The lambda's parameter hides the field of the same name; the refresh only asks the
        // presenter again.
        refreshLayout.setOnRefreshListener(refreshLayout -> orderPresetReplyActivityPresenter.getMacros(HttpSubscriber.HttpRequestType.requestTypeWithNone()));
        initData();
    }

    private void initData()
    {
        orderPresetReplyActivityPresenter.getMacros(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
    }

    @OnItemClick(R.id.listView)
    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // position indexes orderReplyList directly; an out-of-range index is caught.
            OrderReply orderReply = orderReplyList.get(position);
            orderPresetReplyActivityPresenter.getMacroActions(HttpSubscriber.HttpRequestType.requestTypeWithNone(), String.valueOf(orderReply.getId()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * A null object yields a MacrosAction with default values. The "text" key becomes the shown
     * value, and a missing "id" gives 0 through fastjson's getIntValue.
     */
    private MacrosAction buildEvent(JSONObject jsonObject)
    {
        MacrosAction event = new MacrosAction();
        if (jsonObject != null)
        {
            event.setId(jsonObject.getIntValue("id"));
            event.setSource(jsonObject.getString("source"));
            event.setValue(jsonObject.getString("value"));
            event.setShowValue(jsonObject.getString("text"));
        }
        return event;
    }

    @OnClick({R.id.edit_back_img})
    public void onBackImgClick()
    {
        finish();
    }

    @Override
    public void onLoadOrderReplyList(int code, String msg, List<OrderReply> orderReplyList)
    {
        try
        {
            // Code 0 means success. The refresh indicator is stopped on both branches.
            if (code == 0)
            {
                this.orderReplyList.clear();
                this.orderReplyList.addAll(orderReplyList);
                orderPresetReplyAdapter.notifyDataSetChanged();
                RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
            } else
            {
                RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
                HttpFailedUtils.dealFailureResult(activity, code, msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMacroActionsList(int code, String msg, String result)
    {
        try
        {
            if (code == 0)
            {
                JSONObject rootObj = JSONObject.parseObject(result);
                // A missing "datas" object throws; the catch then finishes the activity without
                // setting a result.
                JSONObject datas = rootObj.getJSONObject("datas");
                JSONObject actionSystemObj = datas.getJSONObject("action_system");
                if (actionSystemObj != null)
                {
                    Iterator<String> stringIterator = actionSystemObj.keySet().iterator();
                    while (stringIterator.hasNext())
                    {
                        String key = stringIterator.next();
                        JSONObject actionSystem = actionSystemObj.getJSONObject(key);
                        // Entries are keyed by source. Custom actions are added after system ones,
                        // so a custom action with the same source replaces the system entry.
                        preinstallReply.getActions().put(actionSystem.getString("source"), buildEvent(actionSystem));
                    }
                }
                JSONObject actionCustomObj = datas.getJSONObject("action_customs");
                if (actionCustomObj != null)
                {
                    Iterator<String> stringIterator = actionCustomObj.keySet().iterator();
                    while (stringIterator.hasNext())
                    {
                        String key = stringIterator.next();
                        JSONObject actionCustom = actionCustomObj.getJSONObject(key);
                        preinstallReply.getActions().put(actionCustom.getString("source"), buildEvent(actionCustom));
                    }
                }
                Intent i = new Intent(this, OrderDetailActivity.class);
                i.putExtra("default_value", preinstallReply);
                // The result is set only after both action groups are merged.
                setResult(RESULT_OK, i);
                finish();
            } else
            {
                HttpFailedUtils.dealFailureResult(activity, code, msg);
            }
        } catch (Exception e)
        {
            finish();
            e.printStackTrace();
        }

    }
}
