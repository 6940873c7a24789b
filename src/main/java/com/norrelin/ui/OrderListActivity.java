/*
 * Shows a paged list of tickets for one classification passed in the launching intent, with pull
 * to refresh, manual load more, and a popup that filters by ticket group. Every load goes through
 * refresh, which creates the presenter on first use and asks for page page + 1 with the current
 * groupKey. The presenter answers through onLoadResult or onLoadError. page, selectedPosition and
 * groupKey are the shared state that the filter callback and the refresh listeners reset before
 * reloading.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.kf5.adapter.OrderListAdapter;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.TicketClassfiy;
import com.kf5.entity.TicketGroup;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.PopupWindowManager;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.OrderListResponseAPI;
import com.kf5.mvp.controller.presenter.OrderListPresenter;
import com.kf5.utils.IntentUtils;
import com.kf5.utils.Utils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements OrderListResponseAPI{

    @Bind(R.id.recently_look_title)
    TextView tvTitle;

    @Bind(R.id.listView)
    ListView listView;

    @Bind(R.id.top_layout)
    RelativeLayout topLayout;

    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    @Bind(R.id.ticket_status_filter)
    ImageView filterImage;

    private OrderListAdapter adapter;

    /**
     * The adapter is given this same list, so it is changed in place and then notifyDataSetChanged
     * is called. On a fresh first page, when groups exist, its first entry is a title row built
     * from the selected group's name.
     */
    private List<OrderDetails> details;

    /**
     * Read from the pass_object extra. refresh dereferences it without a check, while item clicks
     * pass null onward when it is absent.
     */
    private TicketClassfiy classfiys;

    private OrderListPresenter orderListPresenter;

    /**
     * Last page number reported by the server. It is 0 before the first result and after a reset,
     * and each request asks for page + 1.
     */
    private int page = 0;

    /**
     * Index into list of the group chosen in the filter popup. It starts at 0, so the first group
     * names the title row until another is picked.
     */
    private int selectedPosition;
    /**
     * Groups from the last successful result. They are shown in the filter popup and decide
     * whether the filter icon is visible.
     */
    private  List<TicketGroup> list =new ArrayList<>();
    /**
     * Key of the chosen group, sent with every request. It stays empty until a group is picked in
     * the popup.
     */
    private String groupKey = "";

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Binding must happen before initWidgets, which reads the bound views right away.
        ButterKnife.bind(this);
        classfiys = (TicketClassfiy) getIntent().getSerializableExtra("pass_object");
        // Created before initWidgets because the adapter is constructed around this list.
        details=new ArrayList<>();
        initWidgets();
        initData();
    }

    private void initWidgets(){
        tvTitle.setText(getIntent().getStringExtra("title"));
        adapter=new OrderListAdapter(this,details);
        listView.setAdapter(adapter);
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(this,refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(this,null,"没有更多数据");
        // With auto load more off, the next page is fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        // Resetting page to 0 makes the request ask for page 1 and makes onLoadResult replace the
        // list rather than append to it.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            this.page = 0;
            this.refresh(HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
        });
        // Load more leaves page as it is, so after page 2 has loaded the request asks for page 3.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> this.refresh(HttpSubscriber.HttpRequestType.requestTypeWithNone()));
    }

    private void initData() {
        this.refresh(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
    }


    @OnClick({R.id.recently_look_backimg, R.id.ticket_status_filter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recently_look_backimg:
                finish();
                break;
            case R.id.ticket_status_filter:
                // Offsets place the popup relative to the icon. With 16dp equal to 32px and a 48px
                // icon, xOffset is 32 - 24 = 8. With a 120px top layout, yOffset centres the icon
                // vertically: (120 - 48) / 2 = 36.
                int xOffset = Utils.dp2px(this, 16) - view.getWidth() / 2;
                int yOffset = (this.topLayout.getHeight() - view.getHeight()) / 2;
                PopupWindowManager.showTicketStatusFilterPopupWindow(view,this.list, this.selectedPosition, getResources().getColor(R.color.popup_window_bg_color), xOffset, yOffset,new PopupWindowManager.OnPopupItemClickCallback<TicketGroup>() {
                    @Override
                    public void onItemClick(TicketGroup model) {
                        // The chosen group's index drives the title row. page is reset so the
                        // reload for the new group key replaces the list instead of appending to
                        // it.
                        OrderListActivity.this.selectedPosition = OrderListActivity.this.list.indexOf(model);
                        OrderListActivity.this.groupKey = model.key;
                        OrderListActivity.this.page = 0;
                        OrderListActivity.this.refresh(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
                    }
                });
                break;
        }
    }

    @OnItemClick(R.id.listView)
    public void onMyItemClick(AdapterView<?> parent, View view, int position, long id){
        // position indexes details directly, title row included, so a tap on the title row also
        // reaches toOrderDetailActivity with that row.
        OrderDetails details = this.details.get(position);
        IntentUtils.toOrderDetailActivity(this, details, classfiys != null ? String.valueOf(classfiys.getId()) : null);
    }



    private void refresh(HttpSubscriber.HttpRequestType type){
        if (this.orderListPresenter == null) {
            this.orderListPresenter = new OrderListPresenter(this.activity, this);
        }
        // The request always asks for the page after the stored one, sent as text, for example "1"
        // after a reset.
        this.orderListPresenter.getViewTickets(type, String.valueOf(this.classfiys.getId()), String.valueOf(this.page + 1), this.groupKey);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void onLoadResult(int resultCode, String errorMessage, List<OrderDetails> list, List<TicketGroup> groups, int page, int per, int count, boolean isFirstPage) {

        try{
               // A resultCode of 0 is handled as success; any other code stops the indicators and
               // is passed to the failure handler.
               if (resultCode == 0) {
                this.list.clear();
                this.list.addAll(groups);
                if (this.list.isEmpty()) {
                    // INVISIBLE hides the filter icon but keeps its space in the top layout.
                    // Visibility is only changed when it differs from the current state.
                    if (this.filterImage.getVisibility() != View.INVISIBLE) {
                        this.filterImage.setVisibility(View.INVISIBLE);
                    }
                } else if (this.filterImage.getVisibility() != View.VISIBLE) {
                    this.filterImage.setVisibility(View.VISIBLE);
                }

                // The list is replaced when page was reset to 0 by a refresh or a filter change,
                // or when the server marks this result as its first page. Otherwise the rows are
                // appended.
                if (this.page == 0 || isFirstPage) {
                    this.details.clear();
                    if (!this.list.isEmpty()){
                        this.details.add(OrderDetails.buildTitleModel(this.list.get(this.selectedPosition).name));
                    }
                }
                this.details.addAll(list);
                this.page = page;
                adapter.notifyDataSetChanged();
                // More pages remain while page * per < count. For example, page 2 with per 20 and
                // count 45 gives 40 < 45, so load more stays on. Page 3 gives 60, so it turns off.
                RefreshLayoutManager.finishRefreshAndLoadMore(this.refreshLayout, page * per < count);
            } else {
                RefreshLayoutManager.finishRefreshAndLoadMore(this.refreshLayout, false);
                HttpFailedUtils.dealFailureResult(this.activity, resultCode, errorMessage);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        // Errors only stop the refresh and load-more indicators, with load more turned off; the
        // current rows stay on screen.
        RefreshLayoutManager.finishRefreshAndLoadMore(this.refreshLayout, false);

    }
}
