/*
 * Shows a splash layout, then after a three-second delay picks the next screen. A first launch
 * opens NewerGuideActivity with "need_login" set to true. Otherwise, if a help address is stored
 * and the network is usable, a presenter fetches user settings and reports back through onSuccess
 * (main screen) or onFailure (login); every other case goes to login. onDestroy cancels the
 * pending delayed task and releases HTTP resources only if a request was started.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.mvp.api.response.SplashActivityResponseAPI;
import com.kf5.mvp.controller.presenter.SplashActivityPresenter;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;

public class SplashActivity extends Activity implements SplashActivityResponseAPI {

    private SplashActivityPresenter splashActivityPresenter;
    /**
     * Set only on the request path; onDestroy reads it to decide whether HttpAPI.releaseResource
     * is needed.
     */
    private boolean isSendRequest;
    private Activity activity;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;
        // The delayed Runnable is removed in onDestroy, so it does not start another screen
        // after the user has left.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Preferences.getIsFirst(activity)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, NewerGuideActivity.class);
                    intent.putExtra("need_login", true);
                    startActivity(intent);
                    finish();
                }else{
                    if(!TextUtils.isEmpty(Preferences.getHelpAddress(activity))){
                        if(Utils.isNetworkUable(activity)){
                            try{
                                // Set before the presenter is built, so onDestroy still releases
                                // resources even if construction or getUserSettings throws.
                                isSendRequest = true;
                                splashActivityPresenter = new SplashActivityPresenter(activity, SplashActivity.this);
                                splashActivityPresenter.getUserSettings();
                            }catch(Exception ex){
                                ex.printStackTrace();
                                startToLoginActivity();
                            }
                        }else{
                            startToLoginActivity();
                        }
                    }else {
                        startToLoginActivity();
                    }
                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if(isSendRequest)HttpAPI.releaseResource();
    }

    /**
     * Implements SplashActivityResponseAPI; the presenter was given this activity as that
     * interface, and success leads to MainActivity.
     */
    @Override
    public void onSuccess() {
        startActivity(new Intent(activity , MainActivity.class));
        finish();
    }

    @Override
    public void onFailure() {
        startToLoginActivity();
    }

    /**
     * Every route out of the splash calls finish(), so Back from the next screen does not return
     * here.
     */
    private void startToLoginActivity(){
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
