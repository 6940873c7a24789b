/*
 * Base for the app's screens. onCreate stores the activity reference, sets the subclass's layout,
 * creates the progress dialog and only then calls setUpInitializationData, so subclasses can rely
 * on the views and the dialog being ready there. It also tints the status bar on every
 * setContentView, releases HttpAPI resources on destroy, and offers dialog, toast, network and
 * navigation helpers.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.utils.StatusBarUtil;
import com.kf5.utils.Utils;
import com.kf5.view.ProgressDialog;

public abstract class BaseActivity extends FragmentActivity {

    public Activity activity;

    public static final int HTTP_OK = 0;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that helpers and subclasses using activity see a non-null value.
        activity = this;
        setContentView(getLayoutId());
        // The dialog is created before setUpInitializationData because subclasses call showDialog
        // from it.
        initDialog();
        setUpInitializationData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applies the status bar color after every layout change, including the one made in
        // onCreate.
        setStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Errors while releasing are printed and do not stop the activity from being
            // destroyed.
            HttpAPI.releaseResource();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将获取布局和代码分开
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据（子类可根据情况调用）
     */
    protected void setUpInitializationData() {

    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(activity, Color.parseColor("#01aef0"), 0);
    }

    /**
     * 初始化等待框
     */
    public void initDialog() {
        dialog = new ProgressDialog(this);
    }

    /**
     * 显示等待框
     *
     * @param msg 展示的提示语
     */
    public void showDialog(String msg) {
        // Calls made before initDialog are ignored.
        if (null == dialog) {
            return;
        }
        // Text is set only when the dialog is newly shown. While it is already showing, a new msg
        // is ignored, and an empty msg keeps the current text.
        if (!dialog.isShowing()) {
            dialog.show();
            if (!TextUtils.isEmpty(msg)) {
                dialog.setText(msg);
            }
        }
    }

    /**
     * 关闭等待框
     */
    public void closeDialog() {
        if (null == dialog) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 短提示
     *
     * @param str 展示的信息
     */
    public void showToast(String str) {
        // Prefixing an empty string turns a null argument into the text "null" instead of failing.
        Toast.makeText(activity, "" + str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 网络是否可用
     *
     * @return 网络是否可用
     */
    protected boolean isNetWorkInvaliable() {
        return Utils.isNetworkUable(activity);
    }

    /**
     * 跳转到其他界面，无extras
     *
     * @param clazz Class
     */
    protected void startActivityWithoutExtras(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }
}
