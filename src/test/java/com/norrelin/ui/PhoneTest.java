/*
 * Covers the phone tab and VoIP calling. This includes which tabs show for accounts with and
 * without the outbound right, contact search, keypad dialling, call screen states, incoming calls,
 * recent calls, call detail playback, a failed SDK login and an expired session during refresh.
 * Before each test the call permission is granted on the application shadow; after each test the
 * VoIP SDK is logged out, so every call goes through a fresh SDK login. Helpers open the phone
 * tab, find pages in PhoneFragment's child fragment manager, wait for and start the
 * VoIPCallActivity the app requests, and read list texts or adapter items. Each test hangs up and
 * lets time pass, so the call screen has finished before the next step or test.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.entity.Person;
import com.kf5.entity.PhoneConfig;
import com.kf5.fragment.phone.PhoneContactListFragment;
import com.kf5.fragment.phone.PhoneFragment;
import com.kf5.fragment.phone.PhoneKeyboardFragment;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.manager.PermissionManager;
import com.kf5.utils.Preferences;
import com.kf5.ytx.YTXSDKCoreHelper;
import com.kf5.ytx.YTXVoIPManager;
import com.kf5.ytx.ui.VoIPCallActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone tab, calls through the VoIP stand-in, recent calls and call details, against the
 * replacement server (the seeded admin may call out, the seeded agent may not).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    @Before
    public void grantCallPermissions() {
        // Without this grant the call permission check would run on every call attempt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.PERMISSION_YTX_CALL);
    }

    /** Logs the SDK out as the app can, so each test starts with a fresh login. */
    @After
    public void logoutVoip() {
        YTXVoIPManager.logout();
        // The short pass lets the SDK's logout callbacks run before the next test starts.
        AppRun.pass(10);
    }

    /** Selects the phone tab of the main screen. */
    static PhoneFragment phoneTab(MainActivity main) {
        main.navigation.setSelectedItemId(R.id.nav_phone);
        AppRun.pass(100);
        // The pass lets the tab's fragment attach before it is looked up.
        return (PhoneFragment) MainScreenTest.fragment(main, PhoneFragment.class);
    }

    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Searches the child fragment manager, where PhoneFragment's pages live, not the
        // activity's manager.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** Waits for the call screen the app asks for and starts it. */
    static VoIPCallActivity callScreen() throws Exception {
        Intent[] next = new Intent[1];
        // Polls the same way as a started-activity wait. It also fails when the next started
        // screen is anything other than the call screen.
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextStarted()) != null));
        assertEquals(VoIPCallActivity.class.getName(), next[0].getComponent().getClassName());
        return (VoIPCallActivity) AppRun.start(next[0]);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static List<String> rows(ListView list) {
        return AppRun.texts(list);
    }

    /** Names of the contacts the list holds, shown or scrolled off. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Iterates the adapter rather than child views, so contacts scrolled off screen are
        // included. Items that are not Person are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Person) {
                names.add(((Person) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void phoneTabShowsContactsAndKeypadOnlyWhenOutboundCallsAreAllowed() throws Exception {
        PhoneFragment phone = phoneTab(MainScreenTest.signedIn());
        TabLayout tabs = phone.getView().findViewById(R.id.table_layout);
        // An account allowed to call out sees two tabs and the recent-calls entry.
        assertEquals(2, tabs.getTabCount());
        assertEquals("用户列表", tabs.getTabAt(0).getText());
        assertEquals("拨号键盘", tabs.getTabAt(1).getText());
        assertEquals(View.VISIBLE, phone.getView().findViewById(R.id.phone_recent_call).getVisibility());

        assertTrue(MainScreenTest.login("agent@example.com", "agent123").isFinishing());
        PhoneFragment unauth = phoneTab((MainActivity) AppRun.start(AppRun.nextStarted()));
        // An account without the right sees a single text and nothing else.
        assertEquals(List.of("您没有电话客服的权限"), AppRun.texts(unauth.getView()));
    }

    @Test
    public void contactsListEndUsersWithPhonesSearchOpenAndCall() throws Exception {
        PhoneContactListFragment contacts = child(phoneTab(MainScreenTest.signedIn()), PhoneContactListFragment.class);
        ListView list = contacts.getView().findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> names(list).contains("周杰")));
        assertTrue(names(list).containsAll(List.of("赵丽", "孙悦")));
        // Names that are not asserted as listed must be absent, so the list excludes those users.
        assertFalse(names(list).contains("陈刚") || names(list).contains("张明"));
        assertTrue(rows(list).containsAll(List.of("周杰", "客户", "13900000007")));

        // The first row of the list opens a search dialog instead of a contact.
        list.getChildAt(0).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.input_layout_et)).setText("孙");
        search.findViewById(R.id.input_layout_confirm).performClick();
        // Confirming a search reloads the list. This waits until a non-matching contact is gone,
        // then expects the match first.
        assertTrue(AppRun.waitFor(() -> !names(list).contains("周杰")));
        assertEquals("孙悦", names(list).get(0));

        // Clicking row 1 opens the user's info screen with the user id as a string, "6" here.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent user = AppRun.nextStarted();
        assertEquals(InfoTabActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("6", user.getStringExtra("id"));

        // The call button inside a row starts the call screen with that contact's name and number.
        list.getChildAt(1).findViewById(R.id.contact_item_phone_call).performClick();
        VoIPCallActivity call = callScreen();
        assertEquals("孙悦", text(call, R.id.voip_call_name));
        assertEquals("13900000006", text(call, R.id.voip_call_number));
        call.findViewById(R.id.voip_call_hang_up).performClick();
        // The call screen finishes about two seconds after the call ends. This wait lets that
        // happen before the test ends.
        AppRun.pass(2000);
    }

    @Test
    public void keypadCallGoesThroughTheSdkStatesWithTheConfiguredAccount() throws Exception {
        PhoneFragment phone = phoneTab(MainScreenTest.signedIn());
        ((ViewPager) phone.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        AppRun.pass(100);
        View keypad = child(phone, PhoneKeyboardFragment.class).getView();
        View call = keypad.findViewById(R.id.phone_call_btn_call);
        // The call button stays disabled while no number is entered.
        assertFalse(call.isEnabled());
        for (int id : new int[]{R.id.phone_call_digit_1, R.id.phone_call_digit_0, R.id.phone_call_digit_0, R.id.phone_call_digit_8,
                R.id.phone_call_digit_6, R.id.phone_call_digit_9}) {
            keypad.findViewById(id).performClick();
        }
        // Digits 1, 0, 0, 8, 6, 9 are entered, then delete removes the last one, leaving "10086".
        keypad.findViewById(R.id.phone_call_delete_num).performClick();
        assertEquals("10086", ((TextView) keypad.findViewById(R.id.phone_call_phone_num)).getText().toString());
        call.performClick();

        VoIPCallActivity screen = callScreen();
        assertEquals("10086", text(screen, R.id.voip_call_name));
        // The SDK moves through states on a timer: waiting for an answer by about 1.5 seconds,
        // then in call about 2 seconds later.
        AppRun.pass(1500);
        assertEquals("等待对方接听...", text(screen, R.id.voip_call_state));
        AppRun.pass(2000);
        assertEquals("通话中", text(screen, R.id.voip_call_state));
        screen.findViewById(R.id.voip_call_mute).performClick();
        assertTrue(screen.findViewById(R.id.voip_call_mute).isSelected());
        screen.findViewById(R.id.voip_call_hang_up).performClick();
        AppRun.pass(10);
        // Hanging up shows the ended state at once. The screen finishes about 2 seconds later.
        assertEquals("通话结束", text(screen, R.id.voip_call_state));
        AppRun.pass(2000);
        assertTrue(screen.isFinishing());

        // The SDK logged in with the phone settings of the login reply: the app token as token.
        Field params = YTXSDKCoreHelper.class.getDeclaredField("mInitParams");
        // Reads the helper singleton's private mInitParams by reflection to see exactly what the
        // SDK login sent. Renaming that field breaks this check.
        params.setAccessible(true);
        Map<String, Object> sent = ((ECInitParams) params.get(YTXSDKCoreHelper.getInstance())).getInitParams();
        assertEquals("agent-1001", sent.get("userid"));
        assertEquals("voip-app-key", sent.get("appkey"));
        assertEquals("voip-app-token", sent.get("token"));
    }

    @Test
    public void incomingCallOpensTheCallScreenToAcceptOrReject() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        // An outgoing call is placed and ended first. That goes through the SDK login before
        // receiveCall is used.
        YTXVoIPManager.callVoIPAction(main, ECVoIPCallManager.CallType.DIRECT, null, null, "10086", false);
        VoIPCallActivity out = callScreen();
        out.findViewById(R.id.voip_call_hang_up).performClick();
        AppRun.pass(2000);

        // receiveCall returns non-null when the call is delivered. The app must then open the call
        // screen showing the caller's number and the incoming state.
        assertNotNull(ECDevice.receiveCall("13900000004"));
        VoIPCallActivity in = callScreen();
        assertEquals("13900000004", text(in, R.id.voip_call_number));
        assertEquals("来电", text(in, R.id.voip_call_state));
        // Accepting switches to the in-call state and hides the accept button.
        in.findViewById(R.id.voip_call_accept).performClick();
        AppRun.pass(10);
        assertEquals("通话中", text(in, R.id.voip_call_state));
        assertEquals(View.GONE, in.findViewById(R.id.voip_call_accept).getVisibility());
        in.findViewById(R.id.voip_call_hang_up).performClick();
        AppRun.pass(2000);
        assertTrue(in.isFinishing());

        assertNotNull(ECDevice.receiveCall("13900000006"));
        VoIPCallActivity rejected = callScreen();
        // Hanging up an incoming call without accepting it rejects it. The screen shows the ended
        // state and finishes later.
        rejected.findViewById(R.id.voip_call_hang_up).performClick();
        AppRun.pass(10);
        assertEquals("通话结束", text(rejected, R.id.voip_call_state));
        AppRun.pass(2000);
        assertTrue(rejected.isFinishing());
    }

    @Test
    public void recentCallsListTheCallsMadeAndCallAgain() throws Exception {
        PhoneFragment phone = phoneTab(MainScreenTest.signedIn());
        // Calling with both a name and a number gives the recent-calls list a row with both texts.
        YTXVoIPManager.callVoIPAction(phone.getActivity(), ECVoIPCallManager.CallType.DIRECT, "孙悦", null, "13900000006", false);
        VoIPCallActivity call = callScreen();
        call.findViewById(R.id.voip_call_hang_up).performClick();
        AppRun.pass(2000);

        phone.getView().findViewById(R.id.phone_recent_call).performClick();
        Activity recent = AppRun.start(AppRun.nextStarted());
        ListView list = recent.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0));
        assertTrue(rows(list).containsAll(List.of("孙悦", "13900000006")));
        // The default avatar is loaded by the id written in the code.
        assertEquals(0x7f0d0078, R.drawable.contact_default_head);
        list.getChildAt(0).findViewById(R.id.contact_item_phone_call).performClick();
        VoIPCallActivity again = callScreen();
        assertEquals("13900000006", text(again, R.id.voip_call_number));
        again.findViewById(R.id.voip_call_hang_up).performClick();
        AppRun.pass(2000);
    }

    @Test
    public void callDetailShowsTheServersRowsAndPlaysTheRecording() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        String record = HttpAPI.getServerUrl(main) + "files/call-1-record/";
        // The recording's URL is the server URL plus a files path. Registering it as a 60000 ms
        // source lets the shadow player prepare it, and the create listener captures the
        // MediaPlayer the screen builds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // The link of a voice comment in a ticket opens the screen with the call id.
        Activity detail = AppRun.start(new Intent(main, VoiceDetailActivity.class).putExtra("call_id", "1"));
        ListView list = detail.findViewById(R.id.listView);
        // Four rows of label and value pairs yield eight texts in this order. The duration shows
        // as hours:minutes:seconds.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 4));
        assertEquals(List.of("通话录音", "点击收听", "主叫", "13900000004", "被叫", "4000000000", "通话时长", "00:03:12"), rows(list));
        // Clicking the recording row must set the player's data source to that URL and start
        // playback.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppRun.pass(100);
        assertEquals(DataSource.toDataSource(record), shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isPlaying());

        // An unknown call id gives no rows, only a toast saying the record does not exist.
        AppRun.start(new Intent(main, VoiceDetailActivity.class).putExtra("call_id", "404"));
        assertTrue(AppRun.waitFor(() -> "通话记录不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void failedSdkLoginPlacesNoCallThenOrLater() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        PhoneConfig settings = Preferences.getPhoneConfig(main);
        PhoneConfig noToken = Preferences.getPhoneConfig(main);
        // An empty app token makes the SDK login fail. The params-error toast appears and no call
        // screen is started.
        noToken.setAppToken("");
        Preferences.savePhoneConfig(main, noToken);
        YTXVoIPManager.callVoIPAction(main, ECVoIPCallManager.CallType.DIRECT, null, null, "10010", false);
        assertTrue(AppRun.waitFor(() -> main.getString(R.string.regist_params_error).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(AppRun.nextStarted());

        // With the original settings restored, the next call opens its own call screen. The
        // earlier failed call is never placed afterwards, since nothing else is started.
        Preferences.savePhoneConfig(main, settings);
        YTXVoIPManager.callVoIPAction(main, ECVoIPCallManager.CallType.DIRECT, null, null, "10086", false);
        VoIPCallActivity call = callScreen();
        assertEquals("10086", text(call, R.id.voip_call_number));
        assertNull(AppRun.nextStarted());
        call.findViewById(R.id.voip_call_hang_up).performClick();
        AppRun.pass(2000);
    }

    @Test
    public void contactRefreshStopsAfterAnErrorAndAnExpiredSessionForcesLogin() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        // The server ends the session: every later call answers 20101.
        Preferences.saveAuth(main, "expired");
        PhoneContactListFragment contacts = child(phoneTab(main), PhoneContactListFragment.class);
        Intent[] next = new Intent[1];
        // Consumes the start caused by the first contact load under the expired session.
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextStarted()) != null));
        RefreshLayout refresh = contacts.getView().findViewById(R.id.refreshLayout);
        // autoRefresh returns true when a refresh begins. A refresh started by hand must also lead
        // to the forced-login screen.
        assertTrue(refresh.autoRefresh(0));
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextStarted()) != null));
        assertEquals(ForceLoginOutActivity.class.getName(), next[0].getComponent().getClassName());
        // A second refresh can start, which shows the previous one ended after the error rather
        // than hanging.
        assertTrue(refresh.autoRefresh(0));

        Activity force = AppRun.start(next[0]);
        assertTrue(AppRun.texts(force.getWindow().getDecorView()).contains("登录已失效，请重新登录"));
        force.findViewById(R.id.dialogBtn).performClick();
        Intent login = AppRun.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must carry FLAG_ACTIVITY_CLEAR_TASK, so screens of the ended session
        // are not left in the task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
