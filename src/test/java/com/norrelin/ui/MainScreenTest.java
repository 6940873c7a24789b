/*
 * Tests login and the main screen against the replacement server. login clears the tap record and
 * the HTTP memory cache, fills the form, clicks login and waits until the screen closes or a toast
 * appears. signedIn builds on it: it asserts a successful login with the seeded admin and starts
 * the main screen from the intent the login screen sent. Other test classes reuse both helpers and
 * fragment to get to their own screens.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.kf5.cache.HttpCacheManager;
import com.kf5.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Login and the main screen against the replacement server of stubs/server (seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Types the account into the login screen and presses login. Starts as a new app process
     * would, without another test's answers in the memory cache.
     */
    static LoginActivity login(String email, String password) {
        AppRun.freshTaps();
        HttpCacheManager.getInstance().clearCache();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_address)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.help_address)).setText("demo");
        StartPathTest.click(login, R.id.login);
        // The wait's result is not asserted; callers judge the outcome from isFinishing or the
        // toast.
        AppRun.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Signs in as the seeded admin and opens the main screen the app asks for. */
    static MainActivity signedIn() throws Exception {
        assertTrue(login("admin@example.com", "admin123").isFinishing());
        // The login screen records the main screen's intent; AppRun.start below builds it.
        Intent next = AppRun.nextStarted();
        // The main screen must be opened with need_broadcast set to true.
        assertTrue(next.getBooleanExtra("need_broadcast", false));
        return (MainActivity) AppRun.start(next);
    }

    /**
     * Returns the first attached fragment of the type, or fails naming the type if none is
     * attached.
     */
    static Fragment fragment(MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = login("admin@example.com", "wrong");
        assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
        // On a wrong password the login screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginOpensFiveTabsAndHomeListsTheServersTickets() throws Exception {
        MainActivity main = signedIn();
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        int[] ids = {R.id.nav_home, R.id.nav_im, R.id.nav_phone, R.id.nav_ticket, R.id.nav_more};
        // The tabs must appear in exactly this order: home, IM, phone, ticket, more.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], menu.getItem(i).getItemId());
        }
        // The pager has one page per tab.
        assertEquals(5, main.viewPager.getAdapter().getCount());
        // The pass lets the home fragment build its view before it is looked up.
        AppRun.pass(100);
        ListView home = (ListView) fragment(main, HomeFragment.class).getView().findViewById(R.id.listView);
        // Waits both for the adapter to be set and for the first ticket to arrive.
        assertTrue(AppRun.waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0));
        // The home list must show a ticket subject from the server's seed.
        assertTrue(AppRun.texts(home).contains("打印机无法连接"));
    }
}
