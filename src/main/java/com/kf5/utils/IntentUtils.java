/*
 * Static launchers for activities and external apps: ticket detail, media viewers, the mail
 * composer and plain activity starts. External intents are checked with Utils.isIntentAvailable
 * before starting, so a missing handler yields a toast or nothing instead of an exception.
 */
package com.kf5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.kf5.create.ticket.TicketDetailActivity;
import com.kf5.entity.OrderDetails;
import com.kf5.view.MessageBox;
import com.norrelin.ui.R;

public final class IntentUtils {
    /**
     * Throws, so even reflective construction fails; only the static methods are meant to be used.
     */
    private IntentUtils() {
        throw new IllegalStateException("No instance!");
    }

    /**
     * Starts the activity only when details carries a non-empty custom id, which is passed as
     * ticket_id; viewId may be null. Any exception from starting is printed and swallowed.
     */
    public static void toOrderDetailActivity(Context context, OrderDetails details, @Nullable String viewId) {
        try {
            if (details != null && !TextUtils.isEmpty(details.getCustom_id())) {
                Intent intent = new Intent(context, TicketDetailActivity.class);
                intent.putExtra("ticket_id", details.getCustom_id());
                intent.putExtra("view_id", viewId);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void startPlayVideoIntent(Context context, String path) {
        wakeUpOtherAppsByIntent(context, path, "audio/" + "*");
    }


    /**
     * path is parsed as a URI exactly as given. When no app matches, a short toast is shown
     * instead.
     */
    public static void wakeUpOtherAppsByIntent(Context context, String path, String type) {
        Intent intent = new Intent();
        intent.setDataAndType(Uri.parse(path), type);
        intent.setAction(Intent.ACTION_VIEW);
        if (Utils.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未找到可用应用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * startSendEmailIntent:(启动系统发邮件界面). <br/>
     */
    public static void startSendEmailIntent(final Activity activity, final String email) {
        // A null activity or an empty address does nothing.
        if (activity == null || TextUtils.isEmpty(email)) {
            return;
        }
        // Asks for confirmation first. Only the OK button builds the mailto intent, after
        // dismissing the box, and it starts only if some app handles it.
        new MessageBox(activity).setTitle(activity.getString(R.string.reminder))
                .setMessage(activity.getString(R.string.send_email) + email)
                .setButton1(activity.getString(R.string.cancel), null)
                .setButton2(activity.getString(R.string.ok), new MessageBox.onClickListener() {
                    @Override
                    public void onClick(MessageBox messageBox) {
                        messageBox.dismiss();
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:" + email));
                        if (Utils.isIntentAvailable(activity, intent)) {
                            activity.startActivity(intent);
                        }
                    }
                }).show();
    }


    public static void startCommonIntentWithoutData(Context context, Class<? extends Activity> clazz) {
        // A null context is ignored; clazz is not checked.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }
}
