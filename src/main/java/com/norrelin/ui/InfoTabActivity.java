/*
 * Shows a user's details and ticket lists as swipeable tabs under a title bar whose submit and
 * cancel texts drive an edit mode. setUpInitializationData reads the user id and role from the
 * intent and picks the tab titles, then initWidgets builds the page fragments and ties the pager
 * to the tab strip. The edit state is kept in the submit text itself, either edit or finish, and
 * is pushed to the content through the DataLoadListener. That listener has to be registered with
 * setDataLoadListener before any page change or any submit or cancel click. Save results come back
 * through the CallBack methods.
 */
package com.norrelin.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.adapter.FragmentAdapter;
import com.kf5.api.CallBack;
import com.kf5.fragment.CommonTicketFragment;
import com.kf5.fragment.InfoFragment;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;
import com.kf5.utils.ViewUtils;
import com.kf5.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class InfoTabActivity extends BaseActivity implements View.OnClickListener, CallBack {

    @Bind(R.id.info_back_img)
    ImageView backImg;

    @Bind(R.id.info_tab_title)
    TextView tvTitle;

    @Bind(R.id.info_tab_cancel)
    TextView tvCancel;

    @Bind(R.id.info_tab_submit)
    TextView tvSubmit;

    @Bind(R.id.viewpager)
    MyViewPager viewpager;

    @Bind(R.id.table_layout)
    TabLayout tabLayout;

    private DataLoadListener listener;

    private String user_id;

    private String role;

    private String[] titles;

    private List<Fragment> list;

    TreeMap<String, String> data = new TreeMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_tab;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        user_id = getIntent().getStringExtra("id");
        role = getIntent().getStringExtra("role");
        // The intent id is compared as text with the logged-in user's id, so a stored id 42
        // becomes "42". A match gives the personal-center title set, whatever the role.
        if (TextUtils.equals(user_id, Preferences.getUser(this).getUser_id() + "")) {
            titles = new String[]{getString(R.string.personal_center), getString(R.string.ticket), getString(R.string.distribution_ticket), getString(R.string.copy)};
        } else {
            // For other users, only the role "end_user" gets the two-title set. Any other role,
            // null included, gets four titles.
            if (TextUtils.equals("end_user", role)) {
                titles = new String[]{getString(R.string.user_manage), getString(R.string.ticket)};
            } else {
                titles = new String[]{getString(R.string.user_manage), getString(R.string.ticket), getString(R.string.distribution_ticket), getString(R.string.copy)};
            }
        }
        initWidgets();
    }

    private void initWidgets() {
        tvTitle.setText(titles[0]);
        list = new ArrayList<>();
        // Pages depend only on role. End users get the info page and their own tickets; others
        // also get the distributed and counterpart ticket lists, all filtered by user_id.
        if (TextUtils.equals("end_user", role)) {
            list.add(InfoFragment.getInstance());
            list.add(CommonTicketFragment.getInstance(CommonTicketFragment.FilterType.TicketMine, user_id));
        } else {
            list.add(InfoFragment.getInstance());
            list.add(CommonTicketFragment.getInstance(CommonTicketFragment.FilterType.TicketMine, user_id));
            list.add(CommonTicketFragment.getInstance(CommonTicketFragment.FilterType.TicketDistribution, user_id));
            list.add(CommonTicketFragment.getInstance(CommonTicketFragment.FilterType.TicketCounterpart, user_id));
        }
        viewpager.setAdapter(FragmentAdapter.createAdapter(getSupportFragmentManager(), list, titles));
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Positions 0 to 3 share one handler that runs 500 ms after selection. Any
                        // higher position leaves the bar unchanged.
                        viewpager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The bar is first reset out of edit mode. Submit then comes back
                                // as an edit button only on page 0, and only when the info
                                // fragment's getIsEdit value is not "0". list.get(0) is the
                                // InfoFragment in both branches of initWidgets.
                                setInfoBtnVisibility();
                                backImg.setVisibility(View.VISIBLE);
                                if (position == 0) {
                                    if (!TextUtils.equals("0", ((InfoFragment) list.get(0)).getIsEdit())) {
                                        tvSubmit.setVisibility(View.VISIBLE);
                                        tvSubmit.setText(R.string.edit);
                                    } else {
                                        tvSubmit.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    tvSubmit.setVisibility(View.INVISIBLE);
                                }
                                // The content is told to leave edit mode as well, so it agrees
                                // with the reset bar.
                                listener.setViewNotEnabled();
                            }
                        }, 500);
                        break;
                }
            }
        });
        // The added listener jumps to the tapped page without the scroll animation, which is what
        // the false argument selects.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ViewUtils.setTabLayoutDividerHeight(tabLayout, Utils.dp2px(this, 8));
    }

    private void setInfoBtnVisibility() {
        tvSubmit.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
    }

    @OnClick({R.id.info_back_img, R.id.info_tab_cancel, R.id.info_tab_submit})
    @Override
    public void onClick(View v) {
        // Submit is a toggle keyed on its visible text. While it reads edit, a tap switches it to
        // finish, shows cancel, hides back and enables editing. While it reads finish, a tap asks
        // the listener to save via dealContent. Cancel goes back to the edit state without saving.
        switch (v.getId()) {
            case R.id.info_back_img:
                finish();
                break;
            case R.id.info_tab_cancel:
                tvSubmit.setText(getString(R.string.edit));
                tvCancel.setVisibility(View.GONE);
                backImg.setVisibility(View.VISIBLE);
                listener.setViewNotEnabled();
                break;
            case R.id.info_tab_submit:
                if ((tvSubmit.getText().toString()).equals(getString(R.string.edit))) {
                    tvSubmit.setText(getString(R.string.finish));
                    tvCancel.setVisibility(View.VISIBLE);
                    backImg.setVisibility(View.INVISIBLE);
                    listener.setViewEnabled();
                } else {
                    listener.dealContent();
                }
                break;
        }
    }

    /**
     * Sets only the submit text's visibility; cancel and back keep their current state.
     */
    @Override
    public void dealTextViewVisibility(int visibility) {
        tvSubmit.setVisibility(visibility);
    }

    /**
     * Receives the edit-mode commands: setViewEnabled on entering edit, setViewNotEnabled on
     * cancel and on page change, and dealContent when finish is tapped.
     */
    public interface DataLoadListener {


        void setViewEnabled();

        void setViewNotEnabled();

        void dealContent();

        void setCurrentItem(int position);
    }

    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        listener = dataLoadListener;
    }

    @Override
    public void refreshSuccess() {
        tvSubmit.setText(getString(R.string.edit));
        tvCancel.setVisibility(View.GONE);
        backImg.setVisibility(View.VISIBLE);
    }

    /**
     * After a failed save the bar stays in the finish state, so the next submit tap calls
     * dealContent again. refreshSuccess instead returns the bar to the edit state.
     */
    @Override
    public void refreshFailed() {
        tvSubmit.setText(getString(R.string.finish));
        tvCancel.setVisibility(View.VISIBLE);
        backImg.setVisibility(View.INVISIBLE);
    }

}
