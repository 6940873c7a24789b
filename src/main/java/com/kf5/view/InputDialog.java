/*
 * A centred modal dialog with a title, one text field and cancel and confirm buttons, built only
 * through the nested Builder. The Builder constructor inflates the layout and creates the Dialog,
 * and its setters change those views directly. Its show method sizes the window, adds the focus,
 * keyboard and Enter handlers, and then displays the dialog. Confirm and Enter both go through
 * callbackSearchKey, which refuses empty text with a toast and otherwise dismisses and hands the
 * text on. Cancel hides the soft keyboard first and closes the dialog 200 ms later.
 */
package com.kf5.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.kf5.utils.ToastUtil;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

public class InputDialog {
    private Context mContext;
    private Dialog mDialog;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;
    private EditText mETContent;

    /**
     * Private, so instances come only from Builder, which reads and sets these view fields
     * directly as a nested class.
     */
    private InputDialog(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.input_layout, null);
        tvTitle = (TextView) view.findViewById(R.id.input_layout_title);
        tvCancel = (TextView) view.findViewById(R.id.input_layout_cancel);
        tvConfirm = (TextView) view.findViewById(R.id.input_layout_confirm);
        mETContent = (EditText) view.findViewById(R.id.input_layout_et);
        mDialog = new Dialog(mContext, R.style.messagebox_style);
        mDialog.setContentView(view);
    }


    /**
     * Each setter returns the same Builder for chaining and applies its setting at once to the one
     * InputDialog it owns, so show can follow any subset of setters.
     */
    public static class Builder {
        private InputDialog mInputDialog;
        private OnConfirmClickListener mOnConfirmClickListener;

        public Builder(Context context) {
            mInputDialog = new InputDialog(context);
        }

        public Builder setCancelClickListener(final OnCancelClickListener mOnCancelClickListener) {
            mInputDialog.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final EditText editText = mInputDialog.mETContent;
                    Utils.hideSoftInput(editText.getContext(), editText);
                    // Dismissing and calling back only after 200 ms lets the keyboard hide while
                    // the dialog window still exists; the optional listener runs after the
                    // dismiss.
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (mOnCancelClickListener != null) {
                                mOnCancelClickListener.onCancelClick();
                            }
                        }
                    }, 200);
                }
            });
            return this;
        }

        /**
         * An empty or null title sets the title view to GONE, and a later call with text sets the
         * text but does not make the view visible again.
         */
        public Builder setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                mInputDialog.tvTitle.setVisibility(View.GONE);
            } else {
                mInputDialog.tvTitle.setText(title);
            }
            return this;
        }

        /**
         * Until this is called the confirm button has no click handler, though after show the
         * Enter key still submits through callbackSearchKey.
         */
        public Builder setConfirmClickListener(OnConfirmClickListener listener) {
            mOnConfirmClickListener = listener;
            mInputDialog.tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbackSearchKey(view.getContext());
                }
            });
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mInputDialog.mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setETHint(String hint) {
            mInputDialog.mETContent.setHint(hint);
            return this;
        }

        public Builder setETHint(int stringId) {
            mInputDialog.mETContent.setHint(stringId);
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            mInputDialog.tvConfirm.setText(text);
            return this;
        }

        public Builder setPositiveBtnText(int stringId) {
            mInputDialog.tvConfirm.setText(stringId);
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            mInputDialog.tvCancel.setText(text);
            return this;
        }

        public Builder setNegativeBtnText(int stringId) {
            mInputDialog.tvCancel.setText(stringId);
            return this;
        }

        public Builder setETInputType(int inputType) {
            mInputDialog.mETContent.setInputType(inputType);
            return this;
        }

        public void show() {
            Window window = mInputDialog.mDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams mWindowParams = window.getAttributes();
                mWindowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                // Width is four fifths of the display width in integer arithmetic, so a
                // 1080-pixel-wide display gives 864.
                mWindowParams.width = Utils.getDisplayWidth(mInputDialog.mContext) * 4 / 5;
                mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(mWindowParams);
            }
            // Focus is requested only once the dialog is on screen, and the keyboard waits a
            // further 200 ms after focus before it opens.
            mInputDialog.mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    final EditText editText = mInputDialog.mETContent;
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showSoftInput(editText.getContext(), editText);
                        }
                    }, 200);
                }
            });
            mInputDialog.mETContent.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Enter submits like the confirm button. The listener returns false, so the
                    // key still reaches the EditText; it submits only on key up.
                    if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        callbackSearchKey(view.getContext());
                    }
                    return false;
                }
            });
            // An exception from showing the dialog is printed and does not reach the caller, and
            // the dialog then stays hidden.
            try {
                mInputDialog.mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Used by both the cancel and confirm paths; an exception from dismiss is only printed.
         */
        private void dismiss() {
            try {
                mInputDialog.mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The text is read untrimmed, so input made only of spaces counts as non-empty. An empty
         * field shows a toast and leaves the dialog open.
         */
        private void callbackSearchKey(Context context) {
            String value = mInputDialog.mETContent.getText().toString();
            if (TextUtils.isEmpty(value)) {
                ToastUtil.showToast(context, "内容不能为空");
            } else {
                dismiss();
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onConfirmClick(value);
                }
            }
        }


        public interface OnCancelClickListener {
            public void onCancelClick();
        }


        public interface OnConfirmClickListener {
            public void onConfirmClick(String value);
        }
    }


}
