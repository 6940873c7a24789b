/*
 * Covers the app's start. The splash hands over to the guide on a first run and to login on later
 * runs, and after the guide the tap leads to login and clears the first-run flag. The login button
 * reports empty fields one at a time. click wraps each tap in AppRun.freshTaps and a short pass so
 * that taps in a row are accepted, and other test classes reuse it.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.kf5.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstRunShowsTheGuideThenLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash asks for its next screen only after its wait, so 3000 ms pass before the
        // started intent is read.
        AppRun.pass(3000);
        Intent guide = AppRun.nextStarted();
        assertEquals(NewerGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("need_login", false));

        Activity guideScreen = AppRun.start(guide);
        ImageView page1 = guideScreen.findViewById(R.id.guide_image);
        assertTrue(AppRun.waitFor(() -> page1.getDrawable() != null));
        android.support.v4.view.ViewPager pager = guideScreen.findViewById(R.id.viewpager);
        // The button tapped below is reached from page 3 of the pager, and the 100 ms pass lets
        // the page change settle first.
        pager.setCurrentItem(3);
        AppRun.pass(100);
        guideScreen.findViewById(R.id.expression_btn).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertFalse(Preferences.getIsFirst(guideScreen));
    }

    @Test
    public void laterRunWithoutAddressOpensLogin() {
        // Once the first run is marked done, the splash skips the guide and goes straight to
        // login.
        Preferences.saveBoolIsFirst(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRun.pass(3000);
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // leaving the splash before its wait ends opens nothing
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        // This is the same wait as for the first splash, and nextStarted must then be null: the
        // destroyed splash started nothing.
        AppRun.pass(3000);
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void loginChecksEmptyFieldsInOrder() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With every field empty the email message comes first. Each later tap has one more field
        // filled, so the toasts show the check order: email, then password, then help address.
        click(login, R.id.login);
        assertEquals(login.getString(R.string.email_address_null), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.email_address)).setText("agent@example.com");
        click(login, R.id.login);
        assertEquals(login.getString(R.string.password_null), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        ((EditText) login.findViewById(R.id.help_address)).setText("");
        // The help address is set to empty explicitly, so this tap reaches the third check
        // whatever the field held before.
        click(login, R.id.login);
        assertEquals(login.getString(R.string.help_address_null), ShadowToast.getTextOfLatestToast());
        assertNotNull(login.findViewById(R.id.login_company_info));
    }

    /** A tap; the login button drops a tap that comes before the main looper has run again. */
    static void click(Activity screen, int id) {
        // freshTaps runs before the click so that an earlier tap does not cause this one to be
        // dropped.
        AppRun.freshTaps();
        screen.findViewById(id).performClick();
        AppRun.pass(10);
    }
}
