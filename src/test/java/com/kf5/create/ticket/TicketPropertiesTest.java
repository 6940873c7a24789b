package com.kf5.create.ticket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.ui.AppRun;
import com.norrelin.ui.LoginActivity;
import com.norrelin.ui.R;
import com.norrelin.ui.ScanCodeActivity;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.kf5.create.ticket.CreateTicketTest.clickRow;
import static com.kf5.create.ticket.CreateTicketTest.done;
import static com.kf5.create.ticket.CreateTicketTest.editor;
import static com.kf5.create.ticket.CreateTicketTest.pick;
import static com.kf5.create.ticket.CreateTicketTest.row;
import static com.kf5.create.ticket.CreateTicketTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketPropertiesTest {

    /** Logs in through the login screen; returns the intent of the main screen it asks for. */
    static Intent signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_address)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.help_address)).setText("demo");
        login.findViewById(R.id.login).performClick();
        assertTrue(AppRun.waitFor(login::isFinishing));
        return AppRun.nextStarted();
    }

    /** Opens the ticket the way the lists do and switches to its attributes tab. */
    static TicketDetailActivity openAttributes(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class).putExtra("ticket_id", id);
        TicketDetailActivity detail = (TicketDetailActivity) AppRun.start(intent);
        detail.findViewById(R.id.order_reply_attr_tv).performClick();
        assertTrue(AppRun.waitFor(() -> {
            AppRun.pass(20);
            RecyclerView list = detail.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 3;
        }));
        return detail;
    }

    static boolean changed(Activity a, String label) {
        return ((TextView) row(a, label).findViewById(R.id.value)).getCurrentTextColor() == Color.parseColor("#67c0ff");
    }

    /** Sends the edited values through the reply screen and waits until the server took them. */
    static void submit(TicketDetailActivity detail) throws Exception {
        detail.findViewById(R.id.order_attr_finish).performClick();
        ShadowActivity.IntentForResult toReply = shadowOf(detail).getNextStartedActivityForResult();
        Activity reply = AppRun.start(toReply.intent);
        reply.findViewById(R.id.response_submit).performClick();
        assertTrue(AppRun.waitFor(reply::isFinishing));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).receiveResult(toReply.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
    }

    @Test
    public void editedPropertiesAreSentWithTheReplyAndShownAfterReload() throws Exception {
        signIn("admin@example.com", "admin123");
        TicketDetailActivity detail = openAttributes("6");
        clickRow(detail, "状态");
        pick(2);
        assertEquals("待回复", value(detail, "状态"));
        assertTrue(changed(detail, "状态"));
        clickRow(detail, "受理客服组");
        pick(1);
        assertEquals("张明", value(detail, "受理客服"));
        clickRow(detail, "产品型号");
        pick(1);

        clickRow(detail, "标题");
        Activity title = editor(detail);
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
        assertTrue(AppRun.texts(cc.getWindow().getDecorView()).contains("陈刚"));
        ((EditText) cc.findViewById(R.id.edit_eidttext)).setText("zhoujie");
        ListView matches = cc.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> matches.getAdapter().getCount() == 1));
        matches.performItemClick(null, 0, 0);
        cc.findViewById(R.id.submit_textview).performClick();
        done(detail, cc);

        clickRow(detail, "订单号");
        Activity text = editor(detail);
        ((EditText) text.findViewById(R.id.edit_eidttext)).setText("SO-2002");
        text.findViewById(R.id.edit_commit_bgn).performClick();
        done(detail, text);
        assertTrue(changed(detail, "订单号"));

        submit(detail);
        TicketDetailActivity reloaded = openAttributes("6");
        assertEquals("待回复", value(reloaded, "状态"));
        assertEquals("售后服务", value(reloaded, "受理客服组"));
        assertEquals("张明", value(reloaded, "受理客服"));
        assertEquals("B200", value(reloaded, "产品型号"));
        assertEquals("服务器响应很慢", value(reloaded, "标题"));
        assertEquals("性能,", value(reloaded, "标签"));
        assertEquals("陈刚,周杰,", value(reloaded, "抄送"));
        assertEquals("SO-2002", value(reloaded, "订单号"));
    }
    /** Lays a list out so its rows exist, then clicks the row at the index. */
    static void clickItem(ListView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        list.performItemClick(list.getChildAt(index), index, index);
        AppRun.pass(50);
    }

    @Test
    public void theRepairTemplatesEditorsFillItsFieldsAndASwitchKeepsThem() throws Exception {
        signIn("admin@example.com", "admin123");
        TicketDetailActivity detail = openAttributes("1");
        assertEquals("通用", value(detail, "工单模版"));
        clickRow(detail, "工单模版");
        pick(1);
        assertEquals("A100", value(detail, "产品型号"));
        assertEquals("", value(detail, "完成日期"));

        clickRow(detail, "影响范围");
        Activity boxes = editor(detail);
        ListView options = boxes.findViewById(R.id.check_box_listview);
        clickItem(options, 0);
        clickItem(options, 1);
        boxes.findViewById(R.id.check_submit).performClick();
        done(detail, boxes);
        assertEquals("[\"网络\",\"打印\"]", value(detail, "影响范围"));

        clickRow(detail, "所在地区");
        Activity levels = editor(detail);
        ListView levelList = levels.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> levelList.getAdapter().getCount() == 2));
        for (int level = 0; level < 2; level++) {
            clickItem(levelList, level);
            assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            pick(1);
        }
        levels.findViewById(R.id.comment_btn).performClick();
        done(detail, levels);
        assertEquals("浙江/杭州", value(detail, "所在地区"));

        clickRow(detail, "故障类别");
        pick(0);
        clickRow(detail, "损坏部件");
        Activity part = editor(detail);
        ((EditText) part.findViewById(R.id.edit_eidttext)).setText("主板");
        part.findViewById(R.id.edit_commit_bgn).performClick();
        done(detail, part);

        row(detail, "设备序列号").findViewById(R.id.next).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // What the scan screen hands back for a read code.
        shadowOf(detail).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("name", "field_106").putExtra("value", "SN-8842"));

        clickRow(detail, "完成日期");
        DatePickerDialog date = (DatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("datepicker");
        date.onDayOfMonthSelected(2030, 0, 5);
        date.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        AppRun.pass(50);
        assertEquals("2030-01-05", value(detail, "完成日期"));

        clickRow(detail, "工单模版");
        pick(0);
        assertEquals("SO-1001", value(detail, "订单号"));
        clickRow(detail, "工单模版");
        pick(1);
        assertEquals("[\"网络\",\"打印\"]", value(detail, "影响范围"));
        assertEquals("主板", value(detail, "损坏部件"));

        submit(detail);
        TicketDetailActivity reloaded = openAttributes("1");
        assertEquals("设备报修", value(reloaded, "工单模版"));
        assertEquals("[\"网络\",\"打印\"]", value(reloaded, "影响范围"));
        assertEquals("浙江/杭州", value(reloaded, "所在地区"));
        assertEquals("硬件", value(reloaded, "故障类别"));
        assertEquals("主板", value(reloaded, "损坏部件"));
        assertEquals("SN-8842", value(reloaded, "设备序列号"));
        assertEquals("2030-01-05", value(reloaded, "完成日期"));
    }
}
