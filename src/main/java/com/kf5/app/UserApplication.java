/*
 * Sets up the image loader, push and download libraries once per process and exposes the
 * Application through a static instance. Screens and services read shared state from that
 * instance. A lifecycle tracker keeps a started-activity counter and the name of the resumed
 * activity up to date. The message-centre manager is bound in onCreate and unbound in onTerminate.
 * The sets of private chat ids and open screens are synchronized wrappers, so any thread may call
 * their add, remove and contains methods. requestLocationInfo gives its answer only as a broadcast
 * restricted to this package.
 */
package com.kf5.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.kf5.entity.OrderDetails;
import com.kf5.utils.LogUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: starts the image loader, push and download services, and keeps the little
 * state that screens and services share.
 */
public class UserApplication extends Application {

    /** Broadcast with the located address in the "address" extra. */
    private static final String LOCATION_ACTION = "location_bcr";
    /** Address text when no location could be had (the screens filter this exact text). */
    private static final String LOCATION_FAILED = "定位失败!";

    /**
     * Assigned in onCreate and null before it, so getInstance returns null if called before the
     * Application is created.
     */
    private static UserApplication instance;

    /**
     * Created and bound in onCreate; the two message-count getters delegate to it.
     */
    private MessageCentralManager messageCentralManager;
    /** Chats that are private (agent to agent); their messages use the agent.* events. */
    private final Set<Integer> privateChatIds = Collections.synchronizedSet(new HashSet<Integer>());
    /** Screens that registered themselves as open (by class name). */
    private final Set<String> activityTask = Collections.synchronizedSet(new HashSet<String>());
    /** Class name of the activity in front, null while none is. */
    private String resumedActivityName;
    /**
     * Incremented on every activity start and decremented on every stop, so it counts activities
     * between onStart and onStop.
     */
    private int startedActivityCount;
    /** Ticket list and ticket the detail screens page through. */
    private List<OrderDetails> details = new ArrayList<>();
    /**
     * Written only through setOrderDetails.
     */
    private OrderDetails orderDetails;

    public static UserApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the libraries start, so anything they trigger can already reach
        // getInstance.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        FileDownloader.setup(this);
        // Registered in onCreate, before any activity of the process starts, so the counter sees
        // every start and stop pair from the beginning.
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        messageCentralManager = new MessageCentralManager(this);
        messageCentralManager.bindMessageCentralReceiver();
    }

    @Override
    public void onTerminate() {
        messageCentralManager.unBind();
        super.onTerminate();
    }

    // ---------------------------------------------------------------- private chats

    public boolean containPrivateChatId(int chatId) {
        // The int is boxed and the set compares by value, so an id added twice is kept once and
        // one remove clears it.
        return privateChatIds.contains(chatId);
    }

    public void addPrivateChatId(int chatId) {
        privateChatIds.add(chatId);
    }

    public void removePrivateChatId(int chatId) {
        privateChatIds.remove(chatId);
    }

    public void clearPrivateChatIdList() {
        privateChatIds.clear();
    }

    // ---------------------------------------------------------------- open screens

    public void addActivityToTask(String className) {
        // Keyed by class name, so two open instances of the same screen share one entry and the
        // first remove clears it for both.
        activityTask.add(className);
    }

    public void removeActivityFromTask(String className) {
        activityTask.remove(className);
    }

    public boolean containActivity(String className) {
        return activityTask.contains(className);
    }

    /** Class name of the activity the user sees now; null when the app is in the background. */
    public String getResumedActivityName() {
        // Set in onActivityResumed and cleared in onActivityPaused only when the pausing class is
        // the recorded one.
        return resumedActivityName;
    }

    /** Whether any activity of the app is on screen. */
    public boolean isInForeground() {
        return startedActivityCount > 0;
    }

    // ---------------------------------------------------------------- message centre

    public int getInnerMessageCount() {
        return messageCentralManager.getInnerMessageCount();
    }

    public int getSystemMessageCount() {
        return messageCentralManager.getSystemMessageCount();
    }

    // ---------------------------------------------------------------- ticket paging

    public void setDetails(List<OrderDetails> details) {
        // Stores the caller's list itself rather than a copy, so later changes by the caller show
        // here too.
        this.details = details;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    // ---------------------------------------------------------------- location

    /**
     * Answers with a "location_bcr" broadcast: the address line of the last known location of the
     * first enabled provider that has one, or the failure text without the location permission, a
     * location or an address.
     */
    public void requestLocationInfo() {
        // Starts as the failure text and is replaced only when a geocoded address line is found,
        // so every path ends in exactly one broadcast.
        String address = LOCATION_FAILED;
        // Only the fine-location permission is checked; without it no provider is queried.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only enabled providers are listed; the first one with a last known location decides
            // the result, even if geocoding it fails.
            for (String provider : manager.getProviders(true)) {
                // Uses only a cached fix and never requests a new one; if every provider returns
                // null, the failure text is sent.
                Location location = manager.getLastKnownLocation(provider);
                if (location == null) {
                    continue;
                }
                try {
                    // Asks for at most one address for the coordinates; the call blocks until the
                    // geocoder answers or throws IOException.
                    List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                        address = addresses.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    LogUtils.printf("地址解析失败", e);
                }
                // Stops after the first provider that has a location, whether or not an address
                // came back.
                break;
            }
        }
        Intent intent = new Intent(LOCATION_ACTION);
        // Restricting the broadcast to this package means only the app's own receivers get the
        // address.
        intent.setPackage(getPackageName());
        intent.putExtra("address", address);
        sendBroadcast(intent);
    }

    /**
     * Counts visible activities and remembers the resumed one, for Utils.isForeground and
     * Utils.isApplicationBrought.
     */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // During a screen switch the new activity starts before the old one stops, so the
            // count goes 1 → 2 → 1 and never drops to 0.
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Overwrites the previous value, so the most recently resumed screen wins.
            resumedActivityName = activity.getClass().getName();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only if the pausing screen is still the recorded one, so a late pause of an
            // older screen cannot wipe a newer resume.
            if (activity.getClass().getName().equals(resumedActivityName)) {
                resumedActivityName = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at 0, so a stop without a counted start cannot make the count negative.
            startedActivityCount = Math.max(0, startedActivityCount - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
