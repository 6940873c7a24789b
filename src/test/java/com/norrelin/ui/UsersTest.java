/*
 * Exercises the user profile screen and the user list. profile signs in, starts the profile with
 * an id and a role, and waits until either the edit button shows or the header and name are
 * filled. page, ticketList, dialog, tap and find then reach tabs, the latest dialog, and views by
 * exact text or by type. The tests cover the ticket tabs and the no-permission text, editing with
 * validation and cancel, avatar upload from the album or the camera, dialer and mail taps, and the
 * user list's role filter and search.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kf5.entity.OrderDetails;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.model.service.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Users (issue 8): profile with its ticket tabs, editing, avatar, phone and mail taps, user list.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    /** Signs in and opens a user's profile as a requester row or a user-list row does. */
    static InfoTabActivity profile(String email, String password, String id, String role) throws Exception {
        assertTrue(MainScreenTest.login(email, password).isFinishing());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoTabActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("role", role);
        InfoTabActivity info = (InfoTabActivity) AppRun.start(intent);
        // The profile counts as ready in either of two ways: the submit button is visible, or the
        // page shows 用户管理 and a non-empty name. The 600 ms pass afterwards gives the tabs time to
        // settle.
        assertTrue(AppRun.waitFor(() -> info.findViewById(R.id.info_tab_submit).getVisibility() == View.VISIBLE
                || shown(info).contains("用户管理") && ((TextView) info.findViewById(R.id.info_name)).length() > 0));
        AppRun.pass(600);
        return info;
    }

    static List<String> shown(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /** The fragment of a profile tab. */
    static Fragment page(InfoTabActivity info, int n) {
        // getItem(n) gives the fragment for tab n, and callers read its getView(), which is null
        // until that page has been created.
        return ((FragmentPagerAdapter) ((ViewPager) info.findViewById(R.id.viewpager)).getAdapter()).getItem(n);
    }

    /** A tap; ButterKnife's debounced buttons drop a tap that comes before the main looper ran again. */
    static void click(View v) {
        v.performClick();
        AppRun.pass(10);
    }

    /** Taps the view showing exactly this text under root. */
    static boolean tap(View root, String text) {
        // A match needs the exact text and a shown view. A hidden view with the same text is
        // skipped and the search goes on depth first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            root.performClick();
            AppRun.pass(10);
            return true;
        }
        // Children are searched in order, so the first shown match in depth-first order is tapped,
        // and false comes back when nothing matched.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static View find(View root, Object textOrType) {
        // A Class argument matches by instance type and anything else by a TextView's exact text,
        // as in find(dialog(), NumberPicker.class). Unlike tap, this does not check whether the
        // view is shown.
        if (textOrType instanceof Class ? ((Class<?>) textOrType).isInstance(root)
                : root instanceof TextView && textOrType.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), textOrType);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Ticket titles shown in a list. */
    static List<String> titles(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles come from the adapter's items, not from views, so rows that were never laid
            // out still count, but every item must be an OrderDetails.
            out.add(((OrderDetails) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    static View dialog() {
        // This always returns the most recent dialog, so each call must come after the tap that
        // opened the wanted one.
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    static ListView ticketList(InfoTabActivity info, int page) {
        ViewPager pager = info.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        // The 600 ms pass lets the pager build the page. The wait then stops at either rows or the
        // no-permission text, and its result is not asserted, so callers check whichever case they
        // expect.
        AppRun.pass(600);
        ListView list = page(info, page).getView().findViewById(R.id.listView);
        AppRun.waitFor(() -> list.getAdapter().getCount() > 0 || shown(info).contains("没有操作权限"));
        return list;
    }

    @Test
    public void profileShowsTheUserAndItsTicketTabOpensTheTicket() throws Exception {
        InfoTabActivity info = profile("admin@example.com", "admin123", "4", "end_user");
        assertTrue(shown(info).containsAll(Arrays.asList("用户管理", "工单", "赵丽", "客户", "zhaoli@customer.example.org",
                "13900000004", "测试贸易公司", "城市", "上海", "客户等级", "VIP")));
        // Another user's profile has only two tabs.
        assertEquals(2, ((ViewPager) info.findViewById(R.id.viewpager)).getAdapter().getCount());
        ListView list = ticketList(info, 1);
        // The row is found by title, so the tap does not depend on the list's order.
        int row = titles(list).indexOf("打印机无法连接");
        assertTrue(titles(list).containsAll(Arrays.asList("退货申请", "打印机无法连接")));
        // The position and id passed are what select the ticket, and the view comes from
        // getChildAt for that row.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent next = AppRun.nextStarted();
        assertEquals("com.kf5.create.ticket.TicketDetailActivity", next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("ticket_id"));
    }

    /** Own profile: four tabs; a tab whose view was dropped and rebuilt still opens the row it shows. */
    @Test
    public void ownProfileHasFourTabsAndARebuiltTabOpensItsRow() throws Exception {
        InfoTabActivity info = profile("admin@example.com", "admin123", "1", "admin");
        ViewPager pager = info.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("个人资料", "工单", "受理的工单", "抄送"), Arrays.asList(
                pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2), pager.getAdapter().getPageTitle(3)));
        assertTrue(titles(ticketList(info, 2)).containsAll(Arrays.asList("服务器响应慢", "退货申请", "账号无法登录")));
        // The expected id is read from the rebuilt list's own item at position 2, so the tap must
        // resolve against the current adapter.
        pager.setCurrentItem(0);
        AppRun.pass(600);
        ListView again = ticketList(info, 2);
        again.performItemClick(again.getChildAt(2), 2, 2);
        assertEquals(((OrderDetails) again.getAdapter().getItem(2)).getCustom_id(), AppRun.nextStarted().getStringExtra("ticket_id"));
    }

    @Test
    public void ticketTabsOfAnotherUserNeedTheUserRight() throws Exception {
        InfoTabActivity info = profile("agent@example.com", "agent123", "4", "end_user");
        ListView list = ticketList(info, 1);
        // Without the user right the list stays empty, and the message is found two parents up, in
        // the tab's layout.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(AppRun.texts((View) list.getParent().getParent()).contains("没有操作权限"));
    }

    @Test
    public void editSubmitsTheChangedFieldsAndShowsTheSavedUser() throws Exception {
        InfoTabActivity info = profile("admin@example.com", "admin123", "5", "end_user");
        TextView submit = info.findViewById(R.id.info_tab_submit);
        // The first tap enters edit mode and relabels the button, and the later tap on the same
        // button submits.
        click(submit);
        assertEquals("完成", submit.getText().toString());
        ((EditText) info.findViewById(R.id.info_nick_name_tv)).setText("老陈");
        ((EditText) info.findViewById(R.id.info_phone_et)).setText("010-12345678");
        View profile = page(info, 0).getView();
        ((EditText) ((View) find(profile, "城市").getParent()).findViewById(R.id.info_item_content)).setText("北京");
        // The organization dialog is confirmed as it opens.
        click(info.findViewById(R.id.info_organization_layout));
        tap(dialog(), "确定");
        // The level row is the parent of its label, and the NumberPicker in its dialog is set to 1
        // and then confirmed.
        click(((View) find(profile, "客户等级").getParent()));
        ((android.widget.NumberPicker) find(dialog(), android.widget.NumberPicker.class)).setValue(1);
        tap(dialog(), "确定");
        click(submit);
        // The success toast shows the save went through before the page's values are checked.
        assertTrue(AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("编辑", submit.getText().toString());
        assertTrue(shown(info).containsAll(Arrays.asList("老陈", "010-12345678", "北京", "VIP", "示例科技有限公司")));
    }

    @Test
    public void aWrongMobileIsRefusedAndCancelDropsThePendingEdits() throws Exception {
        InfoTabActivity info = profile("admin@example.com", "admin123", "7", "end_user");
        TextView submit = info.findViewById(R.id.info_tab_submit);
        click(submit);
        ((EditText) info.findViewById(R.id.info_mobile_et)).setText("12345");
        // A five-digit mobile is refused in a dialog, and the screen stays in edit mode.
        click(submit);
        assertTrue(AppRun.texts(dialog()).contains("手机号码格式不正确"));
        assertEquals("完成", submit.getText().toString());
        click(info.findViewById(R.id.info_organization_layout));
        tap(dialog(), "确定");
        // Cancel drops both the rejected mobile and the organization pick, so the stored values
        // show again.
        click(info.findViewById(R.id.info_tab_cancel));
        assertTrue(shown(info).containsAll(Arrays.asList("13900000007", "测试贸易公司")));
        // The next edit starts from the restored values, so only the nickname changes in what gets
        // saved.
        click(submit);
        ((EditText) info.findViewById(R.id.info_nick_name_tv)).setText("老朋友");
        click(submit);
        assertTrue(AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shown(info).containsAll(Arrays.asList("老朋友", "测试贸易公司")));
    }

    @Test
    public void anAvatarPickedFromTheAlbumIsUploaded() throws Exception {
        InfoTabActivity info = profile("admin@example.com", "admin123", "6", "end_user");
        // Storage permissions are granted before the tap, so choosing the album can start its
        // pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info.findViewById(R.id.info_head_image));
        tap(dialog(), "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = new File(info.getCacheDir(), "face.png");
        // An 8x8 PNG is written to the cache and returned as the pick's data URI.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(AppRun.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        String[] answer = new String[1];
        // The user is fetched again through the API to see that its photo now points under
        // /files/, and onNext stores the body for the wait below.
        HttpAPI.getInstance(info).getUserInfo(new rx.Subscriber<ResponseBody>() {
            public void onNext(ResponseBody body) {
                try {
                    answer[0] = body.string();
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
            public void onCompleted() {
            }
            public void onError(Throwable e) {
            }
        }, info, "6");
        assertTrue(AppRun.waitFor(() -> answer[0] != null));
        assertTrue(JSON.parseObject(answer[0]).getJSONObject("datas").getString("photo").contains("/files/"));
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheAvatar() throws Exception {
        InfoTabActivity info = profile("admin@example.com", "admin123", "5", "end_user");
        // External storage is pointed at the parent of GlobalVariable.SAVE, so the output file
        // that the camera intent names sits where the test writes the photo.
        ShadowEnvironment.setExternalStorageDirectory(new File(GlobalVariable.SAVE).getParentFile().toPath());
        MediaTest.freshFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info.findViewById(R.id.info_head_image));
        tap(dialog(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under SAVE + CAMERA/ using the file name from the last segment of
        // the EXTRA_OUTPUT URI, which is the file the screen reads back.
        try (FileOutputStream photo = new FileOutputStream(new File(GlobalVariable.SAVE + "CAMERA/", out.getLastPathSegment()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        // The data intent is null because with EXTRA_OUTPUT the image is taken from the output
        // file, not from the result.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(AppRun.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void tappingTheMobileOffersTheDialerAndTheMailOpensTheMailApp() throws Exception {
        InfoTabActivity info = profile("admin@example.com", "admin123", "4", "end_user");
        click(info.findViewById(R.id.info_mobile_layout));
        tap(dialog(), "系统电话拨打");
        Intent dial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the profile's mobile as a tel: URI and is not a direct call.
        assertEquals("tel:13900000004", dial.getDataString());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:zhaoli@customer.example.org"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "mail.app";
        app.activityInfo.name = "Compose";
        // A resolver for the mailto intent is registered first, so the mail tap has an app to
        // start.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(mail, app);
        click(info.findViewById(R.id.info_mail_layout));
        tap(dialog(), "确定");
        assertEquals(mail.getDataString(), AppRun.nextStarted().getDataString());
    }

    @Test
    public void userListFiltersByRoleSearchesAndOpensAUser() throws Exception {
        assertTrue(MainScreenTest.login("admin@example.com", "admin123").isFinishing());
        UserListActivity users = (UserListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class));
        ListView list = users.findViewById(R.id.listView);
        // More than four users are listed before any filter is applied.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > 4));
        click(users.findViewById(R.id.user_filter_img));
        // Picking 客服坐席 in the role popup must leave three rows.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "客服坐席");
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 3));
        assertTrue(shown(users).containsAll(Arrays.asList("客服坐席", "王强", "李娜")));
        // Tapping row 0 opens the search input, and its dialog's text is confirmed below.
        click(list.getChildAt(0));
        ((EditText) dialog().findViewById(R.id.input_layout_et)).setText("孙");
        click(dialog().findViewById(R.id.input_layout_confirm));
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 2));
        assertTrue(shown(users).containsAll(Arrays.asList("搜索", "孙悦", "13900000006")));
        // Row 1 is the user under the search row, and its intent must carry that user's id and
        // role.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = AppRun.nextStarted();
        assertEquals(InfoTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("id"));
        assertEquals("end_user", next.getStringExtra("role"));
    }

    @Test
    public void anAgentWithoutTheUserRightSeesTheNoPermissionLayout() throws Exception {
        assertTrue(MainScreenTest.login("agent@example.com", "agent123").isFinishing());
        UserListActivity users = (UserListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class));
        assertTrue(shown(users).contains("您没有查看用户的权限"));
        // Without the user right the layout holds no list view at all.
        assertEquals(null, users.findViewById(R.id.listView));
    }
}
