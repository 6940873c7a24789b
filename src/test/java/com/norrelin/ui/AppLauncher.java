/*
 * Runs the app once from its splash screen and prints every screen it reaches. It walks the
 * first-run guide and, when login values are given as system properties, fills in and submits the
 * login form. After each step some main-looper time passes. follow then opens, in order, the
 * activities the app asked to start, so `screen` always holds the last one opened. print lists its
 * visible texts through AppRun.texts, plus the latest toast.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: does the host's part only. Loads the app from its manifest, starts the
 * launcher activity, lets the splash time pass, follows the screens the app opens and prints the
 * class and visible texts of each screen reached; on the first-run guide it taps through to login.
 * With -Dlogin.email, -Dlogin.password and -Dlogin.address it types them into the login screen
 * and presses login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // setup takes the splash activity through create, start and resume. The 3000 ms then
        // passed on the main looper let any work it posted with a delay run.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.pass(3000);
        screen = follow(screen);
        if (screen instanceof NewerGuideActivity) {
            print(screen);
            // As a user would: page to the guide's last page and tap its button.
            ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
            AppRun.pass(100);
            screen.findViewById(R.id.expression_btn).performClick();
            screen = follow(screen);
        }
        String email = System.getProperty("login.email");
        if (screen instanceof LoginActivity && email != null) {
            print(screen);
            ((EditText) screen.findViewById(R.id.email_address)).setText(email);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("login.password", ""));
            ((EditText) screen.findViewById(R.id.help_address)).setText(System.getProperty("login.address", ""));
            screen.findViewById(R.id.login).performClick();
            final Activity login = screen;
            // Runs the looper until the login screen finishes or a toast appears, for at most 15
            // s. The result is ignored, so a timeout still goes on to follow and print.
            AppRun.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
            screen = follow(screen);
            // Lets the first answers of the server reach the screen.
            long end = System.currentTimeMillis() + 3000;
            // waitFor idles the looper and sleeps 20 ms between checks, so this runs the looper
            // for about 3 s of wall time. That is well inside waitFor's 15 s limit.
            AppRun.waitFor(() -> System.currentTimeMillis() > end);
        }
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : AppRun.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Opens each pending started activity in turn until none is left, and returns the last one.
     * With none pending it returns the screen it was given. The screens passed through are neither
     * closed nor printed.
     */
    private static Activity follow(Activity screen) throws Exception {
        Intent next;
        while ((next = AppRun.nextStarted()) != null) {
            screen = AppRun.start(next);
            AppRun.pass(100);
        }
        return screen;
    }
}
