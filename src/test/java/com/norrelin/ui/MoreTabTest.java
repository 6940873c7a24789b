/*
 * Drives each row of the More tab after a fresh sign-in: the message centre count, the max chats
 * picker, user management by account rights, about and its guide, clearing cache, logout and the
 * update check. more() logs in and starts the main screen from the intent the login screen queued.
 * It then pages to index 4 and returns MoreFragment's view, so every test begins with its own
 * login. ServiceRequests is registered on the default EventBus around steps that should post
 * ServiceEventModel requests. It is unregistered in finally, so a failing assertion never leaves
 * it collecting events in later tests. find walks a view tree depth-first for the first view of a
 * given class.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.kf5.cache.HttpCacheManager;
import com.kf5.chat.entity.Agent;
import com.kf5.chat.eventmodel.MainActivityEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.fragment.MoreFragment;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rows of the More tab against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /** Signs in and shows the More tab. */
    static View more(String email, String password) throws Exception {
        assertTrue(MainScreenTest.login(email, password).isFinishing());
        MainActivity main = (MainActivity) AppRun.start(AppRun.nextStarted());
        // Page 4 of the main pager holds MoreFragment. The pass lets it attach before its view is
        // read.
        main.viewPager.setCurrentItem(4);
        AppRun.pass(100);
        return MainScreenTest.fragment(main, MoreFragment.class).getView();
    }

    static String started() {
        // Consumes the next queued start, so later calls see only activities started after this
        // one.
        return AppRun.nextStarted().getComponent().getClassName();
    }

    /** Collects what the screens ask of the chat service. */
    public static class ServiceRequests {
        /**
         * Events accumulate in arrival order. of() returns the first one with a matching code, or
         * null if none was posted.
         */
        final List<ServiceEventModel> seen = new ArrayList<>();

        /**
         * The greenrobot EventBus used here finds handlers by the public onEvent name and the
         * parameter type. Renaming this method or narrowing its visibility stops delivery.
         */
        public void onEvent(ServiceEventModel event) {
            seen.add(event);
        }

        ServiceEventModel of(int code) {
            return seen.stream().filter(e -> e.getEventCode() == code).findFirst().orElse(null);
        }
    }

    @Test
    public void messageCentreRowShowsTheUnreadCountAndOpensTheList() throws Exception {
        View more = more("admin@example.com", "admin123");
        TextView count = more.findViewById(R.id.more_message_central_num);
        assertTrue(AppRun.waitFor(() -> count.getVisibility() == View.VISIBLE));
        assertTrue(Integer.parseInt(count.getText().toString()) > 0);
        more.findViewById(R.id.more_message_central_layout).performClick();
        assertEquals(MessageCentralListActivity.class.getName(), started());
    }

    @Test
    public void maxChatsShowsTheAgentsValueAndSendsThePick() throws Exception {
        View more = more("admin@example.com", "admin123");
        // the chat agent's value arrives as MainActivity event 3 (-1: no limit); the steps below
        // let no time pass, so the live chat connection cannot change the value in between
        TextView value = more.findViewById(R.id.more_max_server_value);
        Agent agent = new Agent();
        agent.setMax_serve(-1);
        // Event 3 carries an Agent whose max_serve of -1 must show as the no-limit label. Idling
        // the main looper runs the handler before the text is read.
        EventBus.getDefault().post(new MainActivityEventModel(MainActivityEventModel.MAIN_ACTIVITY_GET_MAX_SERVER_SUCCESS, agent));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无限制", value.getText().toString());

        ServiceRequests requests = new ServiceRequests();
        EventBus.getDefault().register(requests);
        try {
            more.findViewById(R.id.more_max_server_layout).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(AppRun.texts(picker.getWindow().getDecorView()).contains("交谈最大接待人数"));
            NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class);
            // The wheel shows labels, not numbers. Index 1 reads "5", so setValue(1) followed by
            // confirm must set the label to "5".
            assertEquals("5", wheel.getDisplayedValues()[1]);
            wheel.setValue(1);
            FeedBackTest.find(picker.getWindow().getDecorView(), "确定").performClick();
            assertEquals("5", value.getText().toString());
            // The request with code 24 must carry the picked value. This compares as objects
            // against a boxed Integer 5, so it passes only if the object is an Integer.
            assertEquals(5, requests.of(24).getObject());
        } finally {
            EventBus.getDefault().unregister(requests);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        // The root itself is checked first. When no view of the class exists, the result is null
        // rather than an exception.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void userManagementRowOnlyForAgentsWithTheRight() throws Exception {
        View more = more("admin@example.com", "admin123");
        more.findViewById(R.id.more_user_manage_layout).performClick();
        assertEquals(UserListActivity.class.getName(), started());
        // A second sign-in as the agent account rebuilds the tab, and for that account the row is
        // GONE.
        assertEquals(View.GONE, more("agent@example.com", "agent123").findViewById(R.id.more_user_manage_layout).getVisibility());
    }

    @Test
    public void aboutUsShowsVersionAndItsGuideReturnsWithoutLogin() throws Exception {
        more("admin@example.com", "admin123").findViewById(R.id.more_about_us_layout).performClick();
        Activity about = AppRun.start(AppRun.nextStarted());
        List<String> texts = AppRun.texts(about.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("V1.0"));
        // The company line is formatted with the current calendar year, so the expected text
        // follows the device clock.
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.company_infos, "" + Calendar.getInstance().get(Calendar.YEAR))));

        about.findViewById(R.id.about_us_newer_guide_layout).performClick();
        Intent guide = AppRun.nextStarted();
        // Opened from the about screen, the guide carries need_login false. On its last page
        // (index 3), the button finishes it without starting any other screen.
        assertFalse(guide.getBooleanExtra("need_login", false));
        Activity guideScreen = AppRun.start(guide);
        ((android.support.v4.view.ViewPager) guideScreen.findViewById(R.id.viewpager)).setCurrentItem(3);
        AppRun.pass(100);
        guideScreen.findViewById(R.id.expression_btn).performClick();
        assertTrue(guideScreen.isFinishing());
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void clearCacheEmptiesTheHttpCacheAndHeadImages() throws Exception {
        View more = more("admin@example.com", "admin123");
        File head = new File(GlobalVariable.SAVE_HEAD, "1.png");
        // Both a head image file and a cache entry are created so the clear has something to
        // remove. Afterwards the whole directory must be gone, not only the file.
        head.getParentFile().mkdirs();
        assertTrue(head.createNewFile());
        HttpCacheManager.getInstance().put("k", "v");
        more.findViewById(R.id.more_clear_cache_layout).performClick();
        FeedBackTest.tapInDialog("确定");
        assertEquals(more.getContext().getString(R.string.clear_suc), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(GlobalVariable.SAVE_HEAD).exists());
        assertNull(HttpCacheManager.getInstance().get("k"));
    }

    @Test
    public void logoutTellsTheServerAndOpensLoginKeepingTheAccount() throws Exception {
        View more = more("admin@example.com", "admin123");
        ServiceRequests requests = new ServiceRequests();
        EventBus.getDefault().register(requests);
        try {
            more.findViewById(R.id.more_login_out).performClick();
            FeedBackTest.tapInDialog("确定");
            Activity main = (Activity) more.getContext();
            // Logout runs asynchronously, so this waits for the main screen to finish before
            // checking which screen came next.
            assertTrue(AppRun.waitFor(main::isFinishing));
            assertEquals(LoginActivity.class.getName(), started());
            // A request with code 34 must have been posted to the chat service during logout.
            assertNotNull(requests.of(34));
        } finally {
            EventBus.getDefault().unregister(requests);
        }
        // After logout the stored auth is empty, while the account's email and address remain
        // saved.
        assertEquals("", Preferences.getAuth(more.getContext()));
        assertEquals("admin@example.com", Preferences.getAccount(more.getContext()).getEmail());
        assertEquals("demo", Preferences.getAccount(more.getContext()).getAddress());
    }

    @Test
    public void checkForUpdatesOffersTheNewVersionAndOpensItsAddress() throws Exception {
        more("admin@example.com", "admin123").findViewById(R.id.more_check_update_layout).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        List<String> texts = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("发现新版本 1.1", "取消", "更新")));
        // a browser on the device
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/helpdesk-agent-1.1.apk"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for exactly this VIEW intent, so the package manager resolves an
        // activity for the download link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browse, browser);
        FeedBackTest.tapInDialog("更新");
        // Tapping update starts a VIEW intent whose data is the version's link shown in the
        // dialog.
        Intent open = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/helpdesk-agent-1.1.apk", open.getDataString());
    }
}
