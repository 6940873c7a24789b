/*
 * Shows the app's confirmation and tip dialogs on MessageBox and carries out the logout,
 * cache-clearing and chat-closing choices. The generic tip helpers only forward button clicks to
 * caller listeners, defaulting empty labels to Chinese cancel or OK text. The fixed dialogs do
 * their own work after the user confirms. Logout ties several pieces together: it resets stored
 * account state, unregisters the push device token on the server when online, and then reaches
 * toLogin, which ends the activity and opens the login screen.
 */
package com.kf5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.kf5.app.UserApplication;
import com.kf5.cache.HttpCacheManager;
import com.kf5.entity.Account;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.model.service.GlobalVariable;
import com.kf5.view.MessageBox;
import com.norrelin.ui.LoginActivity;
import com.norrelin.ui.MainActivity;
import com.norrelin.ui.R;

import java.io.File;
import java.util.TreeMap;

public class MessageBoxUtils {
    private MessageBoxUtils() {
    }

    /**
     * Button callback under the name BaseSendHolder uses; it forwards onClick.
     */
    public interface MessageboxListener extends MessageBox.onClickListener {
        /**
         * This is the single abstract method, so a lambda can implement the interface; the default
         * onClick below routes every click to it.
         */
        void doSomethingAfterButtonClick(MessageBox messageBox);

        @Override
        default void onClick(MessageBox messageBox) {
            doSomethingAfterButtonClick(messageBox);
        }
    }

    /**
     * A null activity does nothing; all logout work happens only after the user presses OK.
     */
    public static void showLoginOutDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        new MessageBox(activity).setTitle(activity.getString(R.string.reminder)).setMessage(activity.getString(R.string.wetheir_login_out))
                .setButton1(activity.getString(R.string.cancel), null).setButton2(activity.getString(R.string.ok), new MessageBox.onClickListener() {
            @Override
            public void onClick(MessageBox messageBox) {
                // The steps run in this order: cache cleared, box dismissed, saved account
                // replaced by one that keeps only address and email, private chat ids cleared.
                HttpCacheManager.getInstance().clearCache();
                messageBox.dismiss();
                Account account = Preferences.getAccount(activity);
                Account account1 = new Account();
                account1.setAddress(account.getAddress());
                account1.setEmail(account.getEmail());
                Preferences.saveAccount(account1, activity);
                UserApplication.getInstance().clearPrivateChatIdList();
                // Online, the server is asked to delete this device's push token, identified by
                // the JPush registration id, the user id and type ANDROID. toLogin runs in the
                // subscriber callback, while the MainActivity IM logout is called right away
                // without waiting for that reply. Offline, toLogin runs at once.
                if (Utils.isNetworkUable(activity)) {
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("device_token", JPushInterface.getRegistrationID(activity));
                    params.put("user_id", Preferences.getUser(activity).getUser_id() + "");
                    params.put("type", "ANDROID");
                    HttpAPI.getInstance(activity).deleteToken(new HttpSubscriber(activity, (result, isShowError) -> toLogin(activity), new HttpSubscriber.HttpRequestType(HttpSubscriber.NotifyType.SHOW_DIALOG, "正在退出...")), activity, params);
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).setIMAgentLoginOut();
                    }
                } else {
                    toLogin(activity);
                }
            }

        }).show();
    }

    /**
     * Finishes the current activity, overwrites the stored auth and starts LoginActivity.
     */
    private static void toLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
        Preferences.saveAuth(activity, "");
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Clears the HTTP cache and deletes the SAVE_HEAD path. The success toast and the clearing of
     * textView happen only when FileUtils.deleteFile reports true.
     */
    public static void showClearCacheDialog(final Activity activity, final TextView textView) {
        if (activity == null) {
            return;
        }
        new MessageBox(activity).setTitle(activity.getString(R.string.reminder)).setMessage(activity.getString(R.string.delete_cache))
                .setButton1(activity.getString(R.string.cancel), null).setButton2(activity.getString(R.string.ok), new MessageBox.onClickListener() {
            @Override
            public void onClick(MessageBox messageBox) {
                messageBox.dismiss();
                HttpCacheManager.getInstance().clearCache();
                File file = new File(GlobalVariable.SAVE_HEAD);
                if (FileUtils.deleteFile(file)) {
                    Toast.makeText(activity, activity.getString(R.string.clear_suc), Toast.LENGTH_SHORT).show();
                    if (textView != null) {
                        textView.setText("");
                    }
                }
            }
        }).show();
    }


    /**
     * The delete button dismisses the box before forwarding to clickListener, so the listener
     * receives an already dismissed box.
     */
    public static void showCloseChatDialog(Activity activity, final MessageBox.onClickListener clickListener) {
        if (activity == null) {
            return;
        }
        new MessageBox(activity).setTitle("温馨提示").setMessage("是否删除当前对话?")
                .setButton1("取消", null).setButton2("删除", new MessageBox.onClickListener() {


            @Override
            public void onClick(MessageBox messageBox) {
                messageBox.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(messageBox);
                }
            }
        }).show();
    }

    /**
     * Shortcut with no custom button label.
     */
    public static void showTipDialogWithoutOperation(Context context, String message) {
        showTipDialogWithoutOperation(context, message, null);
    }

    /**
     * Shows one button with no action; a null or empty oneBtnStr shows 确定.
     */
    public static void showTipDialogWithoutOperation(Context context, String message,
                                                     String oneBtnStr) {
        if (null == context) {
            return;
        }
        new MessageBox(context).setTitle("温馨提示").setMessage(message)
                .setButton1(TextUtils.isEmpty(oneBtnStr) ? "确定" : oneBtnStr, null).show();
    }

    /**
     * 提示对话框、显示两个带操作事件的按钮
     *
     * @param message     提示信息
     * @param oneBtnEvent 按钮一点击事件
     * @param twoBtnEvent 按钮二点击事件
     */
    public static void showTipDialogWithTwoBtnOperations(Context context, String message,
                                                         MessageBox.onClickListener oneBtnEvent, String oneBtnStr,
                                                         MessageBox.onClickListener twoBtnEvent, String twoBtnStr) {
        // Unlike the other overloads, the title comes from R.string.reminder and the labels are
        // used as given, with no defaults. Both wrappers only forward to the events, skipping
        // nulls, and never dismiss the box themselves.
        if (null == context) {
            return;
        }

        new MessageBox(context).setTitle(context.getString(R.string.reminder)).setMessage(message)
                .setButton1(oneBtnStr, messageBox -> {
                    if (null != oneBtnEvent) {
                        oneBtnEvent.onClick(messageBox);
                    }
                }).setButton2(twoBtnStr, messageBox -> {
            if (null != twoBtnEvent) {
                twoBtnEvent.onClick(messageBox);
            }
        }).show();
    }


    /**
     * 提示框、只显示一个带操作事件的按钮（默认显示确定）
     *
     * @param message 提示信息
     * @param event   按钮一点击事件
     */
    public static void showTipDialogWithOneBtnOperations(Context context, String message,
                                                         MessageBox.onClickListener event) {
        // Delegates with a null label, so the button reads 确定.
        showTipDialogWithOneBtnOperations(context, message, event, null);
    }

    /**
     * 提示框、只显示一个带操作事件的按钮
     *
     * @param message 提示信息
     * @param event   按钮一点击事件
     * @param oneBtn  按钮一显示内容
     */
    public static void showTipDialogWithOneBtnOperations(Context context, String message,
                                                         MessageBox.onClickListener event,
                                                         String oneBtn) {
        // The click wrapper forwards to event only when it is non-null and does not dismiss the
        // box.
        if (null == context) {
            return;
        }
        new MessageBox(context).setTitle("温馨提示").setMessage(message)
                .setButton1(TextUtils.isEmpty(oneBtn) ? "确定" : oneBtn, messageBox -> {
                    if (null != event) {
                        event.onClick(messageBox);
                    }
                }).show();
    }


    /**
     * 提示对话框、显示两个带操作事件的按钮
     *
     * @param message     提示信息
     * @param twoBtnEvent 按钮二点击事件
     */
    public static void showTipDialogWithTwoBtnOperations(Context context, String message,
                                                         MessageBox.onClickListener twoBtnEvent) {
        // Delegates with 取消 and 确定 as the labels.
        showTipDialogWithTwoBtnOperations(context, message, "取消", "确定", twoBtnEvent);
    }


    public static void showTipDialogWithTwoBtnOperations(Context context, String message, String oneBtnStr,
                                                         String twoBtnStr, MessageBox.onClickListener twoBtnEvent) {
        // The first button has no action, and empty labels fall back to 取消 and 确定. Only the second
        // button forwards to twoBtnEvent.
        if (null == context) {
            return;
        }
        new MessageBox(context).setTitle("温馨提示").setMessage(message)
                .setButton1(TextUtils.isEmpty(oneBtnStr) ? "取消" : oneBtnStr, null)
                .setButton2(TextUtils.isEmpty(twoBtnStr) ? "确定" : twoBtnStr, messageBox -> {
                    if (null != twoBtnEvent) {
                        twoBtnEvent.onClick(messageBox);
                    }
                }).show();
    }
}
