/*
 * On long click asks whether to copy the text and, on confirmation, copies it via Utils.copyText
 * and shows a short toast.
 */
package com.kf5.listener;

import android.content.Context;
import android.view.View;

import com.kf5.utils.Utils;
import com.kf5.view.MessageBox;

/**
 * 复制文本
 */
public class CopyTextListener extends BaseLongClickListener {
    private MessageBox messageBox;
    private String text;

    public CopyTextListener(Context context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    public boolean onLongClick(View v) {
        // The dialog is built once on the first long click and reused afterwards, so the text is
        // fixed at construction.
        if (messageBox == null) {
            messageBox = new MessageBox(context);
            messageBox.setTitle("温馨提示")
                    .setMessage("是否复制文本内容?")
                    .setButton1("取消", null)
                    .setButton2("复制", new MessageBox.onClickListener() {

                        @Override
                        public void onClick(MessageBox msgBox) {
                            msgBox.dismiss();
                            Utils.copyText(text, context);
                            showToast("已复制");
                        }
                    });
        }
        messageBox.show();
        // Returning true marks the long click as handled.
        return true;
    }
}
