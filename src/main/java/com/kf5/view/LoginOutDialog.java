/*
 * A process-wide alert dialog with one button, built on the application context and shown as an
 * overlay window so it can appear without an activity. getInstance lazily creates the single
 * instance. Callers chain setTitle, setMessage, setBtnText, setCancelable and
 * setOnBtnClickListener, then call show, which rebuilds the content each time from the stored
 * text. Pressing the button clears the singleton, dismisses the dialog and then calls the
 * listener, so the next getInstance builds a fresh dialog.
 */
package com.kf5.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.ui.R;

public class LoginOutDialog {
    private static LoginOutDialog instance;
    private Context mContext;
    private String btnText;
    private String title;
    private String message;
    private Dialog mAlertDialog;
    private LinearLayout mContentView;
    private TextView mTVTitle;
    private TextView mTVMessage;
    private LinearLayout mSingleBtn;
    private OnBtnClickListener mOnBtnClickListener;

    /**
     * The null check is repeated inside the class lock so that two threads racing here build only
     * one dialog. Only the application context of the argument is kept.
     */
    public static LoginOutDialog getInstance(Context context) throws Exception {
        if (instance == null) {
            synchronized (LoginOutDialog.class) {
                if (instance == null) {
                    instance = new LoginOutDialog(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private LoginOutDialog(Context context) {
        mContext = context;
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.message_box_layout, null);
        mTVTitle = (TextView) mContentView.findViewById(R.id.dialogTitle);
        mTVMessage = (TextView) mContentView.findViewById(R.id.dialogText);
        mAlertDialog = new Dialog(mContext, R.style.messagebox_style);
    }

    public LoginOutDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public LoginOutDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoginOutDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        mAlertDialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public LoginOutDialog setBtnText(String text) {
        this.btnText = text;
        return this;
    }

    public void show() {
        // While the dialog is already showing, the call does nothing, so text set in the meantime
        // does not appear.
        if ((mAlertDialog != null) && (!isShowing())) {
            // Title and message views are added back only when their text is non-empty, so with
            // neither set the dialog shows just the button.
            mContentView.removeAllViews();
            if (!TextUtils.isEmpty(title)) {
                mContentView.addView(mTVTitle);
                mTVTitle.setVisibility(View.VISIBLE);
                mTVTitle.setText(title);
            }
            if (!TextUtils.isEmpty(message)) {
                mContentView.addView(mTVMessage);
                mTVMessage.setVisibility(View.VISIBLE);
                mTVMessage.setText(message);
            }
            // A new button row is inflated on each show to replace the one removed above; a null
            // or empty button text falls back to the default label.
            mSingleBtn = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.message_box_single_btn, null);
            mContentView.addView(mSingleBtn);
            Button button = (Button) mSingleBtn.findViewById(R.id.dialogBtn);
            button.setOnClickListener(new ItemClickListener());
            if (!TextUtils.isEmpty(btnText)) {
                button.setText(btnText);
            } else {
                button.setText("确定");
            }
            mAlertDialog.setContentView(mContentView);
            Window window = mAlertDialog.getWindow();
            if (window != null){
                // An overlay window type is needed to show a dialog from a non-activity
                // context; it needs the overlay permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            mAlertDialog.show();
        }
    }

    private boolean isShowing() {
        return (mAlertDialog != null) && (mAlertDialog.isShowing());
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The singleton is cleared before the callback runs, so a getInstance call made inside
            // onBtnClick returns a new dialog and not this dismissed one.
            instance = null;
            dismiss();
            if(mOnBtnClickListener!=null){
                mOnBtnClickListener.onBtnClick();
            }
        }
    }

    public LoginOutDialog setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
        return this;
    }

    public interface OnBtnClickListener {
        void onBtnClick();
    }
}
