/*
 * Hosts four history tabs in a view pager: three CommonHistoryChatFragment pages for fixed periods
 * and a HistoryUserCustomFragment last. The query text is visible only while the fourth tab is
 * selected. Tapping it calls whatever OnQueryClickListener was set through setQueryClickListener,
 * so another component can react to the tap. The activity also listens on the EventBus for
 * HistoryChatListEventModel and sends the user to the login screen on code 0.
 */
package com.norrelin.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.adapter.FragmentAdapter;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.HistoryChatListEventModel;
import com.kf5.fragment.CommonHistoryChatFragment;
import com.kf5.fragment.HistoryUserCustomFragment;
import com.kf5.utils.Utils;
import com.kf5.utils.ViewUtils;
import com.kf5.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 历史会话列表
 */
public class HistoryChatListActivity extends BaseActivity {
    /**
     * 日志标识
     * */
    private static final String TAG = "com.norrelin.ui.HistoryChatListActivity";
    /**
     * 列表标签
     * */
    private static final String[] titles = new String[]{"今天", "昨天", "近一周","自定义"};
    @Bind(R.id.viewPager)
    MyViewPager viewpager;
    /**
     * 查询控件
     * */
    @Bind(R.id.tvQuery)
    TextView tvQuery;
    /**
     * 滑动条
     * */
    @Bind(R.id.table_layout)
    TabLayout tabLayout;
    /**
     * fragment列表
     * */
    private List<Fragment> list;
    /**
     * 查询按钮点击事件监听器
     * */
    private OnQueryClickListener queryClickListener;
    /**
     * 查询按钮点击回调
     * */
    public interface OnQueryClickListener{
        /**
         * Invoked on a tvQuery tap, and only when a listener has been set.
         */
        void onQueryClick();
    }

    /**
     * Replaces any earlier listener; passing null makes the query tap do nothing.
     */
    public void setQueryClickListener(OnQueryClickListener queryClickListener) {
        this.queryClickListener = queryClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_chat_list;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        // Registers for HistoryChatListEventModel; onDestroy undoes this.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(HistoryChatListEventModel eventModel){
        if(eventModel == null){
            return;
        }
        switch (eventModel.getEventCode()) {
            case 0:
                try {
                    EventParams eventParams = (EventParams) eventModel.getObject();
                    // A type of "relogin" passes true to startToLoginActivity, and any other type
                    // passes false.
                    if(TextUtils.equals("relogin", eventParams.type)){
                        Utils.startToLoginActivity(activity, eventParams.text, true);
                    }else{
                        Utils.startToLoginActivity(activity, eventParams.text, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 初始化数据
     * */
    private void initData() {
        list = new ArrayList<Fragment>();
        // The list order must match titles, because the fragment at index i appears under
        // titles[i]. Index 3, the custom page, is the one checked in onTabSelected.
        list.add(CommonHistoryChatFragment.getInstance(CommonHistoryChatFragment.CommonHistoryParam.HistoryToday));
        list.add(CommonHistoryChatFragment.getInstance(CommonHistoryChatFragment.CommonHistoryParam.HistoryYesterday));
        list.add(CommonHistoryChatFragment.getInstance(CommonHistoryChatFragment.CommonHistoryParam.HistoryThisWeek));
        list.add(HistoryUserCustomFragment.getInstance());
        viewpager.setAdapter(FragmentAdapter.createAdapter(getSupportFragmentManager(),list, titles));
        // Links the tabs and the pager so that swiping and tapping keep them in step.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false switches pages without the scroll animation.
                viewpager.setCurrentItem(tab.getPosition(), false);
                // Position 3 is the HistoryUserCustomFragment added last to the list.
                if(tab.getPosition() == 3){
                    if(tvQuery.getVisibility() != View.VISIBLE){
                        tvQuery.setVisibility(View.VISIBLE);
                    }
                }else{
                    // INVISIBLE rather than GONE keeps the view's space in the layout, so the
                    // header does not shift when tabs change.
                    if(tvQuery.getVisibility() != View.INVISIBLE){
                        tvQuery.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A divider height of 8 dp is converted to pixels before it is applied to the tabs.
        ViewUtils.setTabLayoutDividerHeight(tabLayout, Utils.dp2px(this, 8));
    }

    @OnClick({R.id.back_img, R.id.tvQuery})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tvQuery:
                // With no listener set, the tap does nothing.
                if(queryClickListener != null){
                    queryClickListener.onQueryClick();
                }
                break;
        }
    }
}
