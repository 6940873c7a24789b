/*
 * Hosts the user list by replacing whatever sits in user_list_container with the fragment from
 * UserFragment.getInstance().
 */
package com.norrelin.ui;

import com.kf5.fragment.UserFragment;

public class UserListActivity extends BaseActivity{

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        getSupportFragmentManager().beginTransaction().replace(R.id.user_list_container, UserFragment.getInstance()).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

}
