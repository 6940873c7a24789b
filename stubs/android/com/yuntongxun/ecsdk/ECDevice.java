/*
 * Plain stand-in for the VoIP device SDK: holds only the members the app calls.
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the VoIP device service. Without network or native code, initialising and
 * logging in always succeed; every listener is called on the main looper.
 */
public class ECDevice {

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public enum ECConnectState {
        CONNECT_FAILED,
        CONNECT_SUCCESS
    }

    public enum NotifyMode {
        /** Tell the server so that pushes stop. */
        IN_NOTIFY,
        NOT_NOTIFY
    }

    private static Handler handler;
    private static boolean initialized;
    private static boolean loggedIn;
    /** Screen for incoming calls. Kept only: the stand-in receives no calls. */
    private static PendingIntent pendingIntent;
    private static OnECDeviceConnectListener connectListener;
    private static ECVoIPCallManager callManager;
    private static ECVoIPSetupManager setupManager;

    private ECDevice() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Makes the call and setup managers, then calls {@link InitListener#onInitialized()}.
     */
    public static void initial(Context context, final InitListener listener) {
        if (!initialized) {
            initialized = true;
            callManager = new ECVoIPCallManager();
            setupManager = new ECVoIPSetupManager();
        }
        mainHandler().post(listener::onInitialized);
    }

    /**
     * Drops the login, the managers and the listeners.
     */
    public static void unInitial() {
        if (callManager != null) {
            callManager.clear();
        }
        initialized = false;
        loggedIn = false;
        pendingIntent = null;
        connectListener = null;
        callManager = null;
        setupManager = null;
    }

    public static void setPendingIntent(PendingIntent intent) {
        pendingIntent = intent;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    /** Null until {@link #initial(Context, InitListener)}. */
    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }

    /** Null until {@link #initial(Context, InitListener)}. */
    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    /**
     * Logs in when initialised and the parameters are valid; the connect listener then gets
     * CONNECT_SUCCESS with code 200, otherwise CONNECT_FAILED.
     */
    public static void login(ECInitParams params) {
        if (!initialized) {
            return;
        }
        final boolean ok = params != null && params.validate();
        loggedIn = ok;
        mainHandler().post(() -> {
            if (connectListener == null) {
                return;
            }
            if (ok) {
                connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(200, "login success"));
            } else {
                connectListener.onConnectState(ECConnectState.CONNECT_FAILED, new ECError(-1, "invalid login parameters"));
            }
        });
    }

    public static void logout(NotifyMode mode, final OnLogoutListener listener) {
        logout(listener);
    }

    /**
     * Ends any call and the login, then calls {@link OnLogoutListener#onLogout()}.
     */
    public static void logout(final OnLogoutListener listener) {
        if (callManager != null) {
            callManager.clear();
        }
        loggedIn = false;
        mainHandler().post(listener::onLogout);
    }
}
