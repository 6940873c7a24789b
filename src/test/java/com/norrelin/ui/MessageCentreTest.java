/*
 * Exercises the message centre end to end under Robolectric: the unread dot and the More tab
 * count, reading a message and marking both list tabs read, push payloads handled by the app's
 * receiver, the launcher badge and forced logout. Pushes are sent as broadcasts, and the helpers
 * read what came back out: posted notifications from the shadow NotificationManager, the intent a
 * notification would send, and the next activity the app asks to start. Most app work here runs
 * asynchronously. Each step that triggers it is therefore followed by AppRun.pass or
 * AppRun.waitFor before anything is asserted.
 */
package com.norrelin.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.app.MessageCentralManager;
import com.kf5.app.UserApplication;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.MainActivityEventModel;
import com.kf5.fragment.InnerMessageFragment;
import com.kf5.fragment.SystemMessageFragment;
import com.kf5.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre, push messages through MyReceiver, the launcher badge and forced logout,
 * against the replacement server. Pushes are sent as the push service's broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends a push broadcast as the push service does and lets the receiver run. */
    static void push(String action, String extra) {
        // The payload goes under EXTRA_EXTRA as a JSON string whose "path" selects the handling
        // and whose "data" holds its fields. The short pass gives the receiver time to run before
        // the caller asserts.
        app().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        AppRun.pass(10);
    }

    static Notification notification(int id) {
        // Returns null when no notification with that id was posted, which lets tests assert
        // absence, for example of id 18 while the app is in front.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static Intent opens(Notification notification) {
        // Reads the intent saved in the notification's content PendingIntent, that is, what
        // tapping it would start, without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    static Intent started() {
        // The one-element array lets the lambda keep the intent it polled, because captured locals
        // must be effectively final. The assertion fails if nothing is started before waitFor
        // gives up.
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextStarted()) != null));
        return next[0];
    }

    static ListView list(MessageCentralListActivity centre, Class<? extends Fragment> tab) {
        // Searches only the activity's own fragment manager, and the first fragment of the
        // requested type wins. It throws when that tab's fragment is not attached yet.
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError(tab + " is not shown");
    }

    static int unread(ListView list) {
        int n = 0;
        // Counts only rows currently laid out as children, so unread rows scrolled off screen are
        // not counted. A row is unread when its badge view is VISIBLE; read rows turn INVISIBLE.
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildAt(i).findViewById(R.id.badge_view).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void unreadCountShowsAsDotAndNumberOnTheMoreTab() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        View dot = main.findViewById(R.id.tab_badge_view);
        assertTrue(AppRun.waitFor(() -> dot.getVisibility() == View.VISIBLE));
        // The expected number is the sum of the two counters after the dot appears. For example, 3
        // inbox and 2 system messages must show "5" on the More tab.
        int count = UserApplication.getInstance().getInnerMessageCount() + UserApplication.getInstance().getSystemMessageCount();
        assertTrue(count > 0);
        main.navigation.setSelectedItemId(R.id.nav_more);
        AppRun.pass(100);
        TextView number = main.findViewById(R.id.more_message_central_num);
        assertEquals(String.valueOf(count), number.getText().toString());
        assertEquals(View.VISIBLE, number.getVisibility());
    }

    @Test
    public void messageListOpensAMessageAsReadAndMarksAllRead() throws Exception {
        assertTrue(MainScreenTest.login("agent@example.com", "agent123").isFinishing());
        MainActivity main = (MainActivity) AppRun.start(AppRun.nextStarted());
        View dot = main.findViewById(R.id.tab_badge_view);
        assertTrue(AppRun.waitFor(() -> dot.getVisibility() == View.VISIBLE));
        main.navigation.setSelectedItemId(R.id.nav_more);
        AppRun.pass(100);
        main.findViewById(R.id.more_message_central_layout).performClick();
        MessageCentralListActivity centre = (MessageCentralListActivity) AppRun.start(AppRun.nextStarted());
        ListView inbox = list(centre, InnerMessageFragment.class);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(inbox).contains("工单 #1 有新回复")));
        // Parsed from the main screen's field, so the field must hold digits by the time the first
        // message is listed.
        int before = Integer.parseInt(main.messageCentralNumText);

        // Relies on each row contributing exactly three texts in order, so text index divided by 3
        // gives the row. For example, index 4 gives row 1.
        int row = AppRun.texts(inbox).indexOf("工单 #1 有新回复") / 3;
        assertEquals(View.VISIBLE, inbox.getChildAt(row).findViewById(R.id.badge_view).getVisibility());
        // One click must start the detail screen with the inbox type, lower the shared count by
        // exactly one and hide that row's badge.
        inbox.performItemClick(inbox.getChildAt(row), row, 0);
        Intent open = AppRun.nextStarted();
        assertEquals("收件箱", open.getStringExtra("type"));
        assertTrue(AppRun.waitFor(() -> String.valueOf(before - 1).equals(main.messageCentralNumText)));
        assertEquals(View.INVISIBLE, inbox.getChildAt(row).findViewById(R.id.badge_view).getVisibility());
        List<String> detail = AppRun.texts(AppRun.start(open).getWindow().getDecorView());
        assertTrue(detail.containsAll(List.of("收件箱", "工单 #1 有新回复", "赵丽 回复了工单：重启后还是不行。", "查看工单")));

        ((ViewPager) centre.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the pager holds the system message tab.
        ListView system = list(centre, SystemMessageFragment.class);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(system).contains("系统维护通知")));
        // The all-read button acts only on the page currently shown. That is why the inbox needs
        // its own tap after paging back.
        centre.findViewById(R.id.tv_all_read).performClick();
        assertTrue(AppRun.waitFor(() -> unread(system) == 0));
        ((ViewPager) centre.findViewById(R.id.view_pager)).setCurrentItem(0);
        centre.findViewById(R.id.tv_all_read).performClick();
        // Only after both tabs are cleared does the count reach "0" and the main screen's dot
        // become INVISIBLE.
        assertTrue(AppRun.waitFor(() -> unread(inbox) == 0 && "0".equals(main.messageCentralNumText)));
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void pushMessagesNotifyOrRefreshTheCountAndOpenTheirScreens() throws Exception {
        MainScreenTest.signedIn();
        AppRun.pass(500);
        // A chat push while signed in posts a notification whose id is the chat_id (7 here). Its
        // intent carries tab_item 2 and the same chat_id.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"path\":\"app.chat\",\"data\":{\"chat_id\":7,\"content\":\"在吗\"}}");
        assertEquals("在吗", shadowOf(notification(7)).getContentText());
        assertEquals(2, opens(notification(7)).getIntExtra("tab_item", 0));
        assertEquals(7, opens(notification(7)).getIntExtra("chat_id", 0));

        // In front, a message refreshes the count only.
        List<Intent> updates = new ArrayList<>();
        // Catches count-update broadcasts sent through LocalBroadcastManager. The receiver stays
        // registered for the rest of the test.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(MessageCentralManager.MESSAGE_CENTRAL_UPDATE_NUM_FILTER));
        String message = "{\"path\":\"app.message\",\"data\":{\"content\":\"工单 #3 已分配给你\",\"ticket_id\":\"3\"}}";
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, message);
        assertTrue(AppRun.waitFor(() -> !updates.isEmpty()));
        // While the app is in front, the same message posts nothing under id 18; only the count
        // broadcast arrives.
        assertNull(notification(18));

        // Behind, it posts the message-centre notification, apart from the ticket's own id.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        // The shadow ActivityManager reports this process list, so marking the app's own process
        // IMPORTANCE_CACHED makes the app see itself as running in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, message);
        assertEquals("工单 #3 已分配给你", shadowOf(notification(18)).getContentText());
        // The notification is posted under the fixed id 18, not under ticket id 3.
        assertNull(notification(3));
        Intent centre = opens(notification(18));
        assertEquals(MessageCentralListActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals("source_from_notification", centre.getStringExtra("intent_source"));

        // Opened-notification pushes route by path. app.ticket starts OrderDetailActivity with
        // ticket_id as a string, sdk.ticket starts LookFeedBackActivity, and app.chat starts a
        // screen on tab_item 2.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"path\":\"app.ticket\",\"data\":{\"ticket_id\":\"3\"}}");
        Intent ticket = started();
        assertEquals(OrderDetailActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("3", ticket.getStringExtra("ticket_id"));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"path\":\"sdk.ticket\",\"data\":{}}");
        assertEquals(LookFeedBackActivity.class.getName(), started().getComponent().getClassName());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"path\":\"app.chat\",\"data\":{}}");
        assertEquals(2, started().getIntExtra("tab_item", 0));
    }

    @Test
    public void chatPushesRaiseTheLauncherBadgeAndOpeningTheAppClearsIt() throws Exception {
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        // Adds a receiver for BADGE_COUNT_UPDATE to the shadow package manager, so that action
        // resolves to a component on this device.
        shadowOf(app().getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app().getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        String chat = "{\"path\":\"app.chat\",\"data\":{\"chat_id\":%d,\"content\":\"新消息\"}}";
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, String.format(chat, 1));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, String.format(chat, 2));
        // Each chat push raises the stored badge count by one, so two pushes give 2. The latest
        // badge broadcast carries the same number.
        assertEquals(2, Preferences.getBadgerNum(app()));
        assertEquals(2, lastBadge());

        MainScreenTest.signedIn();
        // Signing in, which opens the main screen, resets both the stored count and the broadcast
        // badge to 0.
        assertEquals(0, Preferences.getBadgerNum(app()));
        assertEquals(0, lastBadge());
    }

    static int lastBadge() {
        // -1 means no badge broadcast was sent at all. Scanning every broadcast in order leaves
        // the count of the last one.
        int count = -1;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void forcedLogoutFromPushOrChatOpensTheNoticeThatLeadsToLogin() throws Exception {
        String elbow = "{\"path\":\"app.been-elbow\",\"data\":{\"content\":\"您的账号已在另一台设备登录\"}}";
        // Not running: a notification that clears the others and opens the app.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, elbow);
        assertEquals(SplashActivity.class.getName(), opens(notification(17)).getComponent().getClassName());

        MainScreenTest.signedIn();
        // Once signed in, the same push starts ForceLoginOutActivity directly instead of posting a
        // notification.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, elbow);
        Intent notice = started();
        assertEquals(ForceLoginOutActivity.class.getName(), notice.getComponent().getClassName());
        ForceLoginOutActivity screen = (ForceLoginOutActivity) AppRun.start(notice);
        assertTrue(AppRun.texts(screen.getWindow().getDecorView()).contains("您的账号已在另一台设备登录"));
        // The notice's button starts the login screen and finishes the notice itself.
        screen.findViewById(R.id.dialogBtn).performClick();
        Intent login = AppRun.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The chat server's "sso" event reaches the main screen as event 0.
        EventBus.getDefault().post(new MainActivityEventModel(MainActivityEventModel.MAIN_ACTIVITY_LOGIN_BY_OTHER_IP,
                new EventParams("relogin", "账号在别处登录")));
        // A main-screen event with the relogin code starts the notice with its text in "message"
        // and NEED_LOGIN set to true.
        Intent sso = started();
        assertEquals("账号在别处登录", sso.getStringExtra("message"));
        assertTrue(sso.getBooleanExtra(ForceLoginOutActivity.NEED_LOGIN, false));
    }
}
