/*
 * Sets up the main screen: it fills the view pager with five tab pages in the same order as the
 * bottom navigation ids, puts badge views on the second and fifth navigation items, binds the chat
 * service, sends the push registration id to the server and signs in the feedback client.
 * initConfiguration must run once, after the activity's viewPager and navigation exist, and
 * releaseSource undoes the receiver registration and the service binding. The message-centre
 * receiver writes messageCentralNumText and needUpdateMessageCentralNum on the activity, so a
 * count that arrives while another page is shown can be applied to the last page later.
 */
package com.kf5.helper;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.cyvelix.utils.CYVELIXConfig;
import com.cyvelix.utils.UserInfo;
import com.kf5.adapter.FragmentAdapter;
import com.kf5.app.UserApplication;
import com.kf5.entity.Person;
import com.kf5.fragment.ChatListFragment;
import com.kf5.fragment.HomeFragment;
import com.kf5.fragment.MoreFragment;
import com.kf5.fragment.TicketFragment;
import com.kf5.fragment.phone.PhoneFragment;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.service.ChatService;
import com.kf5.utils.BadgerUtil;
import com.kf5.utils.BottomNavigationViewHelper;
import com.kf5.utils.LogUtils;
import com.kf5.utils.MD5Utils;
import com.kf5.utils.Preferences;
import com.norrelin.ui.MainActivity;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import okhttp3.HttpUrl;

public class MainActivityHelper {
    /**
     * Position in this list equals the page index in fragmentList, so indexOf turns a menu item id
     * into a pager position; an id missing from the list gives -1.
     */
    private static final List<Integer> NAVIGATION_ID_COLLECTIONS = Arrays.asList(
            R.id.nav_home,
            R.id.nav_im,
            R.id.nav_phone,
            R.id.nav_ticket,
            R.id.nav_more);
    /**
     * Filled only by initData, so a second initConfiguration call would append another five pages.
     * The message-centre receiver reads index 4 from it.
     */
    public List<Fragment> fragmentList = new ArrayList<>();
    private MainActivity mainActivity;
    /**
     * Null until initIMBadgeView runs; the view lives on the second navigation item.
     */
    public TextView tvBadge;// 该字段用来显示消息数量（IM未读消息）
    /**
     * Set only once the binding connects and cleared on disconnect; releaseSource treats non-null
     * as bound and connected.
     */
    private ChatService chatService;
    /**
     * Dot on the fifth navigation item, shown while the summed inner and system message counts are
     * above zero.
     */
    private View viewBadgeMessageCentral;

    public MainActivityHelper(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Must be called after the activity has inflated viewPager and navigation, since each step
     * reads them or the stored user directly.
     */
    public void initConfiguration() {
        initData();
        initIMBadgeView();
        initMessageCentralBadgeView();
        bindChatService();
        saveToken();
        initFeedback();
        // Opening the app clears the launcher badge that pushes raised.
        BadgerUtil.clearBadgerNum(mainActivity);
    }

    /**
     * Signs the agent in to the feedback client (com.cyvelix) with the agent's e-mail, name and
     * push id, on the host of the main client (the helpdesk.server setting replaces both).
     */
    private void initFeedback() {
        Person person = Preferences.getUser(mainActivity);
        UserInfo userInfo = new UserInfo();
        userInfo.setEmail(person.getUserName());
        userInfo.setName(person.getName());
        userInfo.setAppId(mainActivity.getString(R.string.feedback_app_id));
        // Only the host of the server URL is passed on; scheme, port and path are dropped.
        userInfo.setHelpAddress(HttpUrl.parse(HttpAPI.getServerUrl(mainActivity)).host());
        // The same JPush registration id that saveToken and the chat connection send.
        userInfo.setDeviceToken(JPushInterface.getRegistrationID(mainActivity));
        CYVELIXConfig.INSTANCE.init(mainActivity, userInfo, null);
    }

    /**
     * The receiver is always unregistered. The service is unbound only when chatService is set,
     * that is after onServiceConnected ran and before any disconnect, and its notifications are
     * cancelled first.
     */
    public void releaseSource() {
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(messageCentralReceiver);
        if (null != chatService) {
            chatService.cancelAllNotification();
            mainActivity.unbindService(serviceConnection);
        }
    }

    private void initData() {
        // Page order here must match NAVIGATION_ID_COLLECTIONS, because the selection listener and
        // the tab_item handling below index both lists by the same position.
        fragmentList.add(HomeFragment.getInstance());
        fragmentList.add(ChatListFragment.getInstance());
        fragmentList.add(PhoneFragment.newInstance());

        fragmentList.add(TicketFragment.getInstance());
        fragmentList.add(MoreFragment.getInstance());
        mainActivity.viewPager.setAdapter(FragmentAdapter.createAdapter(mainActivity.getSupportFragmentManager(), fragmentList));
        BottomNavigationViewHelper.disableShiftMode(mainActivity.navigation);
        mainActivity.navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // False switches pages without smooth scrolling; for example tapping nav_ticket
                // gives index 3 and jumps straight to the TicketFragment page.
                mainActivity.viewPager.setCurrentItem(NAVIGATION_ID_COLLECTIONS.indexOf(item.getItemId()), false);
                // Returning true lets the tapped item show as selected.
                return true;
            }

        });
        // The tab_item extra maps 2 to the chat list at page 1 and 5 to the last page at 4. The
        // default 0 and any other value leave the pager on its first page. setSelectedItemId is
        // called as well so the highlighted item matches the page.
        int curIndex = mainActivity.getIntent().getIntExtra("tab_item", 0);
        if (curIndex == 2) {
            mainActivity.viewPager.setCurrentItem(1);
            mainActivity.navigation.setSelectedItemId(NAVIGATION_ID_COLLECTIONS.get(1));
        } else if (curIndex == 5) {
            mainActivity.viewPager.setCurrentItem(4);
            mainActivity.navigation.setSelectedItemId(NAVIGATION_ID_COLLECTIONS.get(4));
        }
    }

    /**
     * Posts the push registration id for the stored user, typed ANDROID. When the launching intent
     * sets need_broadcast, action=broadcast is added as well.
     */
    private void saveToken() {
        String token = JPushInterface.getRegistrationID(mainActivity);
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_token", token);
        map.put("user_id", Preferences.getUser(mainActivity).getUser_id() + "");
        map.put("type", "ANDROID");
        if (mainActivity.getIntent().getBooleanExtra("need_broadcast", false)) {
            map.put("action", "broadcast");
        }
        // The onNext callback is empty, so nothing is done with a successful reply.
        HttpAPI.getInstance(mainActivity).saveToken(new HttpSubscriber(mainActivity, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s, boolean isCache) {
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), mainActivity, map);
    }


    /**
     * for badge view
     */
    private void initIMBadgeView() {
        // The navigation view's first child is its menu view, and the menu view's children are the
        // item views in menu order, so index 1 is the chat item.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) mainActivity.navigation.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(1);
        // Inflated with menuView as parent only to resolve layout params (attach is false), then
        // added to the item view itself.
        View badge = LayoutInflater.from(mainActivity).inflate(R.layout.layout_badge, menuView, false);
        tvBadge = badge.findViewById(R.id.tv_badge);
        itemView.addView(badge);

    }


    private void initMessageCentralBadgeView() {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) mainActivity.navigation.getChildAt(0);
        // Index 4 is the fifth item, the one whose page is MoreFragment.
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(4);
        View badge = LayoutInflater.from(mainActivity).inflate(R.layout.view_badge, menuView, false);
        viewBadgeMessageCentral = badge.findViewById(R.id.tab_badge_view);
        itemView.addView(badge);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kf5.chosen.MESSAGE_CENTRAL_UPDATE_NUM_FILTER");
        intentFilter.setPriority(100);

        // The receiver is registered before the count request below goes out, so an update
        // broadcast sent in answer is not missed.
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(messageCentralReceiver, intentFilter);

        Intent intent = new Intent("com.kf5.chosen.MESSAGE_CENTRAL_GET_NUM_FILTER");
        // sendBroadcastSync runs the matching receivers before it returns.
        LocalBroadcastManager.getInstance(mainActivity).sendBroadcastSync(intent);
    }

    /**
     * 绑定chatService需要user ID和token
     */
    private void bindChatService() {
        //如果用户没有登录客服系统，那么不进行socket连接
        if (TextUtils.isEmpty(Preferences.getUserControl(mainActivity).getChat_token())){
            return;
        }
        // Without a chat token the method has already returned, so chatService stays null and
        // releaseSource skips unbinding.
        final Intent intent = new Intent();
        intent.setClass(mainActivity, ChatService.class);

        String userEmail = Preferences.getUser(mainActivity).getUserName();
        final int user_id = Preferences.getUser(mainActivity).getUser_id();

        // The connection token is the MD5Utils digest of the user id and e-mail joined by "&" with
        // a fixed suffix, so it changes only when the stored user changes.
        String token = MD5Utils.GetMD5Code(user_id + "&" + userEmail + "-kchat");

        JSONObject userJson = new JSONObject();
        userJson.put("forceWebsockets", true);

        JSONObject userConnectParamsJson = new JSONObject();
        userConnectParamsJson.put("agent_id", user_id);
        userConnectParamsJson.put("company_id", 26796);
        userConnectParamsJson.put("email", userEmail);
        userConnectParamsJson.put("token", token);
        userConnectParamsJson.put("user_jwt", Preferences.getJWTToken(mainActivity));
        userConnectParamsJson.put("uuid", JPushInterface.getRegistrationID(mainActivity));
        userConnectParamsJson.put("version", "2.0");
        userJson.put("connectParams", userConnectParamsJson);
        // The service gets the e-mail, agent id, derived token, push id and stored JWT as one
        // key=value query string in this extra.
        intent.putExtra("query", "email=" + userEmail + "&agent_id=" + user_id + "&token=" + token + "&version=1.3&uuid=" + JPushInterface.getRegistrationID(mainActivity) + "&user_jwt=" + Preferences.getJWTToken(mainActivity));
        // BIND_AUTO_CREATE starts the service if it is not running; the connection result arrives
        // later in serviceConnection.
        mainActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            chatService = ((ChatService.MyBinder) service).getService();
            // The socket bind is requested and pending chat notifications are cleared only once
            // the connection exists.
            chatService.sendBindSocket();
            chatService.cancelAllNotification();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so releaseSource neither calls into nor unbinds a lost service.
            chatService = null;
        }
    };

    private BroadcastReceiver messageCentralReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the update action is handled; the get-count request action is not in this
            // receiver's filter.
            if ("com.kf5.chosen.MESSAGE_CENTRAL_UPDATE_NUM_FILTER".equals(intent.getAction())) {
                LogUtils.printf("MainActivity收到了有序广播");
                int innerMsgPendingNum = UserApplication.getInstance().getInnerMessageCount();
                int systemMsgPendingNum = UserApplication.getInstance().getSystemMessageCount();
                int showNum = innerMsgPendingNum + systemMsgPendingNum;
                if (showNum > 0) {
                    //显示红点
                    if (viewBadgeMessageCentral.getVisibility() != View.VISIBLE) {
                        viewBadgeMessageCentral.setVisibility(View.VISIBLE);
                    }
                } else {
                    // INVISIBLE hides the dot but keeps its space in the item layout. Visibility
                    // is set only when it actually changes.
                    if (viewBadgeMessageCentral.getVisibility() != View.INVISIBLE) {
                        viewBadgeMessageCentral.setVisibility(View.INVISIBLE);
                    }
                }
                // The text is capped: 120 gives "99+", 99 gives "99" and 0 gives "0".
                if (showNum > 99) {
                    mainActivity.messageCentralNumText = "99+";
                } else {
                    mainActivity.messageCentralNumText = Integer.toString(showNum);
                }

                // If the MoreFragment page is showing, the new text is pushed now and the pending
                // flag is cleared. Otherwise needUpdateMessageCentralNum is set, so the text kept
                // on the activity can be applied later.
                int curFragmentIndex = mainActivity.viewPager.getCurrentItem();
                //如果用户打开的Fragment是MoreFragment，则实时更新消息数量
                if (curFragmentIndex == 4) {
                    Fragment curFragment = fragmentList.get(curFragmentIndex);
                    // The instanceof check guards against a different page type sitting at index
                    // 4.
                    if (curFragment instanceof MoreFragment) {
                        ((MoreFragment) curFragment).setMessageCentralNumText(mainActivity.messageCentralNumText);
                    }
                    mainActivity.needUpdateMessageCentralNum = false;
                } else {
                    mainActivity.needUpdateMessageCentralNum = true;
                }
            }
        }
    };
}
