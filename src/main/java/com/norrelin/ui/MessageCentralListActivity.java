/*
 * Shows the two message lists as tabs over a pager and sends the mark-all-read button to the
 * fragment of the shown tab. Back, from either the arrow or the system key, goes through
 * onBackPressed, which opens MainActivity only when a notification started this screen.
 * sendGetMessageCentralNumReceiver is a public hook that sends a local broadcast asking for the
 * unread counts again.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.kf5.adapter.FragmentAdapter;
import com.kf5.app.MessageCentralManager;
import com.kf5.fragment.InnerMessageFragment;
import com.kf5.fragment.SystemMessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: the inbox (InnerMessageFragment) and the system messages (SystemMessageFragment) as
 * two tabs, with a button that marks every message of the shown tab read. Opened from the More
 * tab, or from a message notification with {@code intent_source=source_from_notification}; in
 * that case leaving it opens the main screen, since the notification started a fresh task.
 */
public class MessageCentralListActivity extends BaseActivity {

    /**
     * Tab titles; index 0 is the inbox, 1 the system messages.
     */
    public static String[] titles = new String[]{"收件箱", "系统消息"};
    private static final String SOURCE_FROM_NOTIFICATION = "source_from_notification";

    private ViewPager viewPager;
    private InnerMessageFragment innerMessageFragment;
    private SystemMessageFragment systemMessageFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_central_list;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Kept as fields so the all-read button can call the same fragment objects that are handed
        // to the pager.
        innerMessageFragment = (InnerMessageFragment) InnerMessageFragment.getInstance();
        systemMessageFragment = (SystemMessageFragment) SystemMessageFragment.getInstance();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(innerMessageFragment);
        fragments.add(systemMessageFragment);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The titles label the pages in the order the fragments were added, so the inbox must stay
        // first.
        viewPager.setAdapter(FragmentAdapter.createAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.table_layout)).setupWithViewPager(viewPager);
        findViewById(R.id.back_img).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_all_read).setOnClickListener(v -> {
            // Page 0 is the inbox, and any other page is the system list.
            if (viewPager.getCurrentItem() == 0) {
                innerMessageFragment.setAllInnerMessageRead();
            } else {
                systemMessageFragment.setAllSystemMessageRead();
            }
        });
    }

    /**
     * Asks for the unread counts again; the main screen's badge updates from the reply.
     */
    public void sendGetMessageCentralNumReceiver() {
        // The broadcast is local, so only receivers in this app registered for
        // MESSAGE_CENTRAL_GET_NUM_FILTER get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MessageCentralManager.MESSAGE_CENTRAL_GET_NUM_FILTER));
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.equals(SOURCE_FROM_NOTIFICATION, getIntent().getStringExtra("intent_source"))) {
            // Opens MainActivity before finishing, so the user lands on the main screen instead of
            // leaving the app.
            startActivity(new Intent(activity, MainActivity.class));
        }
        finish();
    }
}
