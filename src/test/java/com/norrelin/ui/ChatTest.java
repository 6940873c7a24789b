/*
 * Drives the agent's conversation screen end to end under Robolectric: each test signs in through
 * ChatListTest.chatAgent, plays a visitor by calling the chat server over HTTP, and opens that
 * visitor's chat from the list. It then acts on the screen and checks two things: the rows the
 * screen's list adapter holds and what the visitor's side of the server reports. Static helpers
 * read message rows, send text, open the "+" panel, feed album picks back as activity results and
 * upload raw files as the visitor. Setup, teardown and several helpers come from ChatListTest, so
 * its list of started screens is shared by both test classes.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.chat.entity.IMMessage;
import com.kf5.view.AudioRecordButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.norrelin.ui.ChatListTest.dialog;
import static com.norrelin.ui.ChatListTest.server;
import static com.norrelin.ui.ChatListTest.started;
import static com.norrelin.ui.ChatListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversation screen against the stand-in chat server, with the visitor played through its
 * HTTP side (see ChatListTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void dropStaleSubscribers() throws Exception {
        // Runs the same per-test reset as ChatListTest before anything else starts.
        new ChatListTest().dropStaleSubscribers();
        // Grants recording, camera and storage permissions up front so the voice and album paths
        // are not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeScreens() {
        // Uses ChatListTest's teardown so the screens opened here are closed after each test.
        new ChatListTest().closeScreens();
    }

    /** A visitor starts a chat with the agent; returns its id. */
    static String visitorChat(String name, String msg) {
        // The form values are not URL-encoded here, so names and messages go to the server exactly
        // as given.
        JSONObject chat = server("POST", "/visitor/chat", "name=" + name + "&msg=" + msg + "&agent=support@example.com");
        // A non-zero error field fails the test, with the whole server reply as the message.
        assertEquals(chat.toString(), 0, chat.getIntValue("error"));
        return chat.getString("chat_id");
    }

    /** Taps the chat of that visitor in the chat list and opens the screen the app asks for. */
    static ChatActivity openChat(MainActivity main, String name) throws Exception {
        // Waits for the visitor's name to appear in the list, since the new chat reaches the app
        // asynchronously.
        ListView rows = ChatListTest.rows(main);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rows).contains(name)));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Finds the adapter position whose item is the same object ChatListTest returns for
            // the name, then clicks that position.
            if (rows.getAdapter().getItem(i) == ChatListTest.item(rows, name)) {
                rows.performItemClick(null, i, i);
            }
        }
        // The click only asks for ChatActivity; the recorded intent is taken and the screen
        // launched from it.
        ChatActivity chat = ChatListTest.open(started(ChatActivity.class));
        // The screen counts as ready once the input bar is shown and agentId holds a positive
        // value; an int field reads 0 until it is set.
        assertTrue(AppRun.waitFor(() -> chat.findViewById(R.id.bottom_layout).isShown() && agentIdOf(chat) > 0));
        return chat;
    }

    /**
     * Reads the private agentId field by reflection and rethrows any failure unchecked, so the
     * helper can be used inside waitFor lambdas.
     */
    static int agentIdOf(ChatActivity chat) {
        try {
            java.lang.reflect.Field f = ChatActivity.class.getDeclaredField("agentId");
            f.setAccessible(true);
            return f.getInt(chat);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static ListView messages(Activity chat) {
        return chat.findViewById(R.id.chat_listview);
    }

    static List<IMMessage> rows(Activity chat) {
        // Keeps only the IMMessage items of the adapter and skips any other kind of item.
        List<IMMessage> out = new ArrayList<>();
        for (int i = 0; i < messages(chat).getAdapter().getCount(); i++) {
            Object item = messages(chat).getAdapter().getItem(i);
            if (item instanceof IMMessage) {
                out.add((IMMessage) item);
            }
        }
        return out;
    }

    /** The last row of the message list with this text (or file name), or null. */
    static IMMessage row(Activity chat, String text) {
        // The scan runs to the end, so when several rows match, the last one wins; null means no
        // row matched.
        IMMessage found = null;
        for (IMMessage m : rows(chat)) {
            // Because && binds tighter than ||, the null check guards only the upload-name
            // comparison: a row matches on its text or, for a file, on the upload's name.
            if (text.equals(m.getMessage()) || m.getUpload() != null && text.equals(m.getUpload().getName())) {
                found = m;
            }
        }
        return found;
    }

    /** The row view that shows this text. */
    static View view(Activity chat, String text) {
        View v = ChatListTest.find(messages(chat), text);
        // On failure, the message lists the texts the list holds right now.
        assertTrue(text + " not in " + AppRun.texts(messages(chat)), v != null);
        return v;
    }

    /** A visitor upload: the file as the raw body. */
    static void upload(String method, String path, String params, byte[] body) throws Exception {
        // The query string is appended raw, so callers must encode values themselves, as the
        // transcript upload does with URLEncoder.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.kf5.utils.Preferences.getChatUrl(
                RuntimeEnvironment.getApplication()) + path + "?" + params).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        // The file is sent as the entire raw request body, not as a form field.
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Reading the response code sends the request; any status other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    static JSONArray visitorSees(String chatId) {
        return server("GET", "/visitor/messages", "chat_id=" + chatId).getJSONArray("messages");
    }

    static boolean visitorSees(String chatId, String key, String value) {
        for (JSONObject m : visitorSees(chatId).toJavaList(JSONObject.class)) {
            // A key that starts with "Upload." is looked up in the message's Upload object after
            // its first 7 characters are dropped, so "Upload.type" reads "type". A message without
            // an Upload yields null.
            String v = key.startsWith("Upload.") ? (m.getJSONObject("Upload") == null ? null : m.getJSONObject("Upload").getString(key.substring(7)))
                    : m.getString(key);
            // value is the receiver, so a missing field (null) counts as no match rather than
            // throwing.
            if (value.equals(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the input and taps send, then allows a brief AppRun.pass; the send may still be in
     * progress, which is why callers wait on sent.
     */
    static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_with_text)).setText(text);
        chat.findViewById(R.id.textviewSendMsg).performClick();
        AppRun.pass(10);
    }

    /** Opens the "+" panel and taps one of its entries. */
    static void more(ChatActivity chat, String entry) {
        // Opens the panel only when the entry is not already visible, so a second call does not
        // tap the toggle again.
        if (ChatListTest.find(chat.findViewById(R.id.layout_container), entry) == null) {
            chat.findViewById(R.id.imageChatByOthers).performClick();
            AppRun.pass(100);
        }
        tap(chat.findViewById(R.id.layout_container), entry);
    }

    static File file(String name, byte[] bytes) throws Exception {
        // Writes into the app's cache directory and replaces any earlier file of the same name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    static byte[] jpeg() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Compresses a blank 64x48 bitmap at quality 90, which gives real JPEG bytes the app can
        // decode.
        android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Picks the file in the album the "+" panel opens. */
    static void pick(ChatActivity chat, File picked) {
        more(chat, "相册");
        // Takes the intent the album entry started for a result; if none was started, this is null
        // and the next line throws.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Answers with RESULT_OK and the file's Uri as the picked data.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    static boolean sent(ChatActivity chat, String text) {
        IMMessage m = row(chat, text);
        // A row counts as sent only when its status is 0 and the server has given it a positive
        // id; a failed send leaves status -1, as the offline test shows.
        return m != null && m.getSendStatus() == 0 && m.getMessageId() > 0;
    }

    @Test
    public void openingAChatShowsItsMessagesAndTheVisitorsName() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        visitorChat("访客丙", "想咨询发票");
        ChatActivity chat = openChat(main, "访客丙");
        // The title bar shows the visitor's name, and the history includes the visitor's opening
        // message.
        assertEquals("访客丙", ((TextView) chat.findViewById(R.id.chat_user_name)).getText().toString());
        assertTrue(AppRun.texts(messages(chat)).contains("想咨询发票"));
    }

    @Test
    public void aNotificationOpensTheChatThroughTheMainScreen() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String id = visitorChat("访客丁", "在吗");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(ChatListTest.rows(main)).contains("访客丁")));
        // the app goes to the background: new messages raise a notification
        ChatListTest.started.get(0).pause().stop();
        // The second visitor message arrives while the app is stopped.
        server("POST", "/visitor/message", "chat_id=" + id + "&msg=请回复");
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertTrue(AppRun.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("访客丁", n.extras.getString(Notification.EXTRA_TITLE));
        // The text prefix counts both visitor messages, the opening one and this one.
        assertEquals("[2条]请回复", n.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the notification's PendingIntent is opened first; from there the app
        // itself starts ChatActivity.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        ChatListTest.open(tapped);
        Intent chat = started(ChatActivity.class);
        // The chat id travels as an int extra, so the server's string id is parsed before
        // comparing.
        assertEquals(Integer.parseInt(id), chat.getIntExtra("chat_id", 0));
        ChatActivity screen = ChatListTest.open(chat);
        assertTrue(AppRun.waitFor(() -> "访客丁".contentEquals(((TextView) screen.findViewById(R.id.chat_user_name)).getText())));
        assertTrue(AppRun.texts(messages(screen)).contains("请回复"));
    }

    @Test
    public void liveMessagesAppendAndAnotherChatsMessagePopsUpAndSwitches() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String a = visitorChat("访客戊", "第一句");
        String b = visitorChat("访客己", "我也在等");
        ChatActivity chat = openChat(main, "访客戊");
        // A message in the open chat is appended to its list.
        server("POST", "/visitor/message", "chat_id=" + a + "&msg=第二句");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages(chat)).contains("第二句")));
        // A message in a different chat appears instead as a popup reading name:text.
        server("POST", "/visitor/message", "chat_id=" + b + "&msg=请先回复我");
        assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && AppRun.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("访客己:请先回复我")));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "访客己:请先回复我");
        // Tapping the popup starts ChatActivity again; delivering that intent through newIntent to
        // the last started screen checks that the same instance switches chats.
        Intent again = shadowOf(chat).getNextStartedActivity();
        ChatListTest.started.get(ChatListTest.started.size() - 1).newIntent(again);
        assertTrue(AppRun.waitFor(() -> "访客己".contentEquals(((TextView) chat.findViewById(R.id.chat_user_name)).getText())));
        assertTrue(AppRun.texts(messages(chat)).contains("请先回复我"));
        // Switching clears the previous chat's messages from the list.
        assertFalse(AppRun.texts(messages(chat)).contains("第二句"));
    }

    @Test
    public void sendTextFailOfflineThenResend() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String id = visitorChat("访客庚", "你好");
        ChatActivity chat = openChat(main, "访客庚");
        type(chat, "您好，请讲");
        assertTrue(AppRun.waitFor(() -> sent(chat, "您好，请讲")));
        assertTrue(visitorSees(id, "msg", "您好，请讲"));
        // Cuts the network and waits until the server counts no agent connection, so the next two
        // sends fail instead of racing the disconnect.
        ChatListTest.network(false);
        assertTrue(AppRun.waitFor(() -> ChatListTest.agentOnServer().getIntValue("connections") == 0));
        type(chat, "第一条");
        type(chat, "第二条");
        assertTrue(AppRun.waitFor(() -> row(chat, "第一条").getSendStatus() == -1 && row(chat, "第二条").getSendStatus() == -1));
        ChatListTest.network(true);
        // Waits for the reconnect to show on the server before resending.
        assertTrue(AppRun.waitFor(() -> ChatListTest.agentOnServer().getIntValue("connections") == 1));
        int first = rows(chat).indexOf(row(chat, "第一条"));
        // Scrolls the failed row into view and lets the list lay it out, so its row view exists to
        // be tapped.
        messages(chat).setSelection(first);
        AppRun.pass(100);
        // On a failed row, the progress area beside the text is the control that offers the
        // resend.
        View failed = ((View) view(chat, "第一条").getParent()).findViewById(R.id.progress_layout);
        failed.performClick();
        tap(dialog(), "重发");
        assertTrue(AppRun.waitFor(() -> sent(chat, "第一条")));
        // the row is bound again as sent: tapping it no longer offers a resend
        AppRun.pass(100);
        assertFalse(((View) view(chat, "第一条").getParent()).findViewById(R.id.progress_layout).hasOnClickListeners());
        assertTrue(visitorSees(id, "msg", "第一条"));
        // both local messages kept their own rows: the failed one is still there when reopened
        chat.finish();
        ChatActivity again = openChat(main, "访客庚");
        // The message never resent still reads -1 after reopening, and the resent one reads 0.
        assertEquals(-1, row(again, "第二条").getSendStatus());
        assertEquals(0, row(again, "第一条").getSendStatus());
    }

    @Test
    public void sendImageAndVideoFromTheAlbum() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String id = visitorChat("访客辛", "发张图看看");
        ChatActivity chat = openChat(main, "访客辛");
        // A real JPEG is picked; its row is found by file name, and the visitor sees an upload
        // typed jpg.
        pick(chat, file("screen.jpg", jpeg()));
        assertTrue(AppRun.waitFor(() -> sent(chat, "screen.jpg")));
        assertTrue(visitorSees(id, "Upload.type", "jpg"));
        // A short byte file named clip.mp4 takes the same album path; on the visitor side only its
        // name is checked.
        pick(chat, file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}));
        assertTrue(AppRun.waitFor(() -> sent(chat, "clip.mp4")));
        assertTrue(visitorSees(id, "Upload.name", "clip.mp4"));
    }

    @Test
    public void holdToRecordSendsAVoiceMessage() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String id = visitorChat("访客壬", "能发语音吗");
        ChatActivity chat = openChat(main, "访客壬");
        // Switches the input bar to voice mode, which shows the hold-to-record button.
        chat.findViewById(R.id.imageChatByVoice).performClick();
        AudioRecordButton button = chat.findViewById(R.id.textviewVoiceHint);
        assertTrue(button.isShown());
        // The long press starts recording into the button's recordFile.
        button.performLongClick();
        // the microphone: what the recorder writes
        java.lang.reflect.Field f = AudioRecordButton.class.getDeclaredField("recordFile");
        // The file is written directly: a 6-byte header followed by 320 zero bytes.
        f.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((File) f.get(button))) {
            out.write("#!AMR\n".getBytes());
            out.write(new byte[320]);
        }
        // Keeps the button held while 1500 passes before the release.
        AppRun.pass(1500);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (5,5), inside the button, releases the hold; this ends the recording and
        // sends it.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // The voice message must be the last row; there is more than one row because the visitor's
        // opening message is already listed.
        assertTrue(AppRun.waitFor(() -> rows(chat).size() > 1 && rows(chat).get(rows(chat).size() - 1).getSendStatus() == 0
                && rows(chat).get(rows(chat).size() - 1).getMessageId() > 0));
        assertTrue(visitorSees(id, "Upload.type", "amr"));
    }

    /** Installs an app that opens web links. */
    static void browser() throws Exception {
        // Registers an activity with a VIEW filter for the http scheme, so link intents from the
        // app resolve to an activity.
        android.content.ComponentName app = new android.content.ComponentName("org.example.browser", "org.example.browser.View");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(app);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(app, filter);
    }

    /** Long-presses the view and taps the entry of the menu that pops up. */
    static void menu(View v, String entry) {
        // The tapped entry is taken from the most recent popup, which is the one the long press
        // opened.
        v.performLongClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
    }

    @Test
    public void recallCopyLinksAndDownload() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String id = visitorChat("访客癸", "说明书在哪");
        // The visitor's file is sent before the agent opens the chat, so it arrives as part of the
        // history.
        upload("POST", "/visitor/message", "chat_id=" + id + "&name=manual.pdf", "%PDF-1.4 manual".getBytes());
        ChatActivity chat = openChat(main, "访客癸");
        type(chat, "请看 http://example.com/help 这里");
        assertTrue(AppRun.waitFor(() -> sent(chat, "请看 http://example.com/help 这里")));
        menu(view(chat, "请看 http://example.com/help 这里"), "复制");
        ClipboardManager cm = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // Copy puts the message's whole text on the clipboard, not just the link.
        assertEquals("请看 http://example.com/help 这里", cm.getPrimaryClip().getItemAt(0).getText().toString());
        TextView text = (TextView) view(chat, "请看 http://example.com/help 这里");
        // The sent text is shown with clickable spans; the first span belongs to the link.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        browser();
        links[0].onClick(text);
        // Clicking the link starts a view intent carrying exactly the link address.
        assertEquals("http://example.com/help", shadowOf(chat).getNextStartedActivity().getData().toString());
        // the visitor's file opens its link
        assertTrue(AppRun.waitFor(() -> row(chat, "manual.pdf") != null));
        TextView file = (TextView) view(chat, "manual.pdf");
        ((android.text.Spanned) file.getText()).getSpans(0, file.length(), android.text.style.ClickableSpan.class)[0].onClick(file);
        // The span in the file row opens the upload's own URL.
        assertEquals(row(chat, "manual.pdf").getUpload().getUrl(), shadowOf(chat).getNextStartedActivity().getData().toString());
        // recall
        menu(view(chat, "请看 http://example.com/help 这里"), "撤回");
        // After the recall, the row's recalledStatus becomes 1, the list shows the recalled
        // notice, and the visitor's copy is flagged recalled.
        assertTrue(AppRun.waitFor(() -> row(chat, "请看 http://example.com/help 这里").getRecalledStatus() == 1));
        assertTrue(AppRun.texts(messages(chat)).contains("已撤回"));
        assertTrue(visitorSees(id, "recalled", "1"));
    }

    @Test
    public void voiceToTextShowsTheTextOrTheFailurePage() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String id = visitorChat("访客子", "我发语音");
        // 326 bytes: the 6-byte header copied in front of 320 zero bytes, the same shape the
        // recording test writes.
        byte[] amr = new byte[326];
        System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
        // Only a.amr carries a transcript (URL-encoded for the raw query string); b.amr has none,
        // so its conversion fails.
        upload("POST", "/visitor/message", "chat_id=" + id + "&name=a.amr&transcript=" + java.net.URLEncoder.encode("订单号一二三", "UTF-8"), amr);
        upload("POST", "/visitor/message", "chat_id=" + id + "&name=b.amr", amr);
        ChatActivity chat = openChat(main, "访客子");
        // Waits for b.amr, the later of the two uploads.
        assertTrue(AppRun.waitFor(() -> row(chat, "b.amr") != null));
        List<View> voices = new ArrayList<>();
        // collect walks the list in layout order, so index 0 is a.amr and index 1 is b.amr.
        collect(messages(chat), R.id.message_item_with_voice, voices);
        menu(voices.get(0), "转文字");
        // A successful conversion shows the transcript inside the chat list.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages(chat)).contains("订单号一二三")));
        menu(voices.get(1), "转文字");
        // A failed conversion opens its own screen, with the failure text passed in the message
        // extra.
        Intent failure = started(ConvertVoiceToTextFailureActivity.class);
        assertEquals("转换失败", failure.getStringExtra("message"));
    }

    static void collect(View v, int id, List<View> out) {
        // Checks the node itself before its children, a depth-first pre-order walk, so matches
        // come out in on-screen order.
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void emojiAndQuickReplyFillTheInput() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        visitorChat("访客丑", "你好");
        ChatActivity chat = openChat(main, "访客丑");
        EditText input = chat.findViewById(R.id.chat_with_text);
        chat.findViewById(R.id.imageChatByEmoji).performClick();
        AppRun.pass(100);
        android.widget.GridView grid = chat.findViewById(R.id.gridview);
        // The first grid cell inserts the first emoji of the People set.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(com.kf5.emojicon.emoji.People.DATA[0].getEmoji(), input.getText().toString());
        // The last cell acts as delete and removes the whole emoji just inserted, leaving the
        // input empty.
        grid.performItemClick(grid.getChildAt(grid.getAdapter().getCount() - 1), grid.getAdapter().getCount() - 1, 0);
        assertEquals("", input.getText().toString());
        more(chat, "快捷回复");
        QuickReplyActivity quick = ChatListTest.open(started(QuickReplyActivity.class));
        ListView list = quick.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("请稍等，我马上为您查询。")));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains("请稍等，我马上为您查询。")) {
                // getFirstVisiblePosition() + i turns the child index into the adapter position
                // that performItemClick expects.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
        }
        // Picking a reply finishes the quick-reply screen and puts the reply text into the chat
        // input.
        assertTrue(quick.isFinishing());
        assertEquals("请稍等，我马上为您查询。", input.getText().toString());
    }

    @Test
    public void privateMessageRatingAndVideoCall() throws Exception {
        MainActivity main = ChatListTest.chatAgent();
        String id = visitorChat("访客寅", "你好");
        ChatActivity chat = openChat(main, "访客寅");
        // another agent joins from the web console: the private toggle shows
        server("POST", "/chat/cochat", "chat_id=" + id + "&agent=admin@example.com");
        // Requesting a rating sets rating_requested on the visitor's side.
        more(chat, "满意度");
        assertTrue(AppRun.waitFor(() -> server("GET", "/visitor/messages", "chat_id=" + id).getBooleanValue("rating_requested")));
        // The visitor's rating of 5 shows up on the agent's screen as its label.
        server("POST", "/visitor/rate", "chat_id=" + id + "&rating=5");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chat.findViewById(R.id.layout_container)).contains("非常满意")));
        // The private toggle appears only after the second agent has joined.
        assertTrue(AppRun.waitFor(() -> ChatListTest.find(chat.findViewById(R.id.layout_container), chat.getString(R.string.chat_private)) != null));
        more(chat, chat.getString(R.string.chat_private));
        type(chat, "内部备注：老客户");
        assertTrue(AppRun.waitFor(() -> sent(chat, "内部备注：老客户")));
        // A message typed in private mode is stored with type agent.msg, and the visitor never
        // receives it.
        assertEquals("agent.msg", row(chat, "内部备注：老客户").getType());
        assertFalse(visitorSees(id, "msg", "内部备注：老客户"));
        // Leaves private mode before starting the video call.
        more(chat, chat.getString(R.string.exit_chat_private));
        more(chat, "视频");
        // The video entry adds a row that invites the user to join the video session.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages(chat)).contains("点击进入视频会话")));
    }
}
