/*
 * Runs the email-and-password sign-in screen. It prefills the email and help address saved from an
 * earlier login, checks the three inputs and asks LoginActivityPresenter to log in. The presenter
 * reports back through onLoadResult. On success that saves the account and opens MainActivity; on
 * failure it clears the saved help address. The activity also toggles password visibility, forces
 * the keyboard open for the help address after a short delay, recolors the login button when its
 * focus changes and needs two back presses within two seconds to exit.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.entity.Account;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.HttpParamsUtils;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.response.LoginActivityResponseAPI;
import com.kf5.mvp.controller.presenter.LoginActivityPresenter;
import com.kf5.utils.Preferences;
import com.kf5.utils.StatusBarUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * @module 帐号密码登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener, LoginActivityResponseAPI {

    @Bind(R.id.email_address)
    EditText emailAdress;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.login_show_password_img)
    ImageView eyeImage;
    @Bind(R.id.help_address)
    EditText helpAdress;
    @Bind(R.id.help_layout)
    LinearLayout layout;
    @Bind(R.id.login)
    Button button;

    private LoginActivityPresenter loginActivityPresenter;


    /**
     * Shared timer for the delayed keyboard task; it is created in init and cancelled in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Set by the first back press and cleared two seconds later from a timer thread; a second
     * press while it is true finishes the activity.
     */
    boolean isExit;

    /**
     * Count of taps on the eye icon; its parity decides whether the password is shown or masked.
     */
    int i = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Binding must come before init, which reads emailAdress, helpAdress and button.
        ButterKnife.bind(this);
        loginActivityPresenter = new LoginActivityPresenter(activity, this);
        init();
        // Pan mode shifts the window so the focused field stays visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this, 25);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginActivityPresenter.resetRequest();
        // Cancelling discards a keyboard task that is still pending, so it cannot run after the
        // screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void init() {
        TextView textView= (TextView) findViewById(R.id.login_company_info);
        // The current year, converted to a string, fills the format specifier in company_infos.
        String result = String.format(getString(R.string.company_infos),Calendar.getInstance().get(Calendar.YEAR)+"");
        textView.setText(result);
        Account account = Preferences.getAccount(LoginActivity.this);
        if (account!=null){
            if (!TextUtils.isEmpty(account.getEmail())) {
                emailAdress.setText(account.getEmail());
            }
            if (!TextUtils.isEmpty(account.getAddress())) {
                helpAdress.setText(account.getAddress());
                helpAdress.setHint("");
            }
        }
        timer = new Timer();
        // The login button is the only view given this focus listener; onFocusChange recolors its
        // text.
        button.setOnFocusChangeListener(this);
    }

    /**
     * 验证输入
     *
     * @return 验证结果
     */
    private boolean checkUser() {
        // Inputs are checked in order and only the first empty or invalid one is reported, so each
        // attempt shows at most one toast.
        String mAccount = emailAdress.getText().toString().trim();
        String mPassword = password.getText().toString().trim();
        String helpAddress = helpAdress.getText().toString().trim();
        if (TextUtils.equals(mAccount, "")) {
            showToast(getString(R.string.email_address_null));
            return false;
        } else if (TextUtils.equals(mPassword, "")) {
            showToast(getString(R.string.password_null));
            return false;
        } else if (TextUtils.equals(helpAddress, "")) {
            showToast(getString(R.string.help_address_null));
            return false;
        } else if (!HttpAPI.isCorrectUrl(helpAddress)) {
            showToast("平台地址格式不正确");
            return false;
        } else {
            // The help address is saved before the login request is sent; onLoadResult resets it
            // to an empty string if the login fails.
            Preferences.saveHelpAddress(LoginActivity.this, helpAddress);
            return true;
        }

    }

    @OnClick({R.id.login_show_password_img, R.id.login, R.id.help_layout})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.login: // 登录
                if (checkUser()) {
                    login();
                }
                break;
            case R.id.login_show_password_img: // 密码显示或隐藏
                // Odd counts mask the password and even counts show it. The first tap (i = 1) sets
                // the password input type and the second tap (i = 2) sets plain text.
                i++;
                if (i % 2 == 0) {
                    eyeImage.setImageResource(R.mipmap.login_eye_icon_1);
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    eyeImage.setImageResource(R.mipmap.login_eye_icon);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back after the last
                // character.
                password.setSelection(password.getText().length());
                break;
            case R.id.help_layout: // 平台模块改成输入框模式
                helpAdress.setSelection(helpAdress.getText().toString().length());
                // Forces the soft keyboard open for helpAdress 300 ms after the tap, running on
                // the shared timer's background thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) LoginActivity.this.getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(helpAdress, InputMethodManager.SHOW_FORCED);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }, 300);
                break;
        }
    }

    private void login() {
        // TreeMap keeps the parameters sorted by key, so password comes before username in the map
        // handed to getMapParams.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("username", emailAdress.getText().toString().trim());
        map.put("password", password.getText().toString().trim());
        // Resets the presenter's previous request before starting a new one that shows a progress
        // dialog.
        loginActivityPresenter.resetRequest();
        loginActivityPresenter.login(HttpSubscriber.HttpRequestType.requestTypeWithDialog("正在登录..."), HttpParamsUtils.getMapParams(map));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 双击返回退出系统
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here, so the default back handling never runs; leaving the
            // screen only happens through exitBy2Click.
            exitBy2Click();
            return true;
        }
        return super.onKeyUp(keyCode, event);

    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            showToast(getString(R.string.exit_by_two_click));
            // A fresh Timer clears the flag after 2000 ms, so two presses more than two seconds
            // apart each show the hint again.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000);// 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login:
                if (hasFocus) {
                    button.setTextColor(Color.WHITE);
                } else {
                    button.setTextColor(getResources().getColor(R.color.login_text_color));
                }
                break;
        }
    }


    /**
     * 登录结果
     * @param resultCode
     */
    @Override
    public void onLoadResult(int resultCode, String resultMessage) {
        try {
            // Code 0 is success; any other code goes with its message to HttpFailedUtils.
            if (resultCode == 0) { // 登录
                // Email and address are read from the fields again at the moment the result
                // arrives.
                loginActivityPresenter.saveAccount(emailAdress.getText().toString().trim(), helpAdress.getText().toString().trim());
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                // Passes a need_broadcast extra set to true for MainActivity to read.
                intent.putExtra("need_broadcast",true);
                startActivity(intent);
                finish();
            } else { // 失败处理
                // Clearing the saved help address undoes the save made in checkUser.
                Preferences.saveHelpAddress(LoginActivity.this, "");
                HttpFailedUtils.dealFailureResult(activity,resultCode,resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
