/*
 * Robolectric tests that drive the ticket detail screen's attributes tab, macros, all-events log
 * and related-tickets screens against the server, then reopen tickets to see what was saved. Each
 * test signs in through the real login screen and makes its own ticket with newTicket. It then
 * finds rows by their label text, taps them and feeds picker, editor or scan results back in.
 * Editor screens are opened with editor and must be closed with done before the next editor,
 * because both share lastEditorIntent. submit sends the pending edits through the reply screen,
 * and openAttributes loads the ticket again so the server's copy can be compared.
 */
package com.kf5.create.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.kf5.entity.ImageToken;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.ReplyContent;
import com.kf5.entity.Service;
import com.kf5.entity.TicketField;
import com.kf5.fragment.TicketAttributeDetailFragment;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.response.AddNewTicketResponseAPI;
import com.kf5.mvp.controller.presenter.AddNewTicketPresenter;
import com.norrelin.ui.AppRun;
import com.norrelin.ui.LoginActivity;
import com.norrelin.ui.OrderAllIncidentActivity;
import com.norrelin.ui.OrderDetailActivity;
import com.norrelin.ui.OrderPresetReplyActivity;
import com.norrelin.ui.OrderRelativeActivity;
import com.norrelin.ui.R;
import com.norrelin.ui.ScanCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ticket properties on the attributes tab, macros, all events and related tickets, against the
 * replacement server. Tests that change a ticket work on a fresh one of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketPropertiesTest {

    /**
     * The for-result intent of the last editor opened by editor, kept so done can hand its result
     * back to the same request. It is static and holds one intent, so each editor must be passed
     * to done before the next editor call replaces it.
     */
    private static ShadowActivity.IntentForResult lastEditorIntent;

    /** Logs in through the login screen; returns the intent of the main screen it asks for. */
    static Intent signIn(String email, String password) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_address)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.help_address)).setText("demo");
        // The click starts the login; the screen finishing is the sign of success, and the main
        // screen's intent is the next activity it started.
        login.findViewById(R.id.login).performClick();
        // A failed login never finishes the screen, so waitFor returns false and the test stops
        // here instead of at a later, less clear step.
        assertTrue(AppRun.waitFor(login::isFinishing));
        return AppRun.nextStarted();
    }

    /** A fresh ticket made through the app's own create call (name/value pairs over the defaults); returns its id. */
    static String newTicket(String... fields) {
        // Later name/value pairs replace the defaults, because put overwrites: newTicket("title",
        // "X") keeps the default requester and content but uses title "X". An odd number of
        // arguments fails at fields[i + 1].
        Map<String, String> form = new HashMap<>();
        form.put("requester", "zhaoli@customer.example.org");
        form.put("title", "属性测试");
        form.put("content", "测试用工单");
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        // A one-slot array lets the anonymous callback store the id, since a local captured by it
        // must be effectively final.
        String[] id = new String[1];
        new AddNewTicketPresenter(RuntimeEnvironment.getApplication(), new AddNewTicketResponseAPI() {
            // Only the create callback matters here; the form, group and upload callbacks are left
            // empty because createTicket is the only call made.
            public void loadGetTicketNewFormData(int code, String message, String json, List<TicketField> list) {
            }

            public void loadGetGroupsAndAgentsData(int code, String message, Map<String, Service> map) {
            }

            // The id the tests use to open the ticket is the custom id from the created ticket's
            // details.
            public void loadCreateTicketData(int code, String message, OrderDetails details) {
                id[0] = details.getCustom_id();
            }

            public void loadUploadAttachmentResult(int code, String message, ImageToken token) {
            }
        }).createTicket(HttpSubscriber.HttpRequestType.requestTypeWithNone(), form);
        // If the server never reports a created ticket, id[0] stays null and the wait times out,
        // so callers always get a non-null id.
        assertTrue(AppRun.waitFor(() -> id[0] != null));
        return id[0];
    }

    /** Opens the ticket the way the lists do and switches to its attributes tab. */
    static TicketDetailActivity openAttributes(String id) throws Exception {
        // The same extra the ticket lists put in, so the screen loads the ticket by id as it would
        // in the app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class).putExtra("ticket_id", id);
        TicketDetailActivity detail = (TicketDetailActivity) AppRun.start(intent);
        detail.findViewById(R.id.order_reply_attr_tv).performClick();
        // The tab counts as loaded once the list holds more than three rows; fewer means the
        // attribute fields have not arrived yet.
        assertTrue(AppRun.waitFor(() -> {
            // Time is advanced on each check so queued network and UI work can run between polls.
            AppRun.pass(20);
            RecyclerView list = detail.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 3;
        }));
        return detail;
    }

    /** The row showing the label (laid out first when the screen has a field list). */
    static View row(Activity a, String label) {
        // Not every screen has this list, so a null list means the labels are searched in the
        // views as they stand.
        RecyclerView list = a.findViewById(R.id.recyclerView);
        if (list != null) {
            // A 1080-wide, up to 20000-tall layout makes the RecyclerView bind all its rows;
            // without it only rows inside the default size would exist and lower labels would not
            // be found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 20000);
        }
        // Search starts at the window's root, so rows outside the list (and dialogs of the same
        // window) are searched too.
        View found = find(a.getWindow().getDecorView(), label);
        if (found == null) {
            // The error lists every text on screen so a failed lookup shows which labels were
            // actually there.
            throw new AssertionError("no row " + label + " in " + AppRun.texts(a.getWindow().getDecorView()));
        }
        // The label is one child of the row; its parent is the row that also holds the value and
        // the next arrow.
        return (View) found.getParent();
    }

    private static View find(View v, String label) {
        // Hidden or gone views and their children are skipped, so a row the screen hides counts as
        // absent; shown relies on this.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only views with the label id are compared, so a value that happens to equal a label
        // never matches.
        if (v.getId() == R.id.promote) {
            String text = ((TextView) v).getText().toString();
            // A trailing " *" marks a required field, so "标题" matches both "标题" and "标题 *".
            return text.equals(label) || text.equals(label + " *") ? v : null;
        }
        // Depth-first over the children; the first matching row in layout order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Turns row's failed lookup into false, e.g. to check that switching the ticket type hides the
     * due date row.
     */
    static boolean shown(Activity a, String label) {
        try {
            row(a, label);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Taps the row: the touch goes up to the first view that listens for clicks. */
    static void clickRow(Activity a, String label) {
        // The label's own row may not listen for clicks; the walk climbs until an ancestor does,
        // as a real touch would be handled.
        View row = row(a, label);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // The row's click opens a picker dialog or starts an editor; pass(50) lets either appear
        // before the test looks for it.
        row.performClick();
        AppRun.pass(50);
    }

    static String value(Activity a, String label) {
        // The value text sits in the same row as the label, under its own id.
        return ((TextView) row(a, label).findViewById(R.id.value)).getText().toString();
    }

    static boolean changed(Activity a, String label) {
        // The helper treats this text colour as the mark of a value edited on the screen but not
        // yet sent.
        return ((TextView) row(a, label).findViewById(R.id.value)).getCurrentTextColor() == Color.parseColor("#67c0ff");
    }

    /** Starts the editor the host asked for with startActivityForResult. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T editor(Activity host) throws Exception {
        // Reads the next activity the host started for a result and keeps it so done can answer
        // that exact request.
        lastEditorIntent = shadowOf(host).getNextStartedActivityForResult();
        // The cast to T is unchecked: a caller that expects the wrong screen type gets a
        // ClassCastException at its assignment.
        return (T) AppRun.start(lastEditorIntent.intent);
    }

    /** Hands the finished editor's result back to the host. */
    static void done(Activity host, Activity editor) {
        // The editor must already have finished itself (after its commit button), otherwise there
        // is no result to pass on.
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver results by itself, so the host's onActivityResult is driven
        // here with the editor's result code and data.
        shadowOf(host).receiveResult(lastEditorIntent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppRun.pass(50);
    }

    /** Picks the option at the index on the open wheel picker and confirms. */
    static void pick(int index) {
        // The picker is looked for in the most recent dialog, so a stale dialog from an earlier
        // pick is never used.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) first(root, NumberPicker.class, null)).setValue(index);
        // Setting the value alone changes nothing on the ticket; the confirm button applies it.
        first(root, TextView.class, "确定").performClick();
        AppRun.pass(50);
    }

    /**
     * Depth-first search for the first view of the type; with text null any instance matches,
     * otherwise its text must equal text exactly. A non-null text needs a TextView type, because
     * of the cast.
     */
    static View first(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), type, text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Lays a list out so its rows exist, then taps (or long-presses) the row at the index. */
    static void clickItem(ListView list, int index, boolean longPress) {
        // Without a measure and layout the ListView has no child views, so getChildAt would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        // Nothing has scrolled after the layout, so child index and adapter position are the same,
        // and index is passed for the view position, position and id alike.
        if (longPress) {
            // Calls the long-click listener directly with the row's view; the list must have one
            // set, or this throws.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(index), index, index);
        } else {
            list.performItemClick(list.getChildAt(index), index, index);
        }
        AppRun.pass(50);
    }

    /** Waits for the condition while time passes (delayed refreshes run). */
    static boolean waitFor(BooleanSupplier condition) {
        // Unlike AppRun.waitFor alone, each check first advances time by 20, so refreshes posted
        // with a delay run before the condition is tested.
        return AppRun.waitFor(() -> {
            AppRun.pass(20);
            return condition.getAsBoolean();
        });
    }

    /** Whether one of the screen's texts contains the part. */
    static boolean showsText(Activity a, String part) {
        // Matches on a part, so "谢谢" finds a line of longer reply text.
        return AppRun.texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(part));
    }

    /** The texts of every row of a list, laid out or not. */
    static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is made by the adapter with no view to reuse, so the texts come from all rows
        // even when the list was never laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Whether a row of the list shows a text containing the part. */
    static boolean lists(ListView list, String part) {
        return items(list).stream().anyMatch(t -> t.contains(part));
    }

    static void pickDate(TicketDetailActivity detail, int year, int month, int day) {
        // Looks up the date dialog fragment by its tag, after clickRow has shown it.
        DatePickerDialog date = (DatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("datepicker");
        // The month is zero-based: pickDate(detail, 2030, 0, 5) shows "2030-01-05", and 2031, 1, 3
        // shows "2031-02-03".
        date.onDayOfMonthSelected(year, month, day);
        // The selected day is only applied when the dialog's done button is pressed.
        date.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        AppRun.pass(50);
    }

    /** Taps an entry of the detail screen's "more" sheet. */
    static void more(TicketDetailActivity detail, int button) {
        // The button opens the sheet as a dialog; the entry is then found in that latest dialog by
        // its id.
        detail.findViewById(R.id.order_reply_other).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(button).performClick();
        AppRun.pass(50);
    }

    /** Sends the edited values through the reply screen and waits until the server took them. */
    static Activity submit(TicketDetailActivity detail) throws Exception {
        // The finish button starts the reply screen for a result with the pending edits, so the
        // edits are saved only when that reply is sent.
        detail.findViewById(R.id.order_attr_finish).performClick();
        ShadowActivity.IntentForResult toReply = shadowOf(detail).getNextStartedActivityForResult();
        Activity reply = AppRun.start(toReply.intent);
        reply.findViewById(R.id.response_submit).performClick();
        // The reply screen finishes once the server answers; the toast checked next confirms the
        // update succeeded.
        assertTrue(AppRun.waitFor(reply::isFinishing));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // Handing the reply's result back lets the detail screen react as after a real reply,
        // before the test reopens the ticket.
        shadowOf(detail).receiveResult(toReply.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // The reply screen is returned so a test can read the intent it was started with, such as
        // the macro's draft.
        return reply;
    }

    @Test
    public void editedPropertiesAreSentWithTheReplyAndShownAfterReload() throws Exception {
        // Signs in as admin, with the rights to edit every row.
        signIn("admin@example.com", "admin123");
        // The extra fields give the ticket one CC user, group 1 and a set value for field_101, so
        // the screen starts with known values.
        String id = newTicket("title", "服务器响应慢", "ccs_0", "5", "group_id", "1", "field_101", "item_3");
        TicketDetailActivity detail = openAttributes(id);
        // The CC value lists names, each ended by a comma.
        assertEquals("陈刚,", value(detail, "抄送"));
        clickRow(detail, "状态");
        // Picking a status updates the shown value at once and colours it as changed, before
        // anything is sent.
        pick(2);
        assertEquals("待回复", value(detail, "状态"));
        assertTrue(changed(detail, "状态"));
        clickRow(detail, "受理客服组");
        // Picking a group also fills the agent row with that group's agent.
        pick(1);
        assertEquals("张明", value(detail, "受理客服"));
        clickRow(detail, "产品型号");
        pick(1);

        clickRow(detail, "标题");
        Activity title = editor(detail);
        // The title editor opens with the current title filled in.
        assertEquals("服务器响应慢", ((EditText) title.findViewById(R.id.edit_eidttext)).getText().toString());
        ((EditText) title.findViewById(R.id.edit_eidttext)).setText("服务器响应很慢");
        title.findViewById(R.id.edit_commit_bgn).performClick();
        done(detail, title);

        clickRow(detail, "标签");
        Activity tags = editor(detail);
        ((EditText) tags.findViewById(R.id.edit_eidttext)).setText("性能 ");
        tags.findViewById(R.id.submit_textview).performClick();
        done(detail, tags);
        assertEquals("性能,", value(detail, "标签"));

        clickRow(detail, "抄送");
        Activity cc = editor(detail);
        // The CC editor starts with the ticket's existing CC user listed.
        assertTrue(AppRun.texts(cc.getWindow().getDecorView()).contains("陈刚"));
        ((EditText) cc.findViewById(R.id.edit_eidttext)).setText("zhoujie");
        ListView matches = cc.findViewById(R.id.listview);
        // Typing a name searches users; the wait lasts until exactly one match is in the list.
        assertTrue(AppRun.waitFor(() -> matches.getAdapter().getCount() == 1));
        // Tapping the match adds that user to the CC list next to the existing one.
        matches.performItemClick(null, 0, 0);
        cc.findViewById(R.id.submit_textview).performClick();
        done(detail, cc);

        clickRow(detail, "订单号");
        Activity text = editor(detail);
        ((EditText) text.findViewById(R.id.edit_eidttext)).setText("SO-2002");
        text.findViewById(R.id.edit_commit_bgn).performClick();
        done(detail, text);
        // Free text fields colour their value as changed too, as the status row did.
        assertTrue(changed(detail, "订单号"));

        // All edits above go out in one reply; the reloaded screen shows only what the server
        // stored.
        submit(detail);
        TicketDetailActivity reloaded = openAttributes(id);
        String[][] expected = {{"状态", "待回复"}, {"受理客服组", "售后服务"}, {"受理客服", "张明"}, {"产品型号", "B200"}, {"标题", "服务器响应很慢"},
                {"标签", "性能,"}, {"抄送", "陈刚,周杰,"}, {"订单号", "SO-2002"}};
        for (String[] e : expected) {
            // The label is the assert message, so a failure names the row that differs.
            assertEquals(e[0], e[1], value(reloaded, e[0]));
        }
    }

    @Test
    public void theRepairTemplatesEditorsFillItsFieldsAndASwitchKeepsThem() throws Exception {
        // Signs in as agent; the fields of the repair template must still be editable with these
        // rights.
        signIn("agent@example.com", "agent123");
        // Values for field_101 and field_102 are set while the ticket uses its starting template,
        // so switching away and back can be checked to keep them.
        String id = newTicket("field_101", "item_1", "field_102", "SO-1001");
        TicketDetailActivity detail = openAttributes(id);
        assertEquals("通用", value(detail, "工单模版"));
        clickRow(detail, "抄送");
        Activity cc = editor(detail);
        ListView matches = cc.findViewById(R.id.listview);
        // Each name is searched in turn, and its single match is added, so both users end up in
        // the CC list.
        for (String user : new String[]{"chengang", "zhaoli"}) {
            ((EditText) cc.findViewById(R.id.edit_eidttext)).setText(user);
            assertTrue(AppRun.waitFor(() -> matches.getAdapter().getCount() == 1));
            matches.performItemClick(null, 0, 0);
        }
        cc.findViewById(R.id.submit_textview).performClick();
        done(detail, cc);
        clickRow(detail, "工单模版");
        // Switching to the second template gives the model row the value A100 and hides the order
        // number row, which the starting template showed.
        pick(1);
        assertEquals("A100", value(detail, "产品型号"));
        assertFalse(shown(detail, "订单号"));

        clickRow(detail, "影响范围");
        Activity boxes = editor(detail);
        ListView options = boxes.findViewById(R.id.check_box_listview);
        // Each tap ticks one option in the check list; the value is then shown as a JSON array of
        // the chosen options.
        clickItem(options, 0, false);
        clickItem(options, 1, false);
        boxes.findViewById(R.id.check_submit).performClick();
        done(detail, boxes);
        assertEquals("[\"网络\",\"打印\"]", value(detail, "影响范围"));

        clickRow(detail, "所在地区");
        Activity levels = editor(detail);
        ListView levelList = levels.findViewById(R.id.listView);
        // The region editor shows two levels, each opening its own picker dialog.
        assertTrue(AppRun.waitFor(() -> levelList.getAdapter().getCount() == 2));
        for (int level = 0; level < 2; level++) {
            clickItem(levelList, level, false);
            // The picker for a level opens after a delay, so the wait lasts until a dialog is
            // showing before pick uses it.
            assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            pick(1);
        }
        levels.findViewById(R.id.comment_btn).performClick();
        done(detail, levels);
        // The chosen levels are joined with "/".
        assertEquals("浙江/杭州", value(detail, "所在地区"));

        clickRow(detail, "故障类别");
        pick(0);
        clickRow(detail, "损坏部件");
        Activity part = editor(detail);
        ((EditText) part.findViewById(R.id.edit_eidttext)).setText("主板");
        part.findViewById(R.id.edit_commit_bgn).performClick();
        done(detail, part);

        // The arrow of the serial number row starts the scan screen, rather than the row as a
        // whole.
        row(detail, "设备序列号").findViewById(R.id.next).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // What the scan screen hands back for a read code.
        shadowOf(detail).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("name", "field_106").putExtra("value", "SN-8842"));

        clickRow(detail, "完成日期");
        // Month 0 is January, giving 2030-01-05.
        pickDate(detail, 2030, 0, 5);
        assertEquals("2030-01-05", value(detail, "完成日期"));

        clickRow(detail, "工单模版");
        // Back on the first template, the order number row is shown again with the value given
        // when the ticket was made.
        pick(0);
        assertEquals("SO-1001", value(detail, "订单号"));
        clickRow(detail, "工单模版");
        // Returning to the repair template keeps the values entered there earlier instead of
        // clearing them.
        pick(1);
        assertEquals("[\"网络\",\"打印\"]", value(detail, "影响范围"));
        assertEquals("主板", value(detail, "损坏部件"));

        submit(detail);
        TicketDetailActivity reloaded = openAttributes(id);
        // The CC list keeps both users added before the template switches, and the template is
        // saved as the second one.
        String[][] expected = {{"工单模版", "设备报修"}, {"影响范围", "[\"网络\",\"打印\"]"}, {"所在地区", "浙江/杭州"}, {"故障类别", "硬件"},
                {"损坏部件", "主板"}, {"设备序列号", "SN-8842"}, {"完成日期", "2030-01-05"}, {"抄送", "陈刚,赵丽,"}};
        for (String[] e : expected) {
            assertEquals(e[0], e[1], value(reloaded, e[0]));
        }
    }

    @Test
    public void theDueDateShowsOnlyForTasksAndTakesAPickedDate() throws Exception {
        signIn("admin@example.com", "admin123");
        // A ticket of type 4 shows the due date row, and the date given at creation is shown as
        // sent.
        String id = newTicket("type_id", "4", "due_date", "2030-06-30 18:00:00");
        TicketDetailActivity detail = openAttributes(id);
        assertEquals("2030-06-30 18:00:00", value(detail, "截止日期"));
        clickRow(detail, "类型");
        pick(0);
        // With the first type picked, the due date row is hidden.
        assertFalse(shown(detail, "截止日期"));
        clickRow(detail, "类型");
        // Picking the fourth type shows the due date row again so a date can be chosen.
        pick(3);
        clickRow(detail, "截止日期");
        pickDate(detail, 2031, 1, 3);
        submit(detail);
        // Only the day is kept after the pick: the stored value loses the time of day it was
        // created with.
        assertEquals("2031-02-03", value(openAttributes(id), "截止日期"));
        // Ticket "6" on the server never shows a due date row.
        assertFalse(shown(openAttributes("6"), "截止日期"));
    }

    @Test
    public void rowsFollowTheAgentsRightsAndAClosedTicketIsReadOnly() throws Exception {
        signIn("agent@example.com", "agent123");
        // As agent, the tag row is read-only while the title stays editable.
        TicketDetailActivity detail = openAttributes(newTicket());
        View tag = row(detail, "标签");
        // Read-only rows hide their next arrow and have no click listener on the row or the view
        // above it.
        assertEquals(View.INVISIBLE, tag.findViewById(R.id.next).getVisibility());
        assertFalse(tag.hasOnClickListeners() || ((View) tag.getParent()).hasOnClickListeners());
        assertEquals(View.VISIBLE, row(detail, "标题").findViewById(R.id.next).getVisibility());

        // Ticket "5" on the server is closed, so every listed row hides its arrow, including ones
        // the agent could edit elsewhere.
        TicketDetailActivity closed = openAttributes("5");
        for (String label : new String[]{"状态", "标题", "标签", "产品型号"}) {
            assertEquals(label, View.INVISIBLE, row(closed, label).findViewById(R.id.next).getVisibility());
        }
    }

    @Test
    public void aLongPressShowsTheWholeValue() throws Exception {
        signIn("admin@example.com", "admin123");
        TicketDetailActivity detail = openAttributes(newTicket("title", "打印机无法连接"));
        View title = row(detail, "标题");
        // The long-press listener sits on some ancestor of the row, found as clickRow finds the
        // click listener.
        while (!title.isLongClickable()) {
            title = (View) title.getParent();
        }
        title.performLongClick();
        AppRun.pass(50);
        // The full value appears in a dialog fragment shown under this tag, with the label and the
        // whole title.
        DialogFragment shown = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("Attribute_Detail");
        assertTrue(shown instanceof TicketAttributeDetailFragment);
        List<String> texts = AppRun.texts(shown.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("标题", "打印机无法连接")));
    }

    @Test
    public void aMacroFillsFieldsAndTheDraftAndIsSentWithTheReply() throws Exception {
        signIn("admin@example.com", "admin123");
        String id = newTicket();
        TicketDetailActivity detail = openAttributes(id);
        // Opens the macro list from the "more" sheet; the list screen is started for a result like
        // the editors.
        more(detail, R.id.preinstall_reply);
        OrderPresetReplyActivity macros = editor(detail);
        ListView list = macros.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals(Arrays.asList("请客户补充信息", "解决并添加标签"), items(list));
        // Tapping a macro finishes the list screen, whose result then fills the fields on the
        // detail screen.
        clickItem(list, 0, false);
        assertTrue(AppRun.waitFor(macros::isFinishing));
        done(detail, macros);
        assertEquals("待回复", value(detail, "状态"));
        // A fresh load of the same ticket still shows the old status, so a macro changes nothing
        // on the server before the reply.
        assertEquals("开启", value(openAttributes(id), "状态"));

        // The macro's draft text travels to the reply screen in its starting intent.
        Activity reply = submit(detail);
        ReplyContent draft = (ReplyContent) reply.getIntent().getSerializableExtra("reply_content");
        assertEquals("<p>您好，请补充问题截图和发生时间，谢谢。</p>", draft.getContent());
        TicketDetailActivity reloaded = openAttributes(id);
        assertEquals("待回复", value(reloaded, "状态"));
        // Switching to the replies tab on the reloaded screen shows the sent reply text from the
        // macro.
        reloaded.findViewById(R.id.order_reply_response_tv).performClick();
        assertTrue(waitFor(() -> showsText(reloaded, "您好，请补充问题截图和发生时间，谢谢。")));
    }

    @Test
    public void allEventsListTheTicketsLog() throws Exception {
        signIn("admin@example.com", "admin123");
        TicketDetailActivity detail = openAttributes(newTicket());
        // The all-events entry starts its screen with a plain start, not for a result, so
        // nextStarted picks it up.
        more(detail, R.id.order_all_incident);
        Intent open = AppRun.nextStarted();
        assertEquals(OrderAllIncidentActivity.class.getName(), open.getComponent().getClassName());
        Activity events = AppRun.start(open);
        ListView list = events.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > 0));
        // The first log entry is the creation: it names the user, the action and the ticket's
        // content.
        List<String> texts = AppRun.texts(list.getAdapter().getView(0, null, list));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张明", "管理员", "创建了工单", "测试用工单")));
    }

    @Test
    public void relatedTicketsAreListedRelatedCreatedAndCancelled() throws Exception {
        signIn("admin@example.com", "admin123");
        String parent = newTicket("title", "机房断电");
        String child = newTicket("title", "交换机重启");
        TicketDetailActivity detail = openAttributes(parent);
        more(detail, R.id.order_relative);
        // The related-tickets screen is started from the plain intent the "more" entry sent.
        OrderRelativeActivity relations = (OrderRelativeActivity) AppRun.start(AppRun.nextStarted());
        ListView list = relations.findViewById(R.id.listView);
        // A new ticket has no relations, so the empty view is shown once loading ends.
        assertTrue(waitFor(() -> relations.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));

        relations.findViewById(R.id.order_relate_with_exist_order).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) first(input.getWindow().getDecorView(), EditText.class, null)).setText(child);
        first(input.getWindow().getDecorView(), TextView.class, "关联").performClick();
        // The link shows up in the list as an active relation with the other ticket's title.
        assertTrue(waitFor(() -> lists(list, "主动关联") && lists(list, "交换机重启")));

        relations.findViewById(R.id.order_relate_with_create_order).performClick();
        Intent create = AppRun.nextStarted();
        // Creating a related ticket passes the parent's id to the create screen.
        assertEquals(parent, create.getStringExtra("add_parent_ticket_id"));
        CreateTicketTest.fillAndSubmitRelated(AppRun.start(create), "备用电源检查");
        assertTrue(waitFor(() -> lists(list, "备用电源检查")));

        // Row 1 here is the first link, to the child, because the assert below finds it gone while
        // the created ticket stays.
        clickItem(list, 1, true);
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确认").performClick();
        assertTrue(waitFor(() -> !lists(list, "交换机重启")));
        assertTrue(lists(list, "备用电源检查"));

        // Opened for the child, the relations screen is empty, so the cancelled link is gone from
        // both tickets.
        Activity passive = AppRun.start(new Intent(relations, OrderRelativeActivity.class).putExtra("id", child));
        assertTrue(waitFor(() -> passive.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        // Ticket "1" on the server has a passive relation to a ticket titled "服务器响应慢".
        Activity seeded = AppRun.start(new Intent(relations, OrderRelativeActivity.class).putExtra("id", "1"));
        ListView seededList = seeded.findViewById(R.id.listView);
        assertTrue(waitFor(() -> lists(seededList, "被动关联") && lists(seededList, "服务器响应慢")));
    }
    @Test
    public void theOlderScreenSendsEditedPropertiesToo() throws Exception {
        signIn("admin@example.com", "admin123");
        String id = newTicket("field_101", "item_1");
        // The older detail screen loads the ticket itself; the wait lasts until its title text is
        // shown.
        Activity old = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("ticket_id", id));
        assertTrue(waitFor(() -> showsText(old, "属性测试")));
        // Its attributes tab uses the same row labels, so the same helpers find and edit rows.
        old.findViewById(R.id.order_reply_attr_tv).performClick();
        clickRow(old, "状态");
        pick(2);
        clickRow(old, "产品型号");
        pick(2);
        clickRow(old, "订单号");
        Activity text = editor(old);
        ((EditText) text.findViewById(R.id.edit_eidttext)).setText("SO-3003");
        text.findViewById(R.id.edit_commit_bgn).performClick();
        done(old, text);
        assertTrue(changed(old, "订单号"));

        old.findViewById(R.id.order_attr_finish).performClick();
        // The reply screen is opened through editor, since submit takes only the newer screen; its
        // result is not handed back.
        Activity reply = editor(old);
        reply.findViewById(R.id.response_submit).performClick();
        assertTrue(AppRun.waitFor(reply::isFinishing));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The values are read back on the newer screen, showing that both screens save to the same
        // ticket.
        TicketDetailActivity reloaded = openAttributes(id);
        assertEquals("待回复", value(reloaded, "状态"));
        assertEquals("C300", value(reloaded, "产品型号"));
        assertEquals("SO-3003", value(reloaded, "订单号"));
    }
}
