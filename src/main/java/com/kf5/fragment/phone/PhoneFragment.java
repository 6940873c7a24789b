/*
 * Hosts the phone screen. When the stored phone config allows outbound calls, it shows two tabs
 * (the contact list and the dial keypad) and a button that opens call history; otherwise it
 * inflates an unauthorised layout. onCreateView decides permission and keeps the inflated view in
 * a field. onViewCreated builds the child fragments and adapter. setFragmentLoad attaches the
 * adapter to the ViewPager and TabLayout the first time the fragment is both prepared and visible.
 */
package com.kf5.fragment.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kf5.adapter.FragmentAdapter;
import com.kf5.fragment.BaseFragment;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;
import com.kf5.utils.ViewUtils;
import com.norrelin.ui.PhoneHistoryActivity;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话页：用户列表与拨号键盘
 */
public class PhoneFragment extends BaseFragment implements View.OnClickListener {
    public static final String ACTION_DATA_CALLBACK = "com.chosen.PHONE_FRAGMENT_DATA_NOTIFY";
    /**
     * Order matches the child list built in onViewCreated: index 0 is the contact list, index 1
     * the keypad.
     */
    private static final String[] titles = { "用户列表", "拨号键盘"};

    private FragmentAdapter adapter;
    private List<Fragment> list;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView mImgRecentCall;

    /**
     * Kept across onCreateView calls so a permitted layout can be returned again without
     * inflating.
     */
    private View view;
    private boolean hasPhonePermission;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    public static PhoneFragment newInstance() {
        PhoneFragment fragment = new PhoneFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Preferences.getPhoneConfig(getActivity()).isAllowOutbound()) {
            // Inflates when there is no view yet or the cached one is the unauthorised layout;
            // otherwise it reuses the cached view.
            if (null == view || !hasPhonePermission) {
                LogUtils.printf("PhoneFragment ----- 创建UI");
                view = inflater.inflate(R.layout.fragment_phone_content, container, false);
            } else {
                LogUtils.printf("PhoneFragment ----- UI已经存在");
            }
            hasPhonePermission = true;
        } else {
            view = inflater.inflate(R.layout.fragment_phone_unauth, container, false);
            hasPhonePermission = false;
        }
        // Set in both branches; setFragmentLoad still checks hasPhonePermission before touching
        // the pager.
        isPrepared = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtils.printf("PhoneFragment ---------- 重新创建onViewCreated");
        if (hasPhonePermission) {
            mImgRecentCall = (ImageView) view.findViewById(R.id.phone_recent_call);
            mImgRecentCall.setOnClickListener(this);
            viewPager = (ViewPager) view.findViewById(R.id.view_pager);
            tabLayout = (TabLayout) view.findViewById(R.id.table_layout);
            ViewUtils.setTabLayoutDividerHeight(tabLayout, Utils.dp2px(view.getContext(), 8));
            // Fresh child fragments and a fresh adapter are created each time a permitted view is
            // created.
            list = new ArrayList<>();
            list.add(PhoneContactListFragment.newInstance());
            list.add(PhoneKeyboardFragment.newInstance());
            adapter = FragmentAdapter.createAdapter(getChildFragmentManager(), list, titles);
            setFragmentLoad();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.printf("PhoneFragment ------- 父类onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.printf("PhoneFragment --------- 父类onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.printf("PhoneFragment -------- onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.printf("PhoneFragment -------- 父类onDetach");
    }

    @Override
    protected void setFragmentLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return ;
        }
        if (hasPhonePermission) {
            // Depends on adapter, viewPager and tabLayout from onViewCreated, which only sets them
            // when permitted.
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Only set in the permitted case, so an unauthorised fragment never records a load.
            mHasLoadedOnce = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone_recent_call) {
            startActivity(new Intent(getActivity(), PhoneHistoryActivity.class));
        }
    }
}
