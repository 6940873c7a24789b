/*
 * Dialog-styled screen that shows a voice-to-text failure message, using the intent's message or a
 * default text when it is empty. It closes itself after 2000 ms or when its single button is
 * pressed.
 */
package com.norrelin.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 转文字失败提示界面
 */
public class ConvertVoiceToTextFailureActivity extends FragmentActivity {

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String message = getIntent().getStringExtra("message");
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message_box_layout, null);
        LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message_box_single_btn, null);
        linearLayout.addView(child);
        setContentView(linearLayout);
        timer = new Timer();
        // The timer task runs on the timer's own thread and calls finish after two seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
        TextView tvTitle = (TextView) findViewById(R.id.dialogTitle);
        tvTitle.setText("温馨提示");
        tvTitle.setVisibility(View.VISIBLE);
        TextView tvMessage = (TextView) findViewById(R.id.dialogText);
        tvMessage.setText(TextUtils.isEmpty(message) ? "转文字失败！" : message);
        Button btn = (Button) findViewById(R.id.dialogBtn);
        btn.setText("确定");
        btn.setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling here stops the pending task when the button closes the screen first; finish
        // may also run from the timer thread.
        timer.cancel();
    }

}
