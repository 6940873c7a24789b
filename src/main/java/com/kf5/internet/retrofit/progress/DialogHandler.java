/*
 * Shows and dismisses a single progress dialog in response to handler messages. Callers can post
 * show or dismiss requests from any thread, and they run on the looper of the thread that built
 * this handler, which is what the implicit no-argument Handler constructor uses. A show message
 * builds the dialog lazily and ignores repeats while one exists. A dismiss message closes the
 * dialog and clears the field, so a later show builds a fresh one. When the handler is cancelable,
 * cancelling the dialog calls the HttpCancelListener.
 */
package com.kf5.internet.retrofit.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kf5.internet.retrofit.listener.HttpCancelListener;
import com.kf5.view.ProgressDialog;

public class DialogHandler extends Handler {

    /**
     * Message codes read from msg.what in handleMessage; any other code is ignored.
     */
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;
    private Context context;
    private ProgressDialog progressDialog;
    private HttpCancelListener cancelListener;
    private boolean cancelable;
    private String content;

    public DialogHandler(Context context, boolean cancelable, String content, HttpCancelListener cancelListener) {
        this.context = context;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
        this.content = content;
    }


    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            if (cancelable) {
                progressDialog.setCancelAble(true);
            } else {
                progressDialog.setCancelAble(false);
            }
            if (!TextUtils.isEmpty(content)) {
                progressDialog.setText(content);
            }
            // The cancel listener is registered only when the dialog is cancelable, so a
            // non-cancelable dialog never dereferences cancelListener.
            if (cancelable) {
                progressDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface CoreErrors) {
                        cancelListener.onCancelHttpRequest();
                    }
                });
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        }
    }


    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissDialog();
                break;
        }
    }
}
