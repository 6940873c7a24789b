/*
 * Helpers that drive app screens under Robolectric's paused main looper. pass moves the looper
 * clock forward. waitFor mixes looper idling with real sleeps so that work done on other threads
 * can arrive. nextStarted and start turn the intents the app fired into running activities. texts
 * flattens a view tree into the strings a user would see.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as the host does: starts activities from the intents the app fires, lets time
 * pass on the main looper and waits for answers from the local server.
 */
public class AppRun {

    /**
     * ButterKnife drops taps until the main looper runs again after a tap; a test that ended
     * right after a tap leaves it dropping them for the next tests, so each test starts afresh.
     */
    public static void freshTaps() {
        try {
            // Sets the listener class's static enabled flag back to true by reflection. Any lookup
            // or access failure ends the test as an AssertionError.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the given time pass on the main looper. */
    public static void pass(long millis) {
        // idleFor advances the looper clock by millis and runs every task that falls due in that
        // span, so posted delays up to that length fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for at most 15 s of real time. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idle runs only the tasks already due and does not move the looper clock. The sleep
            // below gives other threads, such as network callbacks, real time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, the same as a timeout.
                return false;
            }
        }
        return false;
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        // Pops the oldest started intent from the application's queue, so each intent is handed
        // out once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity of the intent the way the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Only the component's class name picks the activity, so the intent must name an explicit
        // component.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // The controller is not kept, so these helpers never pause or destroy the activity.
        return controller.setup().get();
    }

    /** The texts of the visible text views (and their hints when empty) of a screen. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A GONE or INVISIBLE view is skipped together with all its children, whatever their own
        // visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Empty text falls back to the hint, and an empty or null hint adds nothing. For
            // example, an empty field with hint "Email" yields "Email".
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
