/*
 * Logs into the SDK with the fixed credentials in this class and listens for the connect result.
 * It builds a ClientUser from the class constants and stores it in YTXObjManager before starting
 * YTXSDKCoreHelper in force-login mode. The order matters because the helper reads that stored
 * user when it logs in, and it can do so inside the init call itself if the SDK is already
 * initialized. The receiver then hears every ACTION_SDK_CONNECT broadcast the helper sends.
 */
package com.kf5.ytx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.kf5.utils.LogUtils;
import com.kf5.ytx.utils.ToastUtil;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 初始化云通讯SDK
 */
public class YTXInitializer {

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_TOKEN = "YOUR_APP_TOKEN";
    private static final String USER_ID = "YOUR_USER_ID";
    private static final String PSW = "YOUR_PASSWORD";

    private static BroadcastReceiver sConnectReceiver;

    /**
     * Registers a single connect receiver on the application context, only on the first call.
     * Every connect broadcast after this is logged and shown as a toast.
     */
    public static void initYTXSDK(Context context){
        LogUtils.printf("初始化熔炼SDK");
        ClientUser clientUser = new ClientUser(USER_ID);
        clientUser.setAppKey(APP_KEY);
        clientUser.setAppToken(APP_TOKEN);
        clientUser.setLoginAuthType(ECInitParams.LoginAuthType.PASSWORD_AUTH);
        clientUser.setPassword(PSW);
        YTXObjManager.setClientUser(clientUser);
        YTXSDKCoreHelper.init(context, ECInitParams.LoginMode.FORCE_LOGIN);
        //注册广播监听器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(YTXSDKCoreHelper.ACTION_SDK_CONNECT);
        if (sConnectReceiver == null) {
            sConnectReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent != null){
                        // -1 is both the default when the extra is absent and the code the helper
                        // sends when the login parameters fail validation.
                        int error = intent.getIntExtra("error" , -1);
                        LogUtils.printf("这里收到了广播"+error);
                        ToastUtil.showMessage("这里是errorCode"+error);
                        if(TextUtils.equals(YTXSDKCoreHelper.ACTION_SDK_CONNECT,intent.getAction())){
                        }
                    }
                }
            };
            // Registering on the application context keeps the receiver alive after the caller's
            // own context is gone.
            context.getApplicationContext().registerReceiver(sConnectReceiver, intentFilter);
        }
    }

}
