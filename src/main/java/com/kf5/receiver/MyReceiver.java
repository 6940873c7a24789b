/*
 * Handles push-service broadcasts, acting only on custom messages and opened notifications. A
 * custom message carries JSON in its extra whose "path" picks a branch. Chat messages post a
 * notification and raise the badge count, and a forced-logout message either opens the login
 * screen or posts a notification. Message-centre messages send a local count-refresh broadcast in
 * the foreground and post a notification in the background. An opened notification clears the
 * application's details list, then opens the chat tab, a ticket detail screen or the feedback list
 * by path, and both notification routes hand a launch PendingIntent to NotifyUtil.
 */
package com.kf5.receiver;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.kf5.app.UserApplication;
import com.kf5.utils.BadgerUtil;
import com.kf5.utils.LogUtils;
import com.kf5.utils.NotifyUtil;
import com.kf5.utils.Utils;
import com.norrelin.ui.LoginActivity;
import com.norrelin.ui.LookFeedBackActivity;
import com.norrelin.ui.MainActivity;
import com.norrelin.ui.MessageCentralListActivity;
import com.norrelin.ui.OrderDetailActivity;
import com.norrelin.ui.R;
import com.norrelin.ui.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Fixed NotifyUtil id for the forced-logout notice; chat notifications pass their chat id in
     * this same position.
     */
    private static final int FORCE_LOGIN_OUT_ID = 17;
    private static final int MESSAGE_CENTRAL_NOTIFICATION_ID = 18;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.printf(printBundle(bundle));
        LogUtils.printf("=====" + intent.getAction());
        String action = intent.getAction();
        // Registration and notification-received broadcasts fall through with no work.
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // A missing key, a null "data" object or bad JSON throws here and is only printed, so
            // that message is dropped.
            try {
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject extraJson = JSONObject.parseObject(extra);
                String path = extraJson.getString("path");
                // Example: {"path":"app.chat","data":{"chat_id":5,"content":"hi"}} posts a
                // notification with id 5 that opens MainActivity with chat_id 5, then raises the
                // badge by one.
                if (TextUtils.equals("app.chat", path)) {
                    JSONObject chatJson = extraJson.getJSONObject("data");
                    // fastjson's getIntValue yields 0 when chat_id is absent.
                    int chatId = chatJson.getIntValue("chat_id");
                    String content = chatJson.getString("content");
                    showNotification(content, chatId, context, MainActivity.class, false);
                    BadgerUtil.increaseBadgerNum(context);
                } else if (TextUtils.equals("app.been-elbow", path)) {
                    JSONObject chatJson = extraJson.getJSONObject("data");
                    String content = "";
                    if (chatJson.containsKey("content")) {
                        content = chatJson.getString("content");
                    }
                    // Missing, null and empty content all end up with the built-in default text.
                    if (TextUtils.isEmpty(content)) {
                        content = "您的KF5平台账号已经在其他地方登陆";
                    }
                    // If Utils.isApplicationBrought holds, the login screen opens at once unless
                    // Utils.isForeground reports the splash or login screen, so no second login
                    // screen is launched; otherwise the notice becomes a notification with
                    // isClearAll true that opens SplashActivity.
                    if (Utils.isApplicationBrought(context)) {
                        if (!Utils.isForeground(context, SplashActivity.class.getName()) && !Utils.isForeground(context, LoginActivity.class.getName())) {
                            Utils.startToLoginActivity(context, content, true);
                        }
                    } else {
                        showNotification(content, FORCE_LOGIN_OUT_ID, context, SplashActivity.class, true);
                    }
                } else if (TextUtils.equals("app.message", path) || TextUtils.equals("app.systemMessage", path)) {
                    Intent messageCountIntent = new Intent("com.kf5.chosen.MESSAGE_CENTRAL_GET_NUM_FILTER");
                    // In the foreground only the local count-refresh broadcast goes out; no
                    // notification is posted.
                    if (isAppForeground(context)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(messageCountIntent);
                    } else {
                        JSONObject msgJson = extraJson.getJSONObject("data");
                        String content = msgJson.getString("content");
                        // One message-centre notification, which the next message replaces; a
                        // ticket id would collide with chat ids and the forced-logout id.
                        NotifyUtil notifyUtil = new NotifyUtil(context, MESSAGE_CENTRAL_NOTIFICATION_ID);
                        // The request code is the uptime truncated to int; e.g. 3,000,000,000 ms
                        // wraps to -1,294,967,296, which is still a valid code, and codes that
                        // differ keep each PendingIntent separate.
                        int notifyID = (int) SystemClock.uptimeMillis();
                        Intent notifyIntent = new Intent(context, MessageCentralListActivity.class);
                        // NEW_TASK is required to start an activity from a receiver's non-activity
                        // context; CLEAR_TASK makes the list the only activity in its task.
                        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notifyIntent.putExtra("intent_source", "source_from_notification");
                        PendingIntent i = PendingIntent.getActivity(context, notifyID, notifyIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        notifyUtil.notify_normal_singline(i, R.mipmap.ic_launcher, content, "云客服", content, true,
                                true, false, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            // Runs for every opened notification, before the path is even parsed.
            UserApplication.getInstance().setDetails(new ArrayList<>());
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            try {
                JSONObject extraJson = JSONObject.parseObject(extra);
                String path = extraJson.getString("path");
                if (TextUtils.equals("app.chat", path)) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, MainActivity.class);
                    // CLEAR_TOP finishes any activities above an existing MainActivity and keeps
                    // the rest of the task, unlike the CLEAR_TASK used for posted notifications.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("tab_item", 2);
                    context.startActivity(mIntent);
                } else if (TextUtils.equals("app.ticket", path)) {
                    JSONObject msgJson = extraJson.getJSONObject("data");
                    // The ticket id stays a string end to end; a missing data object throws and is
                    // caught below.
                    String id = msgJson.getString("ticket_id");
                    Intent feedBackIntent = new Intent();
                    feedBackIntent.putExtra("ticket_id", id);
                    feedBackIntent.setClass(context, OrderDetailActivity.class);
                    feedBackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(feedBackIntent);
                } else if (TextUtils.equals("sdk.ticket", path)) {
                    Intent ticketIntent = new Intent();
                    ticketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ticketIntent.setClass(context, LookFeedBackActivity.class);
                    context.startActivity(ticketIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the log text one line per key; the notification id is read as int and the connection
     * flag as boolean because getString returns null for non-string values. A null bundle throws
     * inside the try and yields an empty string.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : bundle.keySet()) {
                if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * id serves twice, as the NotifyUtil id and as the chat_id extra; isClearAll goes to
     * NotifyUtil's last argument.
     */
    private void showNotification(String content, int id, Context context, Class clz, boolean isClearAll) {
        NotifyUtil notifyUtil = new NotifyUtil(context, id);
        int notifyID = (int) SystemClock.uptimeMillis();
        Intent i = new Intent(context, clz);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // MainActivity opens on the chat tab and shows the chat whose id the notification has.
        i.putExtra("chat_id", id);
        i.putExtra("tab_item", 2);
        // FLAG_UPDATE_CURRENT replaces the extras of a live PendingIntent with the same request
        // code and intent.
        PendingIntent pi = PendingIntent.getActivity(context, notifyID, i, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyUtil.notify_normal_singline(pi, R.mipmap.ic_launcher, content, "云客服", content, true, true, false, isClearAll);
    }

    /**
     * Returns true only when this package's process is in the foreground; a null list counts as
     * background. The list holds only this app's own processes, so the first entry alone tells
     * nothing.
     */
    private static boolean isAppForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            LogUtils.printf("runningAppProcessInfoList is null!");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfoList) {
            if (info.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts; a visible but not foreground process, for
                // instance, returns false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

}
