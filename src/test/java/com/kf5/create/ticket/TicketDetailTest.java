/*
 * Robolectric tests for the ticket detail, older detail and reply screens. Each test signs in
 * through the real login screen first and releases the local database afterwards. Screens are
 * opened by intent, and waitShown waits for asynchronous server answers before the test checks
 * visible texts, toasts, dialogs or activity results. Helpers walk view trees to find texts and
 * click labels, render comment rows through the list adapter, and stand in for system pickers by
 * answering the result-request intents with file URIs. Reply tests hand the reply screen's result
 * back to the detail screen with receiveResult, which is what makes the detail screen reload.
 */
package com.kf5.create.ticket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.db.KF5SQLManager;
import com.kf5.entity.ReplyData;
import com.kf5.entity.TicketClassfiy;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.listener.CacheFileListener;
import com.kf5.model.service.GlobalVariable;
import com.kf5.receiver.MyReceiver;
import com.kf5.utils.MD5Utils;
import com.norrelin.ui.AppRun;
import com.norrelin.ui.GifViewActivity;
import com.norrelin.ui.ImageBrowerActivity;
import com.norrelin.ui.LoginActivity;
import com.norrelin.ui.OrderDetailActivity;
import com.norrelin.ui.OrderListActivity;
import com.norrelin.ui.OrderResponseActivity;
import com.norrelin.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import static com.norrelin.ui.TicketListTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ticket screens (detail, older detail, reply) against the replacement server of
 * stubs/server (seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailTest {

    /** Signs in as a seeded agent through the login screen. */
    @Before
    public void signIn() {
        // setup runs the login activity through its full lifecycle, so its views and listeners
        // exist before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_address)).setText("agent@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("agent123");
        ((EditText) login.findViewById(R.id.help_address)).setText("demo");
        login.findViewById(R.id.login).performClick();
        // The login screen finishes only when sign-in succeeds, so every test starts signed in.
        assertTrue(AppRun.waitFor(login::isFinishing));
        // The activities that login started are consumed here, so the later nextStarted and
        // getNextStartedActivityForResult calls in a test see only that test's intents.
        AppRun.nextStarted();
        shadowOf(login).getNextStartedActivityForResult();
    }

    /** The local database is a process-wide singleton: leave none behind for later tests. */
    @After
    public void releaseLocalDatabase() {
        KF5SQLManager.releaseDB(RuntimeEnvironment.getApplication());
    }

    static List<String> texts(Activity screen) {
        // Reads the whole window, so header and toolbar texts are included, unlike rows, which
        // sees only the comment list.
        return AppRun.texts(screen.getWindow().getDecorView());
    }

    /** Opens a ticket the way the lists do (IntentUtils.toOrderDetailActivity). */
    static TicketDetailActivity open(String ticketId, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class).putExtra("ticket_id", ticketId);
        TicketDetailActivity screen = (TicketDetailActivity) AppRun.start(intent);
        // Waits for the title to appear; if it never does, the failure message lists every text on
        // the screen.
        boolean shown = waitShown(() -> texts(screen).contains(title));
        assertTrue(texts(screen).toString(), shown);
        return screen;
    }

    /** Clicks the first visible view under root showing exactly the text. */
    static boolean clickText(View root, String text) {
        // Any non-visible view, whether invisible or gone, cuts off its whole subtree, so a hidden
        // copy of a label is never clicked.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The text must match exactly; a label that only contains the text does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            // Lets work posted by the click run before the caller checks its effect.
            AppRun.pass(10);
            return true;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, so the first match found wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The attachment row of a comment list showing the file name. */
    static View attachment(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time. The row is not
            // attached to the list, but its click listeners still fire.
            View row = list.getAdapter().getView(i, null, list);
            ViewGroup files = row.findViewById(R.id.order_reply_item_file_container);
            // Rows without a file container, such as the header, give null and are skipped.
            for (int j = 0; files != null && j < files.getChildCount(); j++) {
                if (AppRun.texts(files.getChildAt(j)).contains(name)) {
                    return files.getChildAt(j);
                }
            }
        }
        // Fails with the file's name instead of returning null, so a missing attachment is
        // reported clearly.
        throw new AssertionError(name + " not attached");
    }

    /** The texts of every row of the comment list (trimmed), header included. */
    static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        // Every adapter position is rendered, not only the visible ones, so rows off screen are
        // included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (String text : AppRun.texts(list.getAdapter().getView(i, null, list))) {
                // Trimming lets exact equals checks match texts that carry surrounding whitespace.
                out.add(text.trim());
            }
        }
        return out;
    }

    static int drawableOf(ImageView view) {
        // Gives the resource id the drawable was created from, so it can be compared directly with
        // the mipmap constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTicketShowsHeaderCommentsAndIsReadOnlyWhenClosed() throws Exception {
        TicketDetailActivity screen = open("4", "账号无法登录");
        List<String> texts = rows(screen);
        assertTrue(texts(screen).contains("工单 #4"));
        assertTrue(texts.toString(), texts.containsAll(List.of("已解决", "不满意", "处理很快", "孙悦", "工单发起人",
                "密码正确但提示账号被锁定。", "张明", "管理员", "已为您解锁，请重试。")));
        // An open ticket shows the reply button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_reply_chat_img).getVisibility());

        TicketDetailActivity secret = open("2", "发票抬头修改");
        // Internal notes show their text and the internal-reply label in the comment list.
        assertTrue(rows(secret).containsAll(List.of("内部备注：等财务回复。", "内部回复")));

        TicketDetailActivity closed = open("5", "退货申请");
        // A closed ticket hides the reply button but keeps its space, hence INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.order_reply_chat_img).getVisibility());
        closed.findViewById(R.id.order_reply_attr_tv).performClick();
        // The attributes tab is page 1 of the pager; the finish button there is hidden as well for
        // a closed ticket.
        assertTrue(waitShown(() -> closed.viewPager.getCurrentItem() == 1));
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.order_attr_finish).getVisibility());
    }

    @Test
    public void aRecreatedScreenShowsTheTicketAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class).putExtra("ticket_id", "4");
        // Built through a controller so the same activity can be recreated later in the test.
        ActivityController<TicketDetailActivity> controller = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup();
        assertTrue(waitShown(() -> rows(controller.get()).contains("已为您解锁，请重试。")));
        // recreate destroys the activity and builds a new one, and the comments must load again in
        // the new instance.
        controller.recreate();
        assertTrue(waitShown(() -> rows(controller.get()).contains("已为您解锁，请重试。")));
    }

    @Test
    public void thePushedTicketOpensInTheOlderScreen() throws Exception {
        // A notification-opened intent whose JSON extra names the ticket path and ticket id, as
        // the receiver expects to parse it.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"path\":\"app.ticket\",\"data\":{\"ticket_id\":\"1\"}}");
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        Intent next = AppRun.nextStarted();
        // The receiver must route this to the older detail screen, not to TicketDetailActivity.
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = AppRun.start(next);
        boolean shown = waitShown(() -> texts(screen).contains("打印机无法连接"));
        assertTrue(texts(screen).toString(), shown);
        assertTrue(texts(screen).contains("工单 #1"));
        // The header status, people, the comment and the attachment name must all be shown.
        assertTrue(rows(screen).toString(), rows(screen).containsAll(List.of("开启", "赵丽", "李娜", "客服", "重启后还是不行。", "说明.txt")));
        assertFalse(screen.findViewById(R.id.order_reply_next_img).isEnabled());

        screen.findViewById(R.id.order_reply_chat_img).performClick();
        assertEquals(OrderResponseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theArrowsWalkThroughTheViewAndStopAtItsEnds() throws Exception {
        // The view with id 1 is passed as the list's object, and its id has to travel on to the
        // detail screen.
        TicketClassfiy view = new TicketClassfiy();
        view.setId(1);
        Activity screen = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("pass_object", view));
        ListView list = screen.findViewById(R.id.listView);
        // More than two rows means the header plus at least two tickets, so the arrows have
        // somewhere to go.
        assertTrue(waitShown(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        List<String> ids = new ArrayList<>();
        // Starts at 1 to skip the header row. Each "#n" text is prefixed with "工单 " so it matches
        // the detail title's format.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            for (String text : AppRun.texts(list.getAdapter().getView(i, null, list))) {
                if (text.startsWith("#")) {
                    ids.add("工单 " + text);
                }
            }
        }
        // Position 1 is the first ticket; the intent it starts must carry the view id.
        list.performItemClick(null, 1, 1);
        Intent first = AppRun.nextStarted();
        assertEquals("1", first.getStringExtra("view_id"));
        TicketDetailActivity detail = (TicketDetailActivity) AppRun.start(first);
        TextView title = detail.findViewById(R.id.order_reply_layout_title);
        View previous = detail.findViewById(R.id.order_reply_previous_img);
        View next = detail.findViewById(R.id.order_reply_next_img);
        assertTrue(waitShown(() -> ids.get(0).equals(title.getText().toString())));
        // On the first ticket there is nothing before it, so previous is disabled.
        assertFalse(previous.isEnabled());
        // Each next click must show the following ticket in list order, and next stays enabled
        // until the last ticket.
        for (int i = 1; i < ids.size(); i++) {
            assertTrue(next.isEnabled());
            next.performClick();
            String id = ids.get(i);
            assertTrue(id, waitShown(() -> id.equals(title.getText().toString())));
        }
        assertFalse(next.isEnabled());
        assertTrue(previous.isEnabled());
        // After walking to the end, previous steps back to the second-to-last ticket.
        previous.performClick();
        assertTrue(waitShown(() -> ids.get(ids.size() - 2).equals(title.getText().toString())));
    }

    @Test
    public void anAttachmentDownloadsOnceAfterConfirming() throws Exception {
        // Storage permissions are granted before the click, so the download does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TicketDetailActivity screen = open("1", "打印机无法连接");
        View file = attachment(screen.findViewById(R.id.listView), "说明.txt");
        file.performClick();
        // The first click on an attachment only asks for confirmation; nothing is downloaded
        // before the user confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("是否下载当前附件？"));
        assertTrue(clickText(confirm.getWindow().getDecorView(), "确定"));
        // The local server may answer within clickText's idle time, so the first toast is looked up.
        assertTrue(ShadowToast.showedToast("正在下载..."));
        // Completion is reported by a toast whose text begins with "下载完成".
        assertTrue(waitShown(() -> ShadowToast.getTextOfLatestToast().startsWith("下载完成")));

        // A second click on a file already downloaded skips the dialog and only shows the "already
        // downloaded" toast.
        file.performClick();
        assertEquals("文件已下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAttachmentUrlWithoutATrailingSlashDownloadsTheFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TicketDetailActivity screen = open("1", "打印机无法连接");
        // The URL is built with no trailing slash after the file path, and the listener is called
        // directly with a null view.
        String url = HttpAPI.getServerUrl(screen) + "files/demo-readme";
        new CacheFileListener(screen, url, "说明.txt").onClick(null);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(waitShown(() -> ShadowToast.getTextOfLatestToast().startsWith("下载完成")));
        // The saved copy is expected under GlobalVariable.DOWNLOAD_FILE, named by the MD5 of the
        // full URL with the .txt extension, and its content must be the file the server sent.
        File saved = new File(GlobalVariable.DOWNLOAD_FILE, MD5Utils.GetMD5Code(url) + ".txt");
        assertEquals("演示附件：打印机错误代码 E05 的处理步骤。", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theStarFollowsTheServersAnswer() throws Exception {
        TicketDetailActivity screen = open("1", "打印机无法连接");
        ImageView star = screen.findViewById(R.id.order_reply_top_layout_remark);
        // star1 is the unmarked icon; the icon changes only after the server confirms the mark.
        assertEquals(R.mipmap.star1, drawableOf(star));
        star.performClick();
        assertTrue(waitShown(() -> "标记成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(R.mipmap.star2, drawableOf(star));

        // The other-actions sheet offers to remove the star, and choosing it restores star1 once
        // the server answers.
        screen.findViewById(R.id.order_reply_other).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("取消星标", ((TextView) sheet.findViewById(R.id.order_mark)).getText().toString());
        sheet.findViewById(R.id.order_mark).performClick();
        assertTrue(waitShown(() -> "已取消标记".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(R.mipmap.star1, drawableOf(star));
    }

    @Test
    public void aReplyWithAttachmentsIsSentAndTheTicketReloads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        TicketDetailActivity screen = open("2", "发票抬头修改");
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.order_reply_chat_img).performClick();
        ShadowActivity.IntentForResult toReply = shadow.getNextStartedActivityForResult();
        assertEquals(OrderResponseActivity.class.getName(), toReply.intent.getComponent().getClassName());

        // Back keeps the unsent draft for the next time the reply screen opens.
        OrderResponseActivity reply = Robolectric.buildActivity(OrderResponseActivity.class, toReply.intent).setup().get();
        ((EditText) reply.findViewById(R.id.response_edittext)).setText("已安排工程师");
        // Back produces a result intent carrying the draft; feeding it to the detail screen lets
        // the next reply screen restore the draft.
        reply.findViewById(R.id.response_backimg).performClick();
        shadow.receiveResult(toReply.intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        screen.findViewById(R.id.order_reply_chat_img).performClick();
        toReply = shadow.getNextStartedActivityForResult();
        reply = Robolectric.buildActivity(OrderResponseActivity.class, toReply.intent).setup().get();
        EditText text = reply.findViewById(R.id.response_edittext);
        assertEquals("已安排工程师", text.getText().toString());

        // Opens the smiley panel; clicking the first smiley of its first page must add something
        // to the text.
        reply.findViewById(R.id.response_from_smile).performClick();
        AppRun.pass(100);
        GridView smileys = (GridView) ((ViewGroup) reply.findViewById(R.id.viewpager)).getChildAt(0);
        smileys.performItemClick(null, 0, 0);
        assertTrue(text.getText().length() > "已安排工程师".length());
        // One PNG and one GIF are attached, so the test can later check that each opens its own
        // viewer.
        File plan = image("plan.png");
        File walk = image("walk.gif");
        pick(reply, plan);
        pick(reply, walk);
        // The device has no location: the failure placeholder shows and is not sent.
        reply.findViewById(R.id.response_from_position).performClick();
        AppRun.pass(10);
        assertEquals("定位失败!", ((TextView) reply.findViewById(R.id.response_position_tv)).getText().toString());
        // Counts the internal-reply labels before sending, so the test can check that exactly one
        // was added.
        long notes = rows(screen).stream().filter("内部回复"::equals).count();
        TextView visibility = reply.findViewById(R.id.response_btn);
        assertEquals("公开回复", visibility.getText().toString());
        // The button toggles between public and internal; one click makes this reply internal.
        visibility.performClick();
        assertEquals("内部回复", visibility.getText().toString());
        reply.findViewById(R.id.response_submit).performClick();
        // An effectively final copy for the wait's lambda, because reply is reassigned further
        // down.
        OrderResponseActivity sent = reply;
        assertTrue(waitShown(sent::isFinishing));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        // Handing the reply screen's result back is what makes the detail screen reload its
        // comments.
        shadow.receiveResult(toReply.intent, Activity.RESULT_OK, shadowOf(sent).getResultIntent());
        ListView comments = screen.findViewById(R.id.listView);
        boolean reloaded = waitShown(() -> rows(screen).contains("plan.png"));
        assertTrue(rows(screen).toString(), reloaded);
        assertTrue(rows(screen).contains("walk.gif"));
        // Only the uploaded copies are deleted, never the user's own files.
        assertTrue(plan.exists() && walk.exists());
        // The failed location text was not sent, so it must not appear in any comment.
        assertFalse(rows(screen).contains("定位失败!"));
        assertEquals(notes + 1, rows(screen).stream().filter("内部回复"::equals).count());
        // The PNG's view button opens the image browser, while the GIF's opens the GIF viewer.
        attachment(comments, "plan.png").findViewById(R.id.scan).performClick();
        assertEquals(ImageBrowerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        attachment(comments, "walk.gif").findViewById(R.id.scan).performClick();
        assertEquals(GifViewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The sent draft is gone: the next reply starts empty.
        screen.findViewById(R.id.order_reply_chat_img).performClick();
        toReply = shadow.getNextStartedActivityForResult();
        reply = Robolectric.buildActivity(OrderResponseActivity.class, toReply.intent).setup().get();
        assertEquals("", ((EditText) reply.findViewById(R.id.response_edittext)).getText().toString());
    }

    @Test
    public void theReplyScreenRefusesOtherFilesASixthFileAndKeepsAFailedReply() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReplyData data = new ReplyData();
        // The reply screen is opened directly with ticket 5's data, without going through a detail
        // screen.
        data.setDataMap(new TreeMap<>(Collections.singletonMap("ticket_id", "5")));
        OrderResponseActivity reply = Robolectric.buildActivity(OrderResponseActivity.class, new Intent().putExtra("data", data)).setup().get();
        // An .exe file is refused with a format toast and is not added to the list.
        File program = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tool.exe");
        assertTrue(program.createNewFile());
        pick(reply, program);
        assertEquals("不支持该附件格式上传！", ShadowToast.getTextOfLatestToast());
        // Five pictures fill the attachment limit.
        for (int i = 1; i <= 5; i++) {
            pick(reply, image("p" + i + ".png"));
        }
        ViewGroup files = reply.findViewById(R.id.item_layout);
        assertEquals(5, files.getChildCount());
        // A sixth choose-file click is refused with a toast, and the picker is never started.
        reply.findViewById(R.id.choice_file).performClick();
        assertEquals("最多只能上传5个附件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reply).getNextStartedActivityForResult());

        // Ticket 5 is closed: the server refuses, the screen stays with the draft.
        clickText(files.getChildAt(0), "删除");
        // Deleting one attachment brings the count down to four before sending.
        assertEquals(4, files.getChildCount());
        ((EditText) reply.findViewById(R.id.response_edittext)).setText("补充说明");
        reply.findViewById(R.id.response_submit).performClick();
        assertTrue(waitShown(() -> "工单已关闭，不能修改".equals(ShadowToast.getTextOfLatestToast())));
        // After the server refuses, the screen stays open and the typed text is kept.
        assertFalse(reply.isFinishing());
        assertEquals("补充说明", ((EditText) reply.findViewById(R.id.response_edittext)).getText().toString());
    }

    /** The device's geocoder: knows the address of one place only. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final String ADDRESS = "杭州市西湖区文三路 90 号";

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The exact comparison works because the location test sets these same literals. Any
            // other position returns an empty list, which takes the screen's failure path.
            if (latitude != 30.28 || longitude != 120.13) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, ADDRESS);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void theReplysLocationIsTheDevicesAddressAndIsSent() throws Exception {
        // GPS is enabled and a position is simulated before the reply screen opens, so locating
        // finds this exact point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.28);
        here.setLongitude(120.13);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        TicketDetailActivity screen = open("1", "打印机无法连接");
        screen.findViewById(R.id.order_reply_chat_img).performClick();
        ShadowActivity.IntentForResult toReply = shadowOf(screen).getNextStartedActivityForResult();
        OrderResponseActivity reply = Robolectric.buildActivity(OrderResponseActivity.class, toReply.intent).setup().get();
        ((EditText) reply.findViewById(R.id.response_edittext)).setText("工程师已出发");
        reply.findViewById(R.id.response_from_position).performClick();
        AppRun.pass(10);
        // The reply screen shows the geocoded address, not the raw coordinates.
        assertEquals(DeviceGeocoder.ADDRESS, ((TextView) reply.findViewById(R.id.response_position_tv)).getText().toString());
        reply.findViewById(R.id.response_submit).performClick();
        assertTrue(waitShown(reply::isFinishing));
        shadowOf(screen).receiveResult(toReply.intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        // The address is sent with the reply and must appear in the reloaded comment rows.
        boolean sent = waitShown(() -> rows(screen).contains(DeviceGeocoder.ADDRESS));
        assertTrue(rows(screen).toString(), sent);
    }

    /** Picks the file in the reply screen's "choose file" step, as the system picker answers. */
    static void pick(OrderResponseActivity reply, File file) {
        // Clicks choose-file, takes the result request it started, and answers it with the file's
        // URI as the system picker would.
        reply.findViewById(R.id.choice_file).performClick();
        Intent pick = shadowOf(reply).getNextStartedActivityForResult().intent;
        shadowOf(reply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A small picture file in the app's storage. */
    static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // An 8×8 bitmap compressed to PNG at full quality. The file stays in app storage, so tests
        // can check it still exists after upload.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
