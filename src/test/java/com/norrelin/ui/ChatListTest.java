/*
 * Drives the app's chat tab under Robolectric against a chat server reached over HTTP, and checks
 * what the agent's screens show against what the server reports. Each test signs in the agent with
 * chatAgent or MainScreenTest.login, opens screens through open so they are recorded in started,
 * and then acts either on the views or as a visitor through server. The @Before step clears
 * EventBus subscribers left by earlier tests. The @After step tears down every recorded screen,
 * newest first, so the next test finds the agent disconnected.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kf5.chat.entity.ChatActive;
import com.kf5.entity.Person;
import com.kf5.fragment.ChatListFragment;
import com.kf5.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * The chat tab against the stand-in chat server of stubs/server, with the visitor played through
 * its HTTP side. Signs in as the seeded agent support@example.com, whom no other test uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    /**
     * Controllers of every screen opened through open during the current test, in opening order.
     * closeScreens empties it, and the list is static, so it must be cleared after each test or
     * later tests would tear down screens that are already gone.
     */
    static final List<ActivityController<?>> started = new ArrayList<>();

    /** Screens and services of earlier tests stay subscribed to the static bus: drop them. */
    @Before
    public void dropStaleSubscribers() throws Exception {
        // typesBySubscriber is a private map in EventBus whose keys are the registered
        // subscribers, so reading it through reflection is the only way to list them.
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        // The keys are copied into a new list first because unregister removes entries from that
        // same map, and removing them while iterating over its live key set would fail.
        for (Object o : new ArrayList<>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(o);
        }
    }

    /** Closes the screens of this test, so the chat service unbinds and its socket closes. */
    @After
    public void closeScreens() {
        // Runs in reverse so the screen opened last is closed first, the way a back stack unwinds.
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> c = started.get(i);
            try {
                // pause() and stop() throw when the lifecycle is already past them; destroy()
                // still runs either way.
                c.pause().stop();
            } catch (RuntimeException alreadyStopped) {
                // a screen the test sent to the background
            }
            c.destroy();
        }
        started.clear();
        AppRun.pass(100);
    }

    /** Starts the activity of the intent and keeps it for closing. */
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component name, so the intent must be explicit; an
        // implicit intent has no component and makes this line throw.
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views and fragments exist when the activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Signs in as the chat agent and opens the main screen; waits until the chat server has it online. */
    static MainActivity chatAgent() throws Exception {
        // A successful login finishes the login screen and queues the next screen's intent, which
        // the following line opens as the main screen.
        assertTrue(MainScreenTest.login("support@example.com", "support123").isFinishing());
        MainActivity main = open(AppRun.nextStarted());
        // The server learns the agent is online only once the app's chat connection is up, so this
        // waits rather than checking once.
        assertTrue(AppRun.waitFor(() -> "online".equals(server("GET", "/agent/status", "agent=support@example.com").getString("status"))));
        return main;
    }

    /** A call to the chat server's outside (visitor) side. */
    static JSONObject server(String method, String path, String params) {
        try {
            String base = Preferences.getChatUrl(RuntimeEnvironment.getApplication());
            // GET sends params as the query string; any other method sends them as a form-encoded
            // body. The params are used exactly as given, so callers must pass them already joined
            // with '&'.
            HttpURLConnection c = (HttpURLConnection) new URL(base + path + (method.equals("GET") ? "?" + params : "")).openConnection();
            c.setRequestMethod(method);
            if (!method.equals("GET")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            // HttpURLConnection throws from getInputStream on an error status, so a refused call
            // ends in the RuntimeException below rather than returning JSON.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                return JSON.parseObject(b.toString("UTF-8"));
            }
        } catch (Exception e) {
            // Every failure is rethrown unchecked, so the lambdas passed to AppRun.waitFor can
            // call this without a throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The chat list entry of that visitor. */
    static ChatActive item(ListView rows, String name) {
        // Searches the adapter's data, which includes entries scrolled out of view, and matches on
        // the visitor's display name. Entries with no visitor are skipped, and null is returned
        // when nothing matches.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ChatActive c = (ChatActive) rows.getAdapter().getItem(i);
            if (c.getVisitor() != null && name.equals(c.getVisitor().getDisplayName(true))) {
                return c;
            }
        }
        return null;
    }

    /** The texts of the chat list row of that visitor (empty when none). */
    static List<String> row(ListView rows, String name) {
        // Only child views that currently exist are searched, which means rows on screen, so an
        // entry scrolled out of view yields an empty list even though item would find it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = AppRun.texts(rows.getChildAt(i));
            if (texts.contains(name)) {
                return texts;
            }
        }
        return new ArrayList<>();
    }

    static ChatListFragment chatList(MainActivity main) {
        return (ChatListFragment) MainScreenTest.fragment(main, ChatListFragment.class);
    }

    static TextView status(MainActivity main) {
        return chatList(main).getView().findViewById(R.id.chat_list_statu_img);
    }

    static ListView rows(MainActivity main) {
        return chatList(main).getView().findViewById(R.id.listView);
    }

    /** Taps the visible view showing exactly this text (or its clickable parent) under root. */
    static void tap(View root, String text) {
        // The search is depth-first and takes the first visible TextView whose text matches
        // exactly.
        View v = find(root, text);
        assertNotNull("no " + text + " in " + AppRun.texts(root), v);
        // Climbs to the nearest clickable ancestor, since a row's label often sits inside the view
        // that owns the click listener; at the top of the view tree it stops and clicks whatever
        // it reached.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.pass(10);
    }

    static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree, so the search never descends into it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so a styled or spanned label still matches plain
        // text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View dialog() {
        // Takes the most recently shown dialog, so it must be called after the tap that opens the
        // dialog being checked.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for the app to start a screen of the class; returns its intent. */
    static Intent started(Class<?> cls) {
        // A one-element array lets the lambda hand the matching intent back out, since a local it
        // captures must be effectively final.
        Intent[] hit = new Intent[1];
        assertTrue(cls + " not started", AppRun.waitFor(() -> {
            // Drains the queue of started intents until one targets cls. Intents for other screens
            // are consumed along the way, so a later nextStarted will not see them.
            for (Intent i = AppRun.nextStarted(); i != null; i = AppRun.nextStarted()) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        }));
        return hit[0];
    }

    static JSONObject agentOnServer() {
        return server("GET", "/agent/status", "agent=support@example.com");
    }

    /** Switches the device's network off or on, as the system announces it. */
    static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // On gives a connected Wi-Fi network; off leaves no active network at all, which is how
        // the system reports being offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast is what tells the app's receivers the network changed; changing the shadow
        // alone would go unnoticed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void connectsWithItsQueryAndFollowsTheNetwork() throws Exception {
        MainActivity main = chatAgent();
        // Exactly one connection shows the app opened a single chat socket for this agent.
        assertEquals(1, agentOnServer().getIntValue("connections"));
        network(false);
        assertTrue(AppRun.waitFor(() -> agentOnServer().getIntValue("connections") == 0));
        assertEquals("offline", agentOnServer().getString("status"));
        // Changing status while offline should fail locally, with a dialog saying the network is
        // unavailable, instead of reaching the server.
        tap(status(main), "在线");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "忙碌");
        assertTrue(AppRun.texts(dialog()).contains("网络不可用,请检查网络!"));
        network(true);
        assertTrue(AppRun.waitFor(() -> agentOnServer().getIntValue("connections") == 1 && "online".equals(agentOnServer().getString("status"))));
    }

    @Test
    public void aRefusedConnectionGoesToLoginWithTheServersMessage() throws Exception {
        assertTrue(MainScreenTest.login("support@example.com", "support123").isFinishing());
        Intent main = AppRun.nextStarted();
        Person me = Preferences.getUser(RuntimeEnvironment.getApplication());
        // The stored user name is changed after login but before the main screen opens, so the
        // chat connection presents an identity the server refuses.
        me.setUserName("someone@example.com");
        Preferences.saveUser(RuntimeEnvironment.getApplication(), me);
        open(main);
        Intent login = started(ForceLoginOutActivity.class);
        assertEquals("验证失败", login.getStringExtra("message"));
        // NEED_LOGIN defaults to false here, so the assertion passes only if the app set the extra
        // to true.
        assertTrue(login.getBooleanExtra(ForceLoginOutActivity.NEED_LOGIN, false));
    }

    @Test
    public void statusPopupSetsBusyOnlineAndOffline() throws Exception {
        MainActivity main = chatAgent();
        TextView label = status(main);
        tap(label, "在线");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "忙碌");
        assertTrue(AppRun.waitFor(() -> "忙碌".contentEquals(label.getText())));
        assertEquals("busy", agentOnServer().getString("status"));
        // a busy agent gets no new chats
        assertEquals("没有在线客服", server("POST", "/visitor/chat", "name=访客乙&agent=support@example.com").getString("message"));
        tap(label, "忙碌");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "在线");
        assertTrue(AppRun.waitFor(() -> "在线".contentEquals(label.getText()) && "online".equals(agentOnServer().getString("status"))));
        tap(label, "在线");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "离线");
        // the sheet put away without a choice keeps the agent online, and asking again shows it again
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // Cancelling dismisses the sheet without any option being picked; the agent's status must
        // stay online afterwards.
        sheet.cancel();
        AppRun.pass(10);
        assertEquals("online", agentOnServer().getString("status"));
        tap(label, "在线");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "离线");
        // The identity check shows that asking again creates a new dialog instead of returning the
        // cancelled one.
        assertTrue(ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());
        tap(dialog(), "仅当前端设为离线");
        assertTrue(AppRun.waitFor(() -> "离线".contentEquals(label.getText())));
        assertEquals("offline", agentOnServer().getString("status"));
    }

    @Test
    public void visitorChatsShowInTheListWithUnreadCountsAndClose() throws Exception {
        MainActivity main = chatAgent();
        // The visitor opens a chat with a first message; an error value of 0 means the server
        // accepted it.
        JSONObject chat = server("POST", "/visitor/chat", "name=访客甲&msg=你好，打印机坏了&agent=support@example.com");
        assertEquals(0, chat.getIntValue("error"));
        ListView rows = rows(main);
        assertTrue(AppRun.waitFor(() -> row(rows, "访客甲").containsAll(Arrays.asList("你好，打印机坏了", "1"))));
        TextView tabBadge = main.findViewById(R.id.tv_badge);
        // The tab badge value is read after the first message, so the next message should raise it
        // by exactly one.
        int unread = Integer.parseInt(tabBadge.getText().toString());
        server("POST", "/visitor/message", "chat_id=" + chat.getString("chat_id") + "&msg=还在吗");
        assertTrue(AppRun.waitFor(() -> row(rows, "访客甲").containsAll(Arrays.asList("还在吗", "2"))
                && String.valueOf(unread + 1).contentEquals(tabBadge.getText())));
        // pull to refresh keeps the list
        ((RefreshLayout) chatList(main).getView().findViewById(R.id.refreshLayout)).autoRefresh();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rows).contains("访客甲")));
        // the visitor leaves: the row stays, previewing the last words, until the agent closes it
        server("POST", "/visitor/leave", "chat_id=" + chat.getString("chat_id"));
        // After the visitor leaves, the chat's status becomes end while its entry stays in the
        // adapter.
        assertTrue(AppRun.waitFor(() -> "end".equals(item(rows, "访客甲").getImChat().getStatus())));
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Finds the adapter position of the entry by identity; if nothing matches, at stays
            // -1.
            at = rows.getAdapter().getItem(i) == item(rows, "访客甲") ? i : at;
        }
        // Scrolls the entry into view so row can see its child view, which it only finds among
        // rows on screen.
        rows.setSelection(at);
        AppRun.pass(100);
        assertTrue(row(rows, "访客甲").contains("还在吗"));
        // The long-click listener is called directly with a null view, so it must work from the
        // position alone.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, at);
        tap(dialog(), "删除");
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(rows).contains("访客甲")));
        // Deleting the row closes the chat on the server side, shown by status close for that
        // chat.
        assertEquals("close", server("GET", "/visitor/messages", "chat_id=" + chat.getString("chat_id")).getJSONObject("chat").getString("status"));
    }

    @Test
    public void ssoPushShowsTheForcedLogoutPage() throws Exception {
        chatAgent();
        // pushed is the number of live agent connections the server sent the push to, so 1
        // confirms the app is connected once.
        assertEquals(1, server("POST", "/agent/sso", "agent=support@example.com&text=账号已在别处登录&type=relogin").getIntValue("pushed"));
        Intent page = started(ForceLoginOutActivity.class);
        assertEquals("账号已在别处登录", page.getStringExtra("message"));
        ForceLoginOutActivity shown = open(page);
        // The page's button leads to the login screen, checked by taking the next started intent.
        shown.findViewById(R.id.dialogBtn).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutSetsTheAgentOfflineAndLeavingUnbinds() throws Exception {
        MainActivity main = chatAgent();
        // Logout is in the more tab, so that tab is selected first and given time to show its
        // views.
        main.navigation.setSelectedItemId(R.id.nav_more);
        AppRun.pass(100);
        main.findViewById(R.id.more_login_out).performClick();
        AppRun.pass(10);
        tap(dialog(), main.getString(R.string.ok));
        assertTrue(AppRun.waitFor(() -> "offline".equals(agentOnServer().getString("status"))));
        // Called directly so the connection drop can be checked inside the test; the @After call
        // then finds started empty and does nothing.
        closeScreens();
        assertTrue(AppRun.waitFor(() -> agentOnServer().getIntValue("connections") == 0));
    }
}
