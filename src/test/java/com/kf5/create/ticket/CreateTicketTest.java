package com.kf5.create.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.kf5.db.KF5SQLManager;
import com.kf5.entity.OrderDetails;
import com.norrelin.ui.AppRun;
import com.norrelin.ui.MainActivity;
import com.norrelin.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateTicketTest {

    static ShadowActivity.IntentForResult lastEditorIntent;

    /** Lays the list out tall enough that every row exists, then clicks the row with the label. */
    static void clickRow(Activity a, String label) {
        View row = row(a, label);
        row.performClick();
        AppRun.pass(50);
    }

    static View row(Activity a, String label) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        View found = find(list, label);
        if (found == null) throw new AssertionError("no row " + label + " in " + AppRun.texts(list));
        return (View) found.getParent();
    }

    private static View find(View v, String label) {
        if (v.getId() == R.id.promote && v.getVisibility() == View.VISIBLE
                && (label.equals(((TextView) v).getText().toString()) || (label + " *").equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String value(Activity a, String label) {
        return ((TextView) row(a, label).findViewById(R.id.value)).getText().toString();
    }

    /** Starts the editor the host asked for with startActivityForResult. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T editor(Activity host) throws Exception {
        lastEditorIntent = shadowOf(host).getNextStartedActivityForResult();
        return (T) AppRun.start(lastEditorIntent.intent);
    }

    /** Hands the finished editor's result back to the host. */
    static void done(Activity host, Activity editor) {
        assertTrue(editor.isFinishing());
        shadowOf(host).receiveResult(lastEditorIntent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppRun.pass(50);
    }

    /** Picks the option at the index on the open wheel picker and confirms. */
    static void pick(int index) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) first(root, NumberPicker.class, null)).setValue(index);
        first(root, TextView.class, "确定").performClick();
        AppRun.pass(50);
    }

    static View first(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static CreateTicketActivity openFromHome() throws Exception {
        MainActivity main = (MainActivity) AppRun.start(TicketPropertiesTest.signIn("admin@example.com", "admin123"));
        AppRun.pass(100);
        main.findViewById(R.id.top_bar_new_img).performClick();
        CreateTicketActivity create = (CreateTicketActivity) AppRun.start(AppRun.nextStarted());
        RecyclerView list = create.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() > 3));
        return create;
    }

    @Test
    public void createsATicketFromHome() throws Exception {
        CreateTicketActivity create = openFromHome();
        clickRow(create, "工单发起人");
        Activity mail = editor(create);
        ((EditText) mail.findViewById(R.id.edit_eidttext)).setText("zhaoli");
        ListView matches = mail.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> matches.getAdapter().getCount() == 1));
        matches.performItemClick(null, 0, 0);
        mail.findViewById(R.id.submit_textview).performClick();
        done(create, mail);
        assertEquals("zhaoli@customer.example.org", value(create, "工单发起人"));

        clickRow(create, "抄送");
        Activity cc = editor(create);
        ((EditText) cc.findViewById(R.id.edit_eidttext)).setText("chen");
        ListView ccMatches = cc.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> ccMatches.getAdapter().getCount() == 1));
        ccMatches.performItemClick(null, 0, 0);
        cc.findViewById(R.id.submit_textview).performClick();
        done(create, cc);
        assertEquals("陈刚,", value(create, "抄送"));

        clickRow(create, "标题");
        Activity title = editor(create);
        ((EditText) title.findViewById(R.id.edit_eidttext)).setText("投影仪不亮");
        title.findViewById(R.id.edit_commit_bgn).performClick();
        done(create, title);

        clickRow(create, "描述");
        Activity content = editor(create);
        ((EditText) content.findViewById(R.id.response_edittext)).setText("会议室投影仪开机无画面");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log.txt");
        Files.write(file.toPath(), "E05".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        content.findViewById(R.id.response_from_image).performClick();
        content.findViewById(R.id.choice_file).performClick();
        Intent chooser = shadowOf(content).getNextStartedActivityForResult().intent;
        shadowOf(content).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        content.findViewById(R.id.response_submit).performClick();
        done(create, content);

        clickRow(create, "受理客服组");
        pick(2);
        assertEquals("售后服务", value(create, "受理客服组"));
        assertEquals("张明", value(create, "受理客服"));

        create.findViewById(R.id.new_order_submit).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("工单7创建成功")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        first(dialog.getWindow().getDecorView(), TextView.class, "查看").performClick();
        Intent view = AppRun.nextStarted();
        assertEquals("7", view.getStringExtra("ticket_id"));
        assertTrue(create.isFinishing());
        OrderDetails recent = KF5SQLManager.getOrderdetailsList(create).get(0);
        assertEquals("投影仪不亮", recent.getTitle());
    }
}
