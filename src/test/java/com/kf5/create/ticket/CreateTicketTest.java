/*
 * Drives the ticket-creation screens end to end under Robolectric. A signed-in admin opens the
 * create screen from Home and fills requester, CC, title, description and group through the row
 * helpers imported from TicketPropertiesTest, then submits. The test reads the new ticket's number
 * out of the success dialog and checks the ticket it opens. Each editor is opened by clicking a
 * row, filled, submitted and then closed with done before the next row is touched, because the
 * helpers look for the newest started editor. Further tests run the requester and CC pickers on
 * their own and switch the related-ticket screen's template.
 */
package com.kf5.create.ticket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.db.KF5SQLManager;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.PassList;
import com.kf5.entity.Person;
import com.norrelin.ui.AppRun;
import com.norrelin.ui.EmailAddressActivity;
import com.norrelin.ui.MainActivity;
import com.norrelin.ui.MatchCCopyActivity;
import com.norrelin.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.kf5.create.ticket.TicketPropertiesTest.clickRow;
import static com.kf5.create.ticket.TicketPropertiesTest.done;
import static com.kf5.create.ticket.TicketPropertiesTest.editor;
import static com.kf5.create.ticket.TicketPropertiesTest.first;
import static com.kf5.create.ticket.TicketPropertiesTest.items;
import static com.kf5.create.ticket.TicketPropertiesTest.openAttributes;
import static com.kf5.create.ticket.TicketPropertiesTest.pick;
import static com.kf5.create.ticket.TicketPropertiesTest.signIn;
import static com.kf5.create.ticket.TicketPropertiesTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating tickets (the create screen from Home and the related-ticket one), with requester and CC
 * picked by e-mail match, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTicketTest {

    /**
     * Signs in as admin, lets 100 ms of looper time pass so Home can settle, taps the new-ticket
     * icon and builds the activity that tap started. It returns only after the property list holds
     * more than three rows, so callers never click a row the form has not yet loaded.
     */
    static CreateTicketActivity openFromHome() throws Exception {
        MainActivity main = (MainActivity) AppRun.start(signIn("admin@example.com", "admin123"));
        AppRun.pass(100);
        main.findViewById(R.id.top_bar_new_img).performClick();
        CreateTicketActivity create = (CreateTicketActivity) AppRun.start(AppRun.nextStarted());
        RecyclerView list = create.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() > 3));
        return create;
    }

    /**
     * Returns the visible text of the newest dialog as one string, or an empty string when no
     * dialog has been shown yet, so waitFor lambdas can poll it safely before the dialog exists.
     */
    static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? "" : AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    /** Types a requester, title and content into a create screen and submits it. */
    static void fillAndSubmitRelated(Activity create, String title) throws Exception {
        // Rows arrive asynchronously, so the 描述 row is awaited before any click. Clicking earlier
        // would find no row to open.
        assertTrue(AppRun.waitFor(() -> TicketPropertiesTest.shown(create, "描述")));
        clickRow(create, "工单发起人");
        Activity mail = editor(create);
        ((EditText) mail.findViewById(R.id.edit_eidttext)).setText("newcomer@customer.example.org");
        // The requester is typed as a full address and submitted without picking a suggestion.
        mail.findViewById(R.id.submit_textview).performClick();
        done(create, mail);
        clickRow(create, "标题");
        Activity titleEdit = editor(create);
        ((EditText) titleEdit.findViewById(R.id.edit_eidttext)).setText(title);
        titleEdit.findViewById(R.id.edit_commit_bgn).performClick();
        done(create, titleEdit);
        clickRow(create, "描述");
        Activity content = editor(create);
        ((EditText) content.findViewById(R.id.response_edittext)).setText(title + "，请处理");
        content.findViewById(R.id.response_submit).performClick();
        done(create, content);
        create.findViewById(R.id.new_order_submit).performClick();
        // Success is judged only by the create screen finishing; no dialog text is read here.
        assertTrue(AppRun.waitFor(create::isFinishing));
    }

    /** Picks the file log.txt in the content editor, as the system's file chooser hands it back. */
    static void attachLog(Activity content) throws Exception {
        // Writes a three-byte file into the app cache so the chooser result points at a file that
        // exists.
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log.txt");
        Files.write(log.toPath(), "E05".getBytes());
        // Both storage permissions are granted before the attach button is pressed, so no
        // permission request comes between the tap and the file choice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        content.findViewById(R.id.response_from_image).performClick();
        content.findViewById(R.id.choice_file).performClick();
        // The chooser intent is taken from the shadow's queue of activities started for a result.
        // It is answered with RESULT_OK and a file URI, which is how the editor gets the file
        // without a real chooser.
        Intent chooser = shadowOf(content).getNextStartedActivityForResult().intent;
        shadowOf(content).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)));
    }

    @Test
    public void aTicketIsCreatedFromHomeAndCanBeViewed() throws Exception {
        CreateTicketActivity create = openFromHome();
        // Makes sure the 订单号 row is present before the row labels are captured. The captured
        // labels are only checked at the very end of the test.
        TicketPropertiesTest.row(create, "订单号");
        List<String> labels = AppRun.texts(create.findViewById(R.id.recyclerView));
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
        // The CC row shows picked names each followed by a comma, so one person reads '陈刚,'.
        assertEquals("陈刚,", value(create, "抄送"));

        clickRow(create, "标题");
        Activity title = editor(create);
        ((EditText) title.findViewById(R.id.edit_eidttext)).setText("投影仪不亮");
        title.findViewById(R.id.edit_commit_bgn).performClick();
        done(create, title);

        clickRow(create, "描述");
        Activity content = editor(create);
        ((EditText) content.findViewById(R.id.response_edittext)).setText("会议室投影仪开机无画面");
        attachLog(content);
        content.findViewById(R.id.response_submit).performClick();
        done(create, content);

        clickRow(create, "受理客服组");
        // Choosing this group also fills the agent row: 售后服务 brings 张明 with it, which the next two
        // checks confirm.
        pick(2);
        assertEquals("售后服务", value(create, "受理客服组"));
        assertEquals("张明", value(create, "受理客服"));

        create.findViewById(R.id.new_order_submit).performClick();
        // The dialog carries the new ticket's number; for example, '工单123创建成功' gives group(1)
        // '123'. The pattern is matched again outside the waitFor because the lambda's matcher is
        // not kept.
        Pattern created = Pattern.compile("工单(\\d+)创建成功");
        assertTrue(AppRun.waitFor(() -> created.matcher(dialogText()).find()));
        Matcher m = created.matcher(dialogText());
        assertTrue(m.find());
        // Tapping 查看 must start the detail screen with the same number as its ticket_id extra, and
        // the create screen must already be finishing.
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "查看").performClick();
        Intent view = AppRun.nextStarted();
        assertEquals(m.group(1), view.getStringExtra("ticket_id"));
        assertTrue(create.isFinishing());
        // Index 0 of the locally stored order details is expected to be the ticket just made.
        OrderDetails recent = KF5SQLManager.getOrderdetailsList(create).get(0);
        assertEquals("投影仪不亮", recent.getTitle());

        // The server copy shows the requester by display name (赵丽) rather than by the address that
        // was picked.
        TicketDetailActivity detail = openAttributes(m.group(1));
        assertEquals("赵丽", value(detail, "工单发起人"));
        assertEquals("陈刚,", value(detail, "抄送"));
        assertEquals("张明", value(detail, "受理客服"));
        detail.findViewById(R.id.order_reply_response_tv).performClick();
        // The reply tab must show both the description text and the attached file's name.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(detail.getWindow().getDecorView()).containsAll(List.of("会议室投影仪开机无画面", "log.txt"))));
        // The label list taken before any editing is checked last and printed on failure, so a
        // missing row is named in the message.
        assertTrue(labels.toString(), labels.containsAll(List.of("工单发起人", "抄送", "标题", "描述", "受理客服组", "状态", "类型", "产品型号", "影响范围")));
    }

    @Test
    public void anAttachmentRemovedInTheContentEditorIsNotSent() throws Exception {
        // The same flow as the first test, except the description is reopened and its attachment
        // dropped before submitting.
        CreateTicketActivity create = openFromHome();
        clickRow(create, "工单发起人");
        Activity mail = editor(create);
        ((EditText) mail.findViewById(R.id.edit_eidttext)).setText("zhaoli@customer.example.org");
        mail.findViewById(R.id.submit_textview).performClick();
        done(create, mail);
        clickRow(create, "标题");
        Activity title = editor(create);
        ((EditText) title.findViewById(R.id.edit_eidttext)).setText("附件撤回");
        title.findViewById(R.id.edit_commit_bgn).performClick();
        done(create, title);
        clickRow(create, "描述");
        Activity content = editor(create);
        ((EditText) content.findViewById(R.id.response_edittext)).setText("附件已删除");
        attachLog(content);
        content.findViewById(R.id.response_submit).performClick();
        done(create, content);
        // the draft comes back with its file, which the user removes again
        clickRow(create, "描述");
        Activity again = editor(create);
        // The reopened editor still holds log.txt; tapping the view with id scan is the step that
        // takes it off the draft.
        again.findViewById(R.id.scan).performClick();
        again.findViewById(R.id.response_submit).performClick();
        done(create, again);
        create.findViewById(R.id.new_order_submit).performClick();
        Pattern created = Pattern.compile("工单(\\d+)创建成功");
        assertTrue(AppRun.waitFor(() -> created.matcher(dialogText()).find()));
        Matcher m = created.matcher(dialogText());
        assertTrue(m.find());
        TicketDetailActivity detail = openAttributes(m.group(1));
        detail.findViewById(R.id.order_reply_response_tv).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("附件已删除")));
        // Only the text reaches the server; the removed file's name must be absent from the reply
        // tab.
        assertFalse(AppRun.texts(detail.getWindow().getDecorView()).contains("log.txt"));
    }

    @Test
    public void anEmptyFormIsNotSentAndAFormWithoutTitleGetsTheServersAnswer() throws Exception {
        // A submit with nothing filled must stop on the client with the not_change_data dialog,
        // and no request is sent.
        CreateTicketActivity create = openFromHome();
        create.findViewById(R.id.new_order_submit).performClick();
        AppRun.pass(100);
        assertTrue(dialogText(), dialogText().contains(create.getString(R.string.not_change_data)));

        clickRow(create, "工单发起人");
        Activity mail = editor(create);
        ((EditText) mail.findViewById(R.id.edit_eidttext)).setText("zhaoli@customer.example.org");
        mail.findViewById(R.id.submit_textview).performClick();
        done(create, mail);
        // With only a requester filled the form is sent, and the server's refusal comes back as
        // the toast '标题和描述不能为空'.
        create.findViewById(R.id.new_order_submit).performClick();
        assertTrue(AppRun.waitFor(() -> "标题和描述不能为空".equals(ShadowToast.getTextOfLatestToast())));
        // A short pause gives any finishing a chance to happen before the screen is checked to
        // still be open.
        AppRun.pass(10);
        assertFalse(create.isFinishing());
    }

    @Test
    public void theRequesterScreenSuggestsFromThreeLettersAndReturnsTheAddress() throws Exception {
        // Opens the requester picker directly, with the 'name' extra set to 'requester'.
        signIn("admin@example.com", "admin123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailAddressActivity.class).putExtra("name", "requester");
        EmailAddressActivity mail = (EmailAddressActivity) AppRun.start(intent);
        EditText text = mail.findViewById(R.id.edit_eidttext);
        ListView matches = mail.findViewById(R.id.listview);
        // Two letters produce no suggestions even after 500 ms. Three letters ('cus') produce
        // three, and a full address narrows the list to one.
        text.setText("cu");
        AppRun.pass(500);
        assertEquals(0, matches.getAdapter().getCount());
        text.setText("cus");
        assertTrue(AppRun.waitFor(() -> matches.getAdapter().getCount() == 3));
        text.setText("chengang@customer.example.org");
        assertTrue(AppRun.waitFor(() -> matches.getAdapter().getCount() == 1));
        mail.findViewById(R.id.submit_textview).performClick();
        // Lets ButterKnife's click guard (one static flag) open again before the next test.
        AppRun.pass(10);
        // The result is RESULT_OK with a Person whose user name is the typed address. The 'name'
        // extra is echoed back unchanged so the caller can tell which row asked.
        assertEquals(Activity.RESULT_OK, shadowOf(mail).getResultCode());
        Person person = (Person) shadowOf(mail).getResultIntent().getSerializableExtra("default_value");
        assertEquals("chengang@customer.example.org", person.getUserName());
        assertEquals("requester", shadowOf(mail).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void theCcScreenMatchesOnlyUsersWithAnAddressAndReturnsThePicked() throws Exception {
        signIn("admin@example.com", "admin123");
        MatchCCopyActivity cc = (MatchCCopyActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MatchCCopyActivity.class));
        ListView matches = cc.findViewById(R.id.listview);
        ((EditText) cc.findViewById(R.id.edit_eidttext)).setText("1390000");
        assertTrue(AppRun.waitFor(() -> matches.getAdapter().getCount() > 0));
        List<String> found = items(matches);
        assertTrue(found.toString(), found.contains("赵丽") && found.contains("周杰") && !found.contains("孙悦"));
        matches.performItemClick(null, 0, 0);
        cc.findViewById(R.id.submit_textview).performClick();
        // The result is a PassList holding exactly the one person picked, and that person's name
        // is the first listed item.
        List<Person> picked = ((PassList) shadowOf(cc).getResultIntent().getSerializableExtra("default_value")).getPersons();
        assertEquals(1, picked.size());
        assertEquals(new ArrayList<>(List.of(found.get(0))), new ArrayList<>(List.of(picked.get(0).getName())));
    }
    @Test
    public void theRelatedCreateScreensTemplateSwitchSwapsOnlyTheCustomRows() throws Exception {
        // Opens the related-ticket screen as an agent, with parent ticket id 6, and waits for its
        // default 通用 template to show the 订单号 row.
        signIn("agent@example.com", "agent123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewTicketActivity.class).putExtra("add_parent_ticket_id", "6");
        AddNewTicketActivity create = (AddNewTicketActivity) AppRun.start(intent);
        assertTrue(AppRun.waitFor(() -> TicketPropertiesTest.shown(create, "订单号")));
        assertEquals("通用", value(create, "工单模版"));
        clickRow(create, "工单模版");
        // Switching the template to 设备报修 must show that template's rows, including the standard
        // 受理客服组 and 状态 rows, and drop 订单号.
        pick(1);
        assertEquals("设备报修", value(create, "工单模版"));
        for (String label : new String[]{"受理客服组", "状态", "标签", "产品型号", "完成日期", "影响范围"}) {
            assertTrue(label, TicketPropertiesTest.shown(create, label));
        }
        assertFalse(TicketPropertiesTest.shown(create, "订单号"));
    }
}
