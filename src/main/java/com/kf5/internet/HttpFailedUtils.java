/*
 * Turns a failed request's error status into a user action. A fixed set of codes sends the user to
 * the login screen with the message, 50000 reads the message as JSON and shows an update dialog,
 * and any other code shows the message as a toast. Every exception is caught and printed, so a bad
 * update payload shows nothing at all.
 */
package com.kf5.internet;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.kf5.utils.ToastUtil;
import com.kf5.utils.Utils;
import com.kf5.view.UpdateAPPDialog;

public class HttpFailedUtils {
    /**
     * Keys read from the JSON carried in the message for code 50000.
     */
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String FORCE = "force";

    /**
     * 处理请求失败返回值
     */
    public static void dealFailureResult(Context context, int errorStatus, String message) {
        try {
            switch (errorStatus) {
                // These codes all share one branch and pass true to startToLoginActivity.
                case 5002:
                case 5005:
                case 10003:
                case 20005:
                case 20006:
                case 20101:
                case 40001:
                    Utils.startToLoginActivity(context, message, true);
                    break;
                case 50000:
                    // Here the message is a JSON object, not display text.
                    updateApp(context, message);
                    break;
                default:
                    ToastUtil.showToast(context, message);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateApp(Context context, String message) {
        JSONObject json = JSONObject.parseObject(message);
        String title = "";
        String url = "";
        // Missing keys leave an empty title and url, and a prompt that is not forced.
        int force = 0;
        if (json.containsKey(TITLE)) {
            title = json.getString(TITLE);
        }
        if (json.containsKey(URL)) {
            url = json.getString(URL);
        }
        if (json.containsKey(FORCE)) {
            force = json.getIntValue(FORCE);
        }
        // force 1 gives a dialog that cannot be dismissed and has one button. Any other value
        // gives a cancelable dialog with a cancel button on the left and update on the right.
        if (force == 1) {
            UpdateAPPDialog.getInstance(context).setTitle("温馨提示").setMessage(title).setCancelable(false).setButtonStyle(UpdateAPPDialog.ButtonStyle.SINGLE_BTN).setLeftBtnText("更新").setUrl(url).show();
        } else {
            UpdateAPPDialog.getInstance(context).setTitle("温馨提示").setMessage(title).setCancelable(true).setButtonStyle(UpdateAPPDialog.ButtonStyle.DOUBLE_BTN).setLeftBtnText("取消").setRightBtnText("更新").setUrl(url).show();
        }
    }
}
