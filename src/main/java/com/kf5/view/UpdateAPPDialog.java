/*
 * Builds a single shared "update app" message dialog on the application context, configured
 * through chained setters and assembled when shown. Text setters only store values, while
 * setCancelable applies to the underlying Dialog at once. show() rebuilds the content view from
 * scratch on every call, adding the title, message and a one- or two-button row. A button that
 * triggers the update dismisses the dialog, clears the shared instance and opens the stored URL
 * with a view intent. Because dismiss() nulls the instance, the next getInstance() starts with
 * fresh state.
 */
package com.kf5.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf5.utils.ToastUtil;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

public class UpdateAPPDialog {
    public enum ButtonStyle {
        SINGLE_BTN,
        DOUBLE_BTN
    }

    private static UpdateAPPDialog INSTANCE;
    private Context mContext;
    private Dialog messageBox;
    private String title;
    TextView dialogTitle;
    TextView dialogText;
    private String message;
    private LinearLayout mainView;
    private LinearLayout singleBtn;
    private LinearLayout doubleBtn;
    private String leftBtnText;
    private String rightBtnText;
    private ButtonStyle mButtonStyle = ButtonStyle.SINGLE_BTN;
    private String url;

    /**
     * The title and message views are hidden until show() gives them text, and show() adds them
     * only when that text is non-empty.
     */
    private UpdateAPPDialog(Context context) {
        mContext = context;
        mainView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.message_box_layout, null);
        dialogTitle = (TextView) mainView.findViewById(R.id.dialogTitle);
        dialogText = (TextView) mainView.findViewById(R.id.dialogText);
        dialogText.setVisibility(View.GONE);
        dialogTitle.setVisibility(View.GONE);
        messageBox = new Dialog(context, R.style.messagebox_style);
    }

    /**
     * Double-checked locking creates the instance once. Only the first caller's context is used,
     * and it is converted to the application context, so later callers' contexts are ignored until
     * dismiss() resets the instance.
     */
    public static UpdateAPPDialog getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (UpdateAPPDialog.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpdateAPPDialog(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public UpdateAPPDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateAPPDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public UpdateAPPDialog setCancelable(boolean cancelable) {
        messageBox.setCancelable(cancelable);
        messageBox.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public UpdateAPPDialog setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
        return this;
    }

    public UpdateAPPDialog setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
        return this;
    }

    public UpdateAPPDialog setButtonStyle(ButtonStyle buttonStyle) {
        this.mButtonStyle = buttonStyle;
        return this;
    }

    public UpdateAPPDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A call while the dialog is visible returns immediately, so setters called in the meantime
     * take effect only on the next show.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        // After a back-press or outside-touch cancel, the instance survives and its views are
        // still attached. Clearing them first lets the title and text views be added again without
        // already having a parent.
        mainView.removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            mainView.addView(dialogTitle);
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            mainView.addView(dialogText);
            dialogText.setVisibility(View.VISIBLE);
            dialogText.setText(message);
        }
        switch (mButtonStyle) {
            case SINGLE_BTN:
                // In single-button style the only button shows leftBtnText and starts the update
                // instead of merely closing.
                singleBtn = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.message_box_single_btn, null);
                Button btn = (Button) singleBtn.findViewById(R.id.dialogBtn);
                btn.setText(leftBtnText);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleUpdateIntent();
                    }
                });
                mainView.addView(singleBtn);
                break;
            case DOUBLE_BTN:
                // In double-button style the left button only dismisses, and the right button
                // dismisses and opens the URL.
                doubleBtn = (LinearLayout) LinearLayout.inflate(mContext, R.layout.message_box_double_btn, null);
                Button left = (Button) doubleBtn.findViewById(R.id.dialogLeftBtn);
                Button right = (Button) doubleBtn.findViewById(R.id.dialogRightBtn);
                left.setText(leftBtnText);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                right.setText(rightBtnText);
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleUpdateIntent();
                    }
                });
                mainView.addView(doubleBtn);
                break;
        }
        messageBox.setContentView(mainView);
        Window window = messageBox.getWindow();
        if (window != null) {
            // Dialog is built on the application context, so it needs an overlay window type
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        messageBox.show();
    }

    private void dismiss() {
        if (messageBox != null && isShowing()) {
            messageBox.dismiss();
        }
        // Dropping the shared reference means the next getInstance() builds a new dialog,
        // discarding this one's title, message, style and URL.
        INSTANCE = null;
    }

    private boolean isShowing() {
        return messageBox != null && messageBox.isShowing();
    }

    /**
     * Dismisses first, so the dialog closes even when the URL is null or empty and nothing is
     * launched.
     */
    private void handleUpdateIntent() {
        dismiss();
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent();
            Uri uri = Uri.parse(url);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(uri);
            // The stored context is the application context, not an activity, so starting an
            // activity from it requires a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no installed activity can handle the URL, a toast is shown instead of calling
            // startActivity.
            if (Utils.isIntentAvailable(mContext, i)) {
                mContext.startActivity(i);
            } else {
                ToastUtil.showToast(mContext, "未找到匹配程序");
            }
        }
    }

}
