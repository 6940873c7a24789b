/*
 * Shows ticket view categories in a pull-to-refresh list and opens the matching ticket screen when
 * a row is tapped. onCreateView inflates and wires the widgets once, then setFragmentLoad starts a
 * cache-backed first load only when the view is prepared, the fragment is visible and nothing has
 * loaded yet. That first load and every pull-to-refresh go through refresh to a lazily created
 * OrderFragmentPresenter. The presenter reports back through onLoadResult or onLoadError, which
 * refill the shared classfiys list the adapter reads and stop the refresh animation.
 */
package com.kf5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.adapter.OrderAdapter;
import com.kf5.entity.TicketClassfiy;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber.HttpRequestType;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.OrderFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.OrderFragmentPresenter;
import com.kf5.utils.IntentUtils;
import com.kf5.utils.LogUtils;
import com.norrelin.ui.OrderListActivity;
import com.norrelin.ui.OrderMarkerActivity;
import com.norrelin.ui.R;
import com.norrelin.ui.RecentLookActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TicketFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OrderFragmentResponseAPI {

    private View view;
    private TextView orderRecently;
    private ListView listView;
    private List<TicketClassfiy> classfiys;
    private OrderAdapter adapter;
    private RefreshLayout mRefreshLayout;
    private OrderFragmentPresenter orderFragmentPresenter;
    /**
     * Becomes true once the layout exists; together with the inherited isVisible and
     * mHasLoadedOnce it gates the one-time automatic load in setFragmentLoad.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    public static TicketFragment getInstance() {
        return new TicketFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field, so a later onCreateView reuses it and the
        // widgets, listeners and first-load check run only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_layout, null, false);
            isPrepared = true;
            initWidgets();
            setFragmentLoad();
        }
        return view;
    }

    private void initWidgets() {
        orderRecently = (TextView) view.findViewById(R.id.order_recently);
        orderRecently.setOnClickListener(this);
        classfiys = new ArrayList<>();
        adapter = new OrderAdapter(getActivity(), classfiys);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        RefreshLayoutManager.configRefreshLayoutWithRefresh(view.getContext(), mRefreshLayout);
        // Pull-to-refresh calls refresh directly and skips the setFragmentLoad gate, so it still
        // works after the first load.
        mRefreshLayout.setOnRefreshListener(layout -> refresh(HttpRequestType.requestTypeWithRefresh()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_recently:
                IntentUtils.startCommonIntentWithoutData(getActivity(), RecentLookActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        try {
            TicketClassfiy classfiy = classfiys.get(position);
            // Title rows are section headers and do nothing; other rows open only when their
            // ticket count string is not "0".
            if (classfiy.isTitle()) {
                return;
            }
            if (!TextUtils.equals("0", classfiy.getTicketNums())) {
                Intent intent = new Intent();
                // The starred-tickets category opens its own screen with no extras; every other
                // category passes the entity, its title, its id as a string and a fixed tab marker
                // to OrderListActivity.
                if (TextUtils.equals("星标工单", classfiy.getTitle())) {
                    intent.setClass(getActivity(), OrderMarkerActivity.class);
                } else {
                    intent.setClass(getActivity(), OrderListActivity.class);
                    intent.putExtra("pass_object", classfiy);
                    intent.putExtra("title", classfiy.getTitle());
                    intent.putExtra("view_id", (classfiy.getId() + ""));
                    intent.putExtra("tab_view", "order_detailed");
                }
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception, such as an out-of-range position, is printed and the tap is ignored.
            e.printStackTrace();
        }
    }


    private void refresh(HttpRequestType httpRequestType) {
        // The presenter is created on first use and reused for every later request.
        if (orderFragmentPresenter == null)
            orderFragmentPresenter = new OrderFragmentPresenter(getActivity(), this);
        orderFragmentPresenter.getViewsClassify(httpRequestType);
    }

    @Override
    protected void setFragmentLoad() {
        LogUtils.printf("TicketFragment:=====" + isPrepared + "========" + isVisible + "==========" + mHasLoadedOnce);
        // Returns unless the layout is prepared, the fragment is visible and no result has arrived
        // yet; for example, a call before onCreateView sees isPrepared false and requests nothing.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        refresh(HttpRequestType.requestTypeWithCache(null));
    }

    @Override
    public void onLoadResult(int code, String message, List<TicketClassfiy> list) {
        try {
            // Set for success and failure codes alike, so a failure code also stops later
            // automatic loads; onLoadError leaves it unchanged.
            mHasLoadedOnce = true;
            // The list is cleared before the code check, so a non-zero code leaves an empty list
            // on screen while the failure handler reports the message.
            classfiys.clear();
            if (code == 0) {
                classfiys.addAll(list);
            } else {
                // getActivity can return null once the fragment is detached, so the failure
                // handler runs only while it is added.
                if (isAdded())
                    HttpFailedUtils.dealFailureResult(getActivity(), code, message);
            }
            adapter.notifyDataSetChanged();
            RefreshLayoutManager.finishRefreshAndLoadMore(mRefreshLayout, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        // Only ends the refresh animation; the list keeps its previous rows and mHasLoadedOnce is
        // not touched.
        RefreshLayoutManager.finishRefreshAndLoadMore(mRefreshLayout, false);
    }

}
