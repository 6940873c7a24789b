/*
 * Hosts the main screen and relays EventBus messages between the chat service, the More tab and
 * the badge. setUpInitializationData registers for events before MainActivityHelper sets up the
 * pager, and onDestroy unregisters before releasing the helper. Incoming MainActivityEventModel
 * events are handled on the main thread. Some become ServiceEventModel posts for the service, some
 * become MoreFragmentEventModel posts for the More tab, and the unread count updates the helper's
 * badge.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.kf5.chat.entity.Agent;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.MainActivityEventModel;
import com.kf5.chat.eventmodel.MoreFragmentEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.helper.MainActivityHelper;
import com.kf5.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * The main frame: a pager with the five tabs (home, chat, phone, tickets, more) and the bottom
 * navigation. MainActivityHelper fills the pager and binds the chat service and the badges.
 */
public class MainActivity extends BaseActivity {

    public ViewPager viewPager;
    public BottomNavigationView navigation;
    public String messageCentralNumText = "0";
    public boolean needUpdateMessageCentralNum;
    private MainActivityHelper helper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With five pages, a limit of 4 keeps every tab's fragment alive, so switching tabs never
        // rebuilds one.
        viewPager.setOffscreenPageLimit(4);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // Registered before the helper starts, so events posted during its setup already reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        helper = new MainActivityHelper(this);
        helper.initConfiguration();
        // A chat notification (ChatService) opens the main screen with the chat to show.
        int chatId = getIntent().getIntExtra("chat_id", 0);
        // 0 is the default when the extra is absent, so only a real id opens ChatActivity on top
        // of the main screen.
        if (chatId > 0) {
            Intent chat = new Intent(this, ChatActivity.class);
            chat.putExtra("chat_id", chatId);
            chat.putExtra("display_name", getIntent().getStringExtra("name"));
            startActivity(chat);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches the handler, which uses helper, after the helper
        // is released.
        EventBus.getDefault().unregister(this);
        helper.releaseSource();
        super.onDestroy();
    }

    /**
     * Sends the picked maximum of served chats to the chat server (ChatService code 24).
     */
    public void setMaxServer(int count) {
        EventBus.getDefault().post(new ServiceEventModel(24, count));
    }

    /**
     * Sets the chat agent offline on logout (ChatService code 34).
     */
    public void setIMAgentLoginOut() {
        EventBus.getDefault().post(new ServiceEventModel(34, ""));
    }

    /**
     * EventBus calls this on the main thread, so the badge views can be changed directly.
     */
    public void onEventMainThread(MainActivityEventModel event) {
        switch (event.getEventCode()) {
            case MainActivityEventModel.MAIN_ACTIVITY_LOGIN_BY_OTHER_IP:
                EventParams params = (EventParams) event.getObject();
                // The login screen gets the message text and a flag that is true only when
                // params.type is "relogin".
                Utils.startToLoginActivity(activity, params.text, "relogin".equals(params.type));
                break;
            case MainActivityEventModel.MAIN_ACTIVITY_CONNECT_SERVICE_SUCCESS:
                // Answers a successful service connection with ServiceEventModel code 20.
                EventBus.getDefault().post(new ServiceEventModel(20, ""));
                break;
            case MainActivityEventModel.MAIN_ACTIVITY_MESSAGE_COUNT:
                int count = (Integer) event.getObject();
                // Example: 120 shows "99+", 7 shows "7", and 0 hides the badge in the next line.
                helper.tvBadge.setText(count > 99 ? "99+" : String.valueOf(count));
                helper.tvBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                break;
            case MainActivityEventModel.MAIN_ACTIVITY_GET_MAX_SERVER_SUCCESS:
                // The max-server replies are forwarded to the More tab under its own codes with
                // the same payload. Only the success case casts the payload to Agent.
                EventBus.getDefault().post(new MoreFragmentEventModel(MoreFragmentEventModel.MORE_FRAGMENT_UPDATE_MAX_SERVER, (Agent) event.getObject()));
                break;
            case MainActivityEventModel.MAIN_ACTIVITY_GET_MAX_SERVER_FAILURE:
                EventBus.getDefault().post(new MoreFragmentEventModel(MoreFragmentEventModel.MORE_FRAGMENT_GET_MAX_SERVER_FAILURE, event.getObject()));
                break;
            case MainActivityEventModel.MAIN_ACTIVITY_NO_INTERNET:
                EventBus.getDefault().post(new MoreFragmentEventModel(MoreFragmentEventModel.MORE_FRAGMENT_NO_INTERNET, event.getObject()));
                break;
            case MainActivityEventModel.MAIN_ACTIVITY_SET_MAX_SERVER_FAILURE:
                EventBus.getDefault().post(new MoreFragmentEventModel(MoreFragmentEventModel.MORE_FRAGMENT_SET_MAX_SERVER_FAILURE, event.getObject()));
                break;
            default:
                break;
        }
    }
}
