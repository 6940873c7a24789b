/*
 * Exercises the chat features against a chat server that the tests also drive over HTTP through
 * ChatListTest.server: transfer, invite, ticket and remark from the visitor's more screen, and the
 * history lists and detail. A second agent is brought online from a raw socket.io connection
 * opened by agentOnline. Message pushes arriving on that socket are collected into pushes, and
 * every socket is kept in sockets and closed after the test along with ChatListTest's own cleanup.
 * Screens started for a result are found with started, built with open, and their outcome is fed
 * back to the calling chat with result. The history tests reach into the ViewPager's fragments
 * through page and tab, and watch EventBus traffic with the Answered and Asked subscribers.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.kf5.chat.entity.ChatActive;
import com.kf5.chat.entity.Visitor;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.db.KF5SQLManager;
import com.kf5.utils.MD5Utils;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;
import io.socket.client.IO;
import io.socket.client.Socket;

import static com.norrelin.ui.ChatListTest.dialog;
import static com.norrelin.ui.ChatListTest.server;
import static com.norrelin.ui.ChatListTest.started;
import static com.norrelin.ui.ChatListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Transfer, invite, the visitor's details and remark, and the chat history, against the stand-in
 * chat server; the visitor and a second agent are played from the test (see ChatListTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    /**
     * Sockets opened by agentOnline. A test that needs its agent to drop removes and closes index
     * 0 itself, and whatever is left is closed after each test.
     */
    private final List<Socket> sockets = new ArrayList<>();
    /**
     * String forms of each 'message' event received on those sockets. Tests only search it for a
     * visitor's name.
     */
    private final List<String> pushes = new ArrayList<>();

    @Before
    public void dropStaleSubscribers() throws Exception {
        // Reuses ChatListTest's setup and teardown through throwaway instances, so both classes
        // start and end each test the same way.
        new ChatListTest().dropStaleSubscribers();
    }

    @After
    public void closeScreens() {
        for (Socket s : sockets) {
            s.close();
        }
        new ChatListTest().closeScreens();
    }

    /** Signs an agent in on the chat server from a socket of its own, as its other device would. */
    private void agentOnline(String email, String password, int id) throws Exception {
        // Logs in through the app first, so the stored JWT and chat URL belong to that agent, and
        // consumes the Home intent the login started.
        assertTrue(MainScreenTest.login(email, password).isFinishing());
        AppRun.nextStarted();
        IO.Options opts = new IO.Options();
        // With forceNew, the client gets its own connection instead of sharing the app's.
        opts.forceNew = true;
        opts.transports = new String[]{"websocket"};
        opts.query = "email=" + email + "&agent_id=" + id + "&token=" + MD5Utils.GetMD5Code(id + "&" + email + "-kchat")
                + "&user_jwt=" + Preferences.getJWTToken(RuntimeEnvironment.getApplication());
        Socket s = IO.socket(Preferences.getChatUrl(RuntimeEnvironment.getApplication()), opts);
        s.on("message", args -> pushes.add(String.valueOf(args[0])));
        sockets.add(s.connect());
        // Returns only once the server reports the agent online, so callers can rely on the agent
        // being listed.
        assertTrue(AppRun.waitFor(() -> "online".equals(server("GET", "/agent/status", "agent=" + email).getString("status"))));
    }

    /** Hands the result of a screen the chat started for a result back to the chat. */
    private static void result(Activity chat, Intent asked, Activity done) {
        // Passes the finished screen's result code and intent to the chat as the answer to the
        // asked intent. It then runs 100 ms of looper time so the chat can act on it.
        shadowOf(chat).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppRun.pass(100);
    }

    private static JSONObject chatOnServer(String id) {
        return server("GET", "/visitor/messages", "chat_id=" + id).getJSONObject("chat");
    }

    /** Taps row i of a list. */
    private static void click(ListView list, int i) {
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible one. Position 5 with first visible 3 uses child 2.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
        AppRun.pass(10);
    }

    /** Scrolls to the end and pulls the list up, as a user asks for more. */
    private static void pullUp(ListView list) {
        // Selects the last row so the list sits at its bottom. It then sends the layout wrapping
        // the list a down at y 700, moves up to 0 and an up, which together form an upward drag.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppRun.pass(100);
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        int[] ys = {700, 500, 300, 100, 0};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int y : ys) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 0, 0));
        AppRun.pass(10);
    }

    private static HistoryChatListActivity history(MainActivity main) throws Exception {
        ChatListTest.chatList(main).getView().findViewById(R.id.chat_list_filter_img).performClick();
        return ChatListTest.open(started(HistoryChatListActivity.class));
    }

    /** The page of a history tab, once it is selected. */
    private static View page(HistoryChatListActivity history, int i) {
        ((TabLayout) history.findViewById(R.id.table_layout)).getTabAt(i).select();
        AppRun.pass(100);
        PagerAdapter pages = ((android.support.v4.view.ViewPager) history.findViewById(R.id.viewPager)).getAdapter();
        return ((Fragment) pages.instantiateItem(history.findViewById(R.id.viewPager), i)).getView();
    }

    private static ListView tab(HistoryChatListActivity history, int i) {
        return page(history, i).findViewById(R.id.listView);
    }

    /** The visitor names of a history list. */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is a ChatHistory; the name is taken with getDisplayName(true).
            out.add(((com.kf5.chat.entity.ChatHistory) list.getAdapter().getItem(i)).getVisitor().getDisplayName(true));
        }
        return out;
    }

    @Test
    public void transferHandsTheChatToAnotherOnlineAgent() throws Exception {
        // With agent 2 online from its own socket, the transfer list must show 李娜 as online and
        // leave out 王强.
        agentOnline("agent@example.com", "agent123", 2);
        MainActivity main = ChatListTest.chatAgent();
        String id = ChatTest.visitorChat("访客转", "你好");
        ChatActivity chat = ChatTest.openChat(main, "访客转");
        ChatTest.more(chat, "转接");
        Intent asked = started(AgentTransferActivity.class);
        AgentTransferActivity transfer = ChatListTest.open(asked);
        ListView list = transfer.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).containsAll(Arrays.asList("李娜", "在线"))));
        assertFalse(AppRun.texts(list).contains("王强"));
        click(list, 0);
        tap(dialog(), "转接");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(dialog()).contains("对话转接成功!")));
        tap(dialog(), "确定");
        assertTrue(transfer.isFinishing());
        // Robolectric does not carry results between activities, so the transfer screen's result
        // is handed to the chat by hand. Only then does the chat finish.
        result(chat, asked, transfer);
        assertTrue(chat.isFinishing());
        // After the transfer the server records agent 2 on the chat, the row leaves this agent's
        // list, and 李娜's socket receives a push naming the visitor.
        assertEquals(2, chatOnServer(id).getIntValue("agent_ids"));
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(ChatListTest.rows(main)).contains("访客转")));
        assertTrue(pushes.stream().anyMatch(p -> p.contains("访客转")));
    }

    @Test
    public void transferToAnAgentWhoLeftFailsAndKeepsTheChat() throws Exception {
        agentOnline("agent@example.com", "agent123", 2);
        MainActivity main = ChatListTest.chatAgent();
        String id = ChatTest.visitorChat("访客留", "你好");
        ChatActivity chat = ChatTest.openChat(main, "访客留");
        ChatTest.more(chat, "转接");
        AgentTransferActivity transfer = ChatListTest.open(started(AgentTransferActivity.class));
        ListView list = transfer.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("李娜")));
        // Closing the only extra socket makes 李娜 go offline after the list has already shown her.
        // The tap that follows picks an agent who is no longer there.
        sockets.remove(0).close();
        assertTrue(AppRun.waitFor(() -> "offline".equals(server("GET", "/agent/status", "agent=agent@example.com").getString("status"))));
        click(list, 0);
        tap(dialog(), "转接");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(dialog()).contains("对话转接失败!")));
        assertFalse(transfer.isFinishing());
        // The transfer is refused: the failure dialog shows, the screen stays open, and the chat
        // keeps agent_ids 3.
        assertEquals(3, chatOnServer(id).getIntValue("agent_ids"));
    }

    @Test
    public void ticketAndRemarkStopOnWhatTheHelpdeskRefuses() throws Exception {
        // The visitor in this test has neither e-mail nor phone, so the server refuses both the
        // ticket and the remark save.
        MainActivity main = ChatListTest.chatAgent();
        ChatTest.visitorChat("访客空", "你好");
        ChatActivity chat = ChatTest.openChat(main, "访客空");
        chat.findViewById(R.id.chat_control_img).performClick();
        ChatMoreActivity more = ChatListTest.open(started(ChatMoreActivity.class));
        // no e-mail and no phone: the end user cannot be made, so no ticket either
        tap(more.getWindow().getDecorView(), "创建工单");
        tap(dialog(), "创建");
        assertTrue(AppRun.waitFor(() -> "邮箱和手机号至少填写一项".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        tap(more.getWindow().getDecorView(), "客户信息备注");
        RemarkActivity remark = ChatListTest.open(started(RemarkActivity.class));
        ((android.widget.EditText) remark.findViewById(R.id.activity_remark_et_customer_name)).setText("  ");
        tap(remark.getWindow().getDecorView(), "保存");
        assertTrue(AppRun.texts(dialog()).contains("昵称不能为空"));
        ((android.widget.EditText) remark.findViewById(R.id.activity_remark_et_customer_name)).setText("访客空");
        tap(remark.getWindow().getDecorView(), "保存");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(dialog()).contains("邮箱和手机号至少填写一项")));
        // After the refusal, the stored visitor's remark name is still the empty string.
        assertEquals("", KF5SQLManager.getVisitorByVisitorId(more, more.getIntent().getIntExtra("visitor_id", 0)).getRemarkName());
    }

    @Test
    public void invitedAgentsJoinTheChat() throws Exception {
        // The invite list, like the transfer list, shows only the online 李娜 and not 王强.
        agentOnline("agent@example.com", "agent123", 2);
        MainActivity main = ChatListTest.chatAgent();
        String id = ChatTest.visitorChat("访客邀", "你好");
        ChatActivity chat = ChatTest.openChat(main, "访客邀");
        ChatTest.more(chat, "邀请");
        Intent asked = started(InviteAgentActivity.class);
        InviteAgentActivity invite = ChatListTest.open(asked);
        ListView list = invite.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).containsAll(Arrays.asList("李娜", "在线"))));
        assertFalse(AppRun.texts(list).contains("王强"));
        click(list, 0);
        tap(invite.getWindow().getDecorView(), "邀请");
        assertTrue(AppRun.waitFor(invite::isFinishing));
        result(chat, asked, invite);
        // After the invite, the server marks the chat as a co-chat (cochat 1).
        assertEquals(1, chatOnServer(id).getIntValue("cochat"));
        // The chat gains a chat.memberjoin row for 李娜 and a message line that starts with her
        // name.
        assertTrue(AppRun.waitFor(() -> ChatTest.rows(chat).stream().anyMatch(m -> "chat.memberjoin".equals(m.getType()) && "李娜".equals(m.getName()))));
        assertTrue(AppRun.texts(ChatTest.messages(chat)).stream().anyMatch(s -> s.startsWith("李娜 ")));
        View panel = chat.findViewById(R.id.layout_container);
        // While another agent is present, the transfer control is disabled and the private-chat
        // control is shown.
        assertFalse(panel.findViewById(R.id.tvAgentTransfer).isEnabled());
        assertTrue(panel.findViewById(R.id.tvChatPrivate).isShown());
        assertTrue(AppRun.waitFor(() -> pushes.stream().anyMatch(p -> p.contains("访客邀"))));
    }

    @Test
    public void moreScreenCreatesTheEndUserAndOneTicketForTheChat() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        // The visitor is created directly with an e-mail address, so the end user and the ticket
        // can be made.
        server("POST", "/visitor/chat", "name=访客票&msg=发票开错了&email=piao@example.com&agent=support@example.com");
        ChatActivity chat = ChatTest.openChat(main, "访客票");
        chat.findViewById(R.id.chat_control_img).performClick();
        ChatMoreActivity more = ChatListTest.open(started(ChatMoreActivity.class));
        tap(more.getWindow().getDecorView(), "创建工单");
        tap(dialog(), "创建");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(dialog()).stream().anyMatch(s -> s.matches("工单\\d+创建成功"))));
        tap(dialog(), "查看");
        Intent detail = started(OrderDetailActivity.class);
        OrderDetailActivity ticket = ChatListTest.open(detail);
        // The ticket's detail must mention the chat it came from ('来自访客票的对话').
        assertTrue(AppRun.waitFor(() -> AppRun.texts(ticket.getWindow().getDecorView()).contains("来自访客票的对话")));
        // the chat has its ticket now: asking again names it
        tap(more.getWindow().getDecorView(), "创建工单");
        tap(dialog(), "创建");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(dialog()).contains("对话已经创建工单！")));
    }

    @Test
    public void remarkKeepsTheVisitorsOtherFields() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        ChatTest.visitorChat("访客注", "你好");
        ChatActivity chat = ChatTest.openChat(main, "访客注");
        chat.findViewById(R.id.chat_control_img).performClick();
        ChatMoreActivity more = ChatListTest.open(started(ChatMoreActivity.class));
        // The visitor id comes from the more screen's intent; the record read before the edit is
        // compared field by field with the one read after it.
        int visitorId = more.getIntent().getIntExtra("visitor_id", 0);
        Visitor before = KF5SQLManager.getVisitorByVisitorId(more, visitorId);
        tap(more.getWindow().getDecorView(), "客户信息备注");
        RemarkActivity remark = ChatListTest.open(started(RemarkActivity.class));
        assertEquals("访客注", ((android.widget.EditText) remark.findViewById(R.id.activity_remark_et_customer_name)).getText().toString());
        ((android.widget.EditText) remark.findViewById(R.id.activity_remark_et_customer_phone)).setText("13900001111");
        ((android.widget.EditText) remark.findViewById(R.id.activity_remark_et_customer_remark_name)).setText("老客户");
        tap(remark.getWindow().getDecorView(), "保存");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(dialog()).contains("访客信息修改成功")));
        Visitor after = KF5SQLManager.getVisitorByVisitorId(more, visitorId);
        // The remark name and phone change. The id, vid and created time must stay as they were,
        // so the save does not wipe the other fields.
        assertEquals("老客户", after.getRemarkName());
        assertEquals("13900001111", after.getPhone());
        assertEquals(visitorId, after.getId());
        assertEquals(before.getVid(), after.getVid());
        assertEquals(before.getCreated(), after.getCreated());
        // the chat list shows the remark name, also after the server's next answer
        ((com.scwang.smartrefresh.layout.api.RefreshLayout) ChatListTest.chatList(main).getView().findViewById(R.id.refreshLayout)).autoRefresh();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(ChatListTest.rows(main)).contains("老客户")));
    }

    @Test
    public void historyListsPageThroughTheFinishedChats() throws Exception {
        // Agent 3 is online from the test's socket while 21 chats are made and closed, and then it
        // goes offline. The history therefore starts with 21 finished chats.
        agentOnline("support@example.com", "support123", 3);
        for (int i = 1; i <= 21; i++) {
            String id = ChatTest.visitorChat("旧访客" + i, "你好");
            server("POST", "/visitor/leave", "chat_id=" + id);
        }
        sockets.remove(0).close();
        MainActivity main = ChatListTest.chatAgent();
        HistoryChatListActivity history = history(main);
        ListView today = tab(history, 0);
        // The first page holds 20, with the newest, 旧访客21, on top. Pulling up loads the 21st, and
        // the set of names shows no repeats.
        assertTrue(AppRun.waitFor(() -> today.getAdapter().getCount() == 20));
        assertEquals("旧访客21", names(today).get(0));
        pullUp(today);
        assertTrue(AppRun.waitFor(() -> today.getAdapter().getCount() == 21));
        assertEquals(21, new HashSet<>(names(today)).size());
        View yesterday = page(history, 1);
        // No chats were finished yesterday, so that tab shows its empty layout.
        assertTrue(AppRun.waitFor(() -> yesterday.findViewById(R.id.empty_layout).isShown()));
        ListView week = tab(history, 2);
        assertTrue(AppRun.waitFor(() -> week.getAdapter().getCount() == 20));
        // the custom range: today to today, the start picked a second time from where it stands
        View page = page(history, 3);
        ListView custom = page.findViewById(R.id.listView);
        for (int id : new int[]{R.id.tvStartTime, R.id.tvEntTime, R.id.tvStartTime}) {
            page.findViewById(id).performClick();
            AppRun.pass(100);
            // Several date pickers may have been attached along the way, so the last attached one
            // among the pager fragments' children is taken as the one just opened. Its done button
            // accepts the date it shows.
            Fragment f = history.getSupportFragmentManager().getFragments().stream().flatMap(x -> x.getChildFragmentManager().getFragments().stream())
                    .filter(x -> x instanceof DatePickerDialog && x.isAdded()).reduce((a, b) -> b).get();
            ((DatePickerDialog) f).getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
            AppRun.pass(100);
        }
        // After the three picks, start and end show the same day.
        assertEquals(((TextView) page.findViewById(R.id.tvEntTime)).getText().toString(),
                ((TextView) page.findViewById(R.id.tvStartTime)).getText().toString());
        history.findViewById(R.id.tvQuery).performClick();
        // The custom query pages exactly like the today tab: 20 first, then 21 with no duplicates.
        assertTrue(AppRun.waitFor(() -> custom.getAdapter().getCount() == 20));
        pullUp(custom);
        assertTrue(AppRun.waitFor(() -> custom.getAdapter().getCount() == 21));
        assertEquals(21, new HashSet<>(names(custom)).size());
    }

    @Test
    public void anAnswerForAnotherRangeLeavesTheShownTabAlone() throws Exception {
        // another agent than the other tests' own, whose history keeps its counts
        assertTrue(MainScreenTest.login("agent@example.com", "agent123").isFinishing());
        MainActivity main = ChatListTest.open(AppRun.nextStarted());
        // The test waits for the server to list the agent as online before making the chat, so the
        // chat can go to that agent.
        assertTrue(AppRun.waitFor(() -> "online".equals(server("GET", "/agent/status", "agent=agent@example.com").getString("status"))));
        String id = server("POST", "/visitor/chat", "name=访客今&msg=你好&agent=agent@example.com").getString("chat_id");
        server("POST", "/visitor/leave", "chat_id=" + id);
        HistoryChatListActivity history = history(main);
        ListView today = tab(history, 0);
        assertTrue(AppRun.waitFor(() -> names(today).contains("访客今")));
        View yesterday = page(history, 1);
        assertTrue(AppRun.waitFor(() -> yesterday.findViewById(R.id.empty_layout).isShown()));
        tab(history, 0);
        // today's tab asks again, as a pull-down does, and the user turns to yesterday before the answer
        long start = Utils.getTodayZeroTimeWithSeconds();
        JSONObject again = new JSONObject();
        again.put("start_time", start);
        again.put("end_time", start + 86400);
        again.put("page_index", 1);
        again.put("limit", 20);
        Answered answered = new Answered();
        EventBus.getDefault().register(answered);
        EventBus.getDefault().post(new ServiceEventModel(37, again));
        page(history, 1);
        // After an answer arrives and 100 ms pass, yesterday's tab must still be empty with no
        // rows. The answer is applied only to the tab whose range asked for it.
        assertTrue(AppRun.waitFor(() -> answered.count.get() > 0));
        AppRun.pass(100);
        EventBus.getDefault().unregister(answered);
        assertTrue(yesterday.findViewById(R.id.empty_layout).isShown());
        assertEquals(0, ((ListView) yesterday.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** Counts the history answers the chat service posts. */
    public static class Answered {
        /**
         * Atomic, so increments made on whichever thread posts the answer are seen by the test
         * thread that polls the count.
         */
        final java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger();

        public void onEvent(com.kf5.chat.eventmodel.CommonHistoryChatEventModel e) {
            count.incrementAndGet();
        }
    }

    /** Keeps the history requests the screens post to the chat service. */
    public static class Asked {
        final List<JSONObject> asked = new ArrayList<>();

        public void onEvent(ServiceEventModel e) {
            // Only events with code 37 are kept, which is the code the range queries above are
            // posted with.
            if (e.getEventCode() == 37) {
                asked.add((JSONObject) e.getObject());
            }
        }
    }

    @Test
    public void historyTabsAskForTodayYesterdayAndTheLastSevenDays() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        Asked asked = new Asked();
        // Registered before the history screen opens, so the first tab's request is caught too.
        EventBus.getDefault().register(asked);
        HistoryChatListActivity history = history(main);
        for (int i = 0; i < 3; i++) {
            tab(history, i);
        }
        long day = 86400, today = Utils.getTodayZeroTimeWithSeconds();
        // With T as today's midnight in seconds, the expected ranges are [T, T+86400], [T−86400,
        // T] and [T−6·86400, T+86400]. The seven-day tab therefore runs from six days back to the
        // end of today.
        long[][] want = {{today, today + day}, {today - day, today}, {today - 6 * day, today + day}};
        // At least three requests are awaited, since more may arrive. Only the first three are
        // compared, in the order the tabs were selected.
        assertTrue(AppRun.waitFor(() -> asked.asked.size() >= 3));
        for (int i = 0; i < 3; i++) {
            assertEquals(want[i][0], asked.asked.get(i).getLongValue("start_time"));
            assertEquals(want[i][1], asked.asked.get(i).getLongValue("end_time"));
        }
    }

    @Test
    public void historyDetailShowsThePastChatAndStartsANewOne() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String id = ChatTest.visitorChat("访客历", "问题一");
        server("POST", "/visitor/message", "chat_id=" + id + "&msg=问题二");
        server("POST", "/visitor/leave", "chat_id=" + id);
        HistoryChatListActivity history = history(main);
        ListView today = tab(history, 0);
        assertTrue(AppRun.waitFor(() -> names(today).contains("访客历")));
        // Taps the row by its position in the list, because other finished chats may come before
        // it.
        click(today, names(today).indexOf("访客历"));
        HistoryChatDetailActivity detail = ChatListTest.open(started(HistoryChatDetailActivity.class));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(ChatTest.messages(detail)).containsAll(Arrays.asList("问题一", "问题二"))));
        tap(detail.getWindow().getDecorView(), "发起交谈");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(dialog()).contains("是否跳转到对话列表?")));
        tap(dialog(), "确定");
        // Confirming the dialog starts Home with tab_item 2.
        assertEquals(2, started(MainActivity.class).getIntExtra("tab_item", 0));
        // the visitor is chatting now: a second start is refused with the server's words
        tap(detail.getWindow().getDecorView(), "发起交谈");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(dialog()).contains("访客正在对话中")));
        ListView rows = ChatListTest.rows(main);
        // Polls the chat list for an active row whose chat is 'chatting' and whose prevId is the
        // old chat's id, which links the new chat to the finished one.
        assertTrue(AppRun.waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object row = rows.getAdapter().getItem(i);
                if (row instanceof ChatActive && ((ChatActive) row).getImChat() != null
                        && ((ChatActive) row).getImChat().getPrevId() == Integer.parseInt(id)
                        && "chatting".equals(((ChatActive) row).getImChat().getStatus())) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void historyAboutTheVisitorListsTheirPastChats() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String id = ChatTest.visitorChat("访客他", "你好");
        ChatActivity chat = ChatTest.openChat(main, "访客他");
        // The visitor leaves while the chat is open, so the history on the more screen has one
        // finished chat to list.
        server("POST", "/visitor/leave", "chat_id=" + id);
        chat.findViewById(R.id.chat_control_img).performClick();
        ChatMoreActivity more = ChatListTest.open(started(ChatMoreActivity.class));
        tap(more.getWindow().getDecorView(), "历史消息");
        HistoryChatAboutHimActivity him = ChatListTest.open(started(HistoryChatAboutHimActivity.class));
        ListView list = him.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> names(list).equals(Arrays.asList("访客他"))));
        // The row names the agent who served the chat, 王强.
        assertTrue(AppRun.texts(list).contains("客服:王强"));
        click(list, 0);
        // Tapping the row opens the history detail with that chat's id as its chat_id extra.
        assertEquals(Integer.parseInt(id), started(HistoryChatDetailActivity.class).getIntExtra("chat_id", 0));
    }
}
