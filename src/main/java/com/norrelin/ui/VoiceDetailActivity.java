/*
 * Shows the recording entries of one call, named by the "call_id" intent extra, in a
 * pull-to-refresh list. setUpInitializationData binds views, creates the presenter and adapter,
 * and starts a cache-allowed load; a pull starts a refresh load with the same call id. Each result
 * from the presenter replaces the whole list in onLoadResult. Tapping an entry marked clickable
 * plays its URL through the shared VoicePlayListener, which is torn down when the activity is
 * destroyed.
 */
package com.norrelin.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.kf5.adapter.VoiceDetailAdapter;
import com.kf5.api.VoicePlayListener;
import com.kf5.entity.VoiceCallPriority;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.VoiceCallDetailResponseAPI;
import com.kf5.mvp.controller.presenter.VoiceCallDetailPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceDetailActivity extends BaseActivity implements VoiceCallDetailResponseAPI<List<VoiceCallPriority>> {
    @Bind(R.id.listView)
    ListView mListView;
    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private VoiceDetailAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place and followed by
     * notifyDataSetChanged, not replaced.
     */
    private List<VoiceCallPriority> mList = new ArrayList<>();
    private VoiceCallDetailPresenter mPresenter;
    private String callId;

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception, such as a position outside the list, is caught and printed so a tap
        // cannot crash the screen.
        try {
            VoiceCallPriority priority = mList.get(position);
            if (priority.isClickAble()) {
                VoicePlayListener.getInstance().startPlay(priority.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoicePlayListener.getInstance().onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_detail;
    }

    @Override
    protected void setUpInitializationData() {
        ButterKnife.bind(this);
        // Read once here; if the extra is missing, the null value is sent as the call_id of every
        // request.
        callId = getIntent().getStringExtra("call_id");
        mPresenter = new VoiceCallDetailPresenter(this, this);
        mAdapter = new VoiceDetailAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider));

        // The first load uses the cache-allowed request type with a null argument; later loads use
        // the refresh type.
        getVoiceDetail(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));

        refreshLayout.setOnRefreshListener(refreshlayout -> {
            getVoiceDetail(HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
        });
        RefreshLayoutManager.configRefreshLayoutWithRefresh(this, refreshLayout);
    }

    @OnClick(R.id.back_img)
    public void onClick(View view) {
        if (view.getId() == R.id.back_img) {
            finish();
        }
    }

    @Override
    public void onLoadResult(int result, String error, List<VoiceCallPriority> object) {
        // The list is cleared before the result is checked, so a failed load leaves an empty list
        // rather than the previous entries.
        mList.clear();
        // A result of 0 means success; any other code, with its error text, goes to the shared
        // failure handler.
        if (result == 0) {
            mList.addAll(object);
        } else {
            HttpFailedUtils.dealFailureResult(this, result, error);
        }
        mAdapter.notifyDataSetChanged();
        // Ends the refresh indicator after both success and failure, so the list does not stay in
        // its loading state.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
    }

    private void getVoiceDetail(HttpSubscriber.HttpRequestType requestType) {
        Map<String, String> queryMap = new ArrayMap<>();
        queryMap.put("call_id", callId);
        mPresenter.getVoiceCallDetail(requestType, queryMap);
    }
}
