/*
 * Shows bottom action sheets for two user choices. One offers two ways to call a contact. The
 * first is an in-app network call through YTXVoIPManager, listed only when the stored phone config
 * allows outbound calls. The second is the system dialer with the number filled in. The other
 * sheet offers two offline options, and both forward the tapped item to the caller's listener. A
 * null activity shows nothing.
 */
package com.kf5.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kf5.view.ActionSheetDialog;
import com.kf5.ytx.YTXVoIPManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class ActionSheetDialogUtils {

    public static void showActionSheetToMakeCallAndYTX(final Activity activity, final String phone, final String accountId, final String nickName) {
        if (activity == null) {
            return;
        }

        ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(activity).builder().setCancelable(true).setCancelOnTouchOutside(true);
        // 隐藏云通讯呼叫
        if (Preferences.getPhoneConfig(activity).isAllowOutbound()) {
            mActionSheetDialog.addSheetItem("网络电话拨打", ActionSheetDialog.SheetItemColor.Blue,
                    which -> YTXVoIPManager.callVoIPAction(activity, ECVoIPCallManager.CallType.DIRECT, accountId, nickName, phone, false));

        }
        mActionSheetDialog.addSheetItem("系统电话拨打", ActionSheetDialog.SheetItemColor.Blue,
                which -> {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // confirms the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    activity.startActivity(intent);
                });
        mActionSheetDialog.show();
    }

    public static void showActionSheetToOffline(final Activity activity, final ActionSheetDialog.OnSheetItemClickListener sheetClickListener) {
        if (activity == null) {
            return;
        }
        new ActionSheetDialog(activity).builder().setCancelable(true).setCancelOnTouchOutside(true)
                .addSheetItem("仅当前端设为离线", ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            // Both items call the same listener, so the caller tells them apart by
                            // the which value it receives; with a null listener a tap only closes
                            // the sheet.
                            if (sheetClickListener != null) {
                                sheetClickListener.onClick(which);
                            }
                        }).addSheetItem("所有端设为离线", ActionSheetDialog.SheetItemColor.Blue,
                which -> {
                    if (sheetClickListener != null) {
                        sheetClickListener.onClick(which);
                    }
                }).show();
    }
}
