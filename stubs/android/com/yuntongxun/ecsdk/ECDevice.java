/*
 * Plain stand-in for the VoIP device SDK: holds only the members the app calls.
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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
        CONNECTING,
        CONNECT_FAILED,
        CONNECT_SUCCESS
    }

    public enum NotifyMode {
        /** Tell the server so that pushes stop. */
        IN_NOTIFY,
        NOT_NOTIFY
    }

    /** Extras of the intent an incoming call sends through the pending intent. */
    public static final String CALLID = "ECDevice.CALLID";
    public static final String CALLER = "ECDevice.CALLER";

    private static Handler handler;
    private static boolean initialized;
    private static boolean loggedIn;
    private static Context appContext;
    /** Screen for incoming calls, sent by {@link #receiveCall(String)}. */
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
        appContext = context.getApplicationContext();
        if (!initialized) {
            initialized = true;
            callManager = new ECVoIPCallManager();
            setupManager = new ECVoIPSetupManager();
        }
        // onError is never called, unlike the real SDK, which reports a failed initialisation
        // through it.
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
        // Only these local checks decide the result; the real SDK authenticates with its server,
        // so a wrong but well-formed token would fail there but succeeds here.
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

    /**
     * Not an SDK call: what the service does when someone calls this account, for tests and runs
     * to trigger. While logged in with a pending intent set and no call in progress, it sends the
     * pending intent with {@link #CALLID} and {@link #CALLER} filled in; the call then waits for
     * acceptCall or rejectCall, or releaseCall when the caller hangs up.
     *
     * @return the id of the incoming call, or null when none can come in
     */
    public static String receiveCall(String caller) {
        if (!loggedIn || pendingIntent == null || callManager == null) {
            return null;
        }
        String callId = callManager.incoming();
        if (callId == null) {
            return null;
        }
        Intent call = new Intent();
        call.putExtra(CALLID, callId);
        call.putExtra(CALLER, caller);
        try {
            pendingIntent.send(appContext, 0, call);
        } catch (PendingIntent.CanceledException e) {
            callManager.clear();
            return null;
        }
        return callId;
    }

    public static void logout(NotifyMode mode, final OnLogoutListener listener) {
        // The mode is ignored and no server is told anything, so IN_NOTIFY stops no pushes here,
        // unlike the real SDK.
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
