/*
 * Shows a one-button message dialog as a full activity, assembled from two inflated layouts. The
 * text comes from the "message" extra, falling back to a built-in notice. The button finishes the
 * activity, first starting LoginActivity in a fresh task when the need_login extra is true.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ForceLoginOutActivity extends FragmentActivity {
    public static final String NEED_LOGIN = "need_login";
    private static final String default_tips="您的KF5平台账号已经在其他地方登陆";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tips = getIntent().getStringExtra("message");
        // Defaults to false when the extra is absent, so the button then only closes this screen.
        boolean need_login=getIntent().getBooleanExtra(NEED_LOGIN,false);
        LinearLayout mLlRoot = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message_box_layout, null);
        LinearLayout childView=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.message_box_single_btn, null);
        mLlRoot.addView(childView);
        setContentView(mLlRoot);
        TextView textTitle = (TextView) findViewById(R.id.dialogTitle);
        textTitle.setText("温馨提示");
        textTitle.setVisibility(View.VISIBLE);
        TextView textMessage = (TextView) findViewById(R.id.dialogText);
        // A missing or empty "message" extra shows default_tips instead.
        textMessage.setText(TextUtils.isEmpty(tips)?default_tips:tips);
        Button btn = (Button) findViewById(R.id.dialogBtn);
        btn.setText("确定");
        btn.setOnClickListener(view -> {
            if(need_login){
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the activities already in the task,
                // leaving login as the only screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(intent);
            }
            this.finish();
        });
    }
}
