/*
 * Wraps the ECDevice lifecycle in one lazily created instance that serves as the SDK's init,
 * connect and logout listener. init records the login mode and application context, then either
 * starts SDK initialization or calls onInitialized directly; onInitialized builds ECInitParams
 * from the user in YTXObjManager and logs in. Results go out as broadcasts: ACTION_SDK_CONNECT
 * carries an "error" code for each connect state, a validation failure or an init error,
 * ACTION_KICK_OFF signals a kick-off and ACTION_LOGOUT signals logout. The connection state and
 * kick-off flag stay on the instance for the static getters. init must run before any callback,
 * because the callbacks send broadcasts through the stored context.
 */
package com.kf5.ytx;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.kf5.utils.LogUtils;
import com.kf5.ytx.ui.VoIPCallActivity;
import com.kf5.ytx.utils.ToastUtil;
import com.norrelin.ui.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/**
 * 云通讯SDK帮助类<br>
 * ECDevice --- SDK提供的开放API
 */
public class YTXSDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener, ECDevice.OnLogoutListener {
    /**
     * 接收SDK回调通知广播
     */
    public static final  String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    /**
     * 接收SDK逻辑消息广播
     */
    public static final String ACTION_SDK_FRIEND_NUM = "com.yuntongxun.Intent_Action_FRIEND_MSG";

    /**
     * 被顶广播通知
     */
    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_Action_KICK_OFF";
    /**
     * 注销广播
     */
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECLogout";
    /** 
     * 初始化SDK错误 
     */
    public static final int ERRO_CODE_INIT = -3;

    /**
     * Created on the first getInstance call, so the SDK callbacks and the static methods all read
     * and write the same fields.
     */
    private static YTXSDKCoreHelper sInstance;
    
    /**
     * Set to CONNECTING by init before the SDK reports anything, overwritten by
     * onConnectState, and reset to CONNECT_FAILED by onLogout.
     */
    private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
    /** 注册参数 */
    private ECInitParams mInitParams;
    
    /**
     * Overwritten by every init call; the one-argument init passes AUTO, while the explicit
     * overload passes whatever mode the caller chooses.
     */
    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;
    private Context mContext;
    
    private YTXSDKCoreHelper() {
    	
    }
    /**
     * 单例实例化
     */
    public static YTXSDKCoreHelper getInstance() {
    	if(sInstance == null) {
    		sInstance = new YTXSDKCoreHelper();
    	}
    	return sInstance;
    }

    public static final int WHAT_SHOW_PROGRESS = 0x101A;
    public  static final int WHAT_CLOSE_PROGRESS = 0x101B;

    private Handler handler;
    public synchronized  void setHandler(Handler handler){
        this.handler = handler;
    }

    /**
     * Set only in onConnectState on a kick-off, and cleared by init and release.
     */
    private boolean mKickOff = false;

    public static boolean isKickOff() {
        return getInstance().mKickOff;
    }

    /**
     * 初始化ECSDK
     * @param context
     */
    public static void init(Context context){
        init(context, ECInitParams.LoginMode.AUTO);
    }
    public static void init(Context context , ECInitParams.LoginMode mode) {
    	// Clears any earlier kick-off so a fresh login attempt does not report a stale one.
    	getInstance().mKickOff = false;
        LogUtils.printf("[init] start register....");
        //启动SDK
        getInstance().mMode = mode;
        // Only the application context is kept, so callbacks that arrive later do not hold on to
        // an activity.
        getInstance().mContext = context.getApplicationContext();
        //是否已经启动过SDK
        if(!ECDevice.isInitialized()) {
            // Connecting state until onConnectState reports the real one.
            getInstance().mConnect = ECDevice.ECConnectState.CONNECTING;
            // The SDK answers later through onInitialized or onError on this instance.
            ECDevice.initial(context, getInstance());
            postConnectNotify();
        } else {
        	LogUtils.printf("SDK has initialized, then register...");
            //SDK已经完成初始化这直接注册
            getInstance().onInitialized();
        }
    }

   public static class SoftUpdate{
       public String version;
       public boolean force;
       public String desc;

       public SoftUpdate(String version, String desc, boolean force) {
           this.version = version;
           this.desc = desc;
           this.force = force;
       }


   }

    /**
     * Stays null until setSoftUpdate is first called; each later call replaces the whole object.
     */
    public static SoftUpdate mSoftUpdate;
   public static void setSoftUpdate(String version , String desc , boolean force) {
       mSoftUpdate = new SoftUpdate(version , desc , force);
   }

    @Override
    public void onInitialized() {

        LogUtils.printf("ECSDK is ready");

        Intent intent = new Intent(getInstance().mContext, VoIPCallActivity.class);
        // A new-task flag is needed because the activity is launched from the application context
        // rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated initializations update the same
        // pending intent rather than creating a new one.
        ECDevice.setPendingIntent(PendingIntent.getActivity(getInstance().mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        // Registering here is what routes login results into onConnectState.
        ECDevice.setOnDeviceConnectListener(this);
        //设置音视频
        ECVoIPSetupManager vsm = ECDevice.getECVoIPSetupManager();
        if(vsm != null) {
            vsm.setOutGoingRingUrl(true, "assets://phonering.mp3");
        }

        // Precondition: a user must already be stored through YTXObjManager, because its fields
        // are read directly below.
        ClientUser user = YTXObjManager.getClientUser();

        //启动SDK
        if(mInitParams == null) {
            mInitParams = ECInitParams.createParams();
        }

        // The params object is reused across logins, so reset clears values from the previous
        // user; onLogout sets it to null so that the next login creates a new one.
        mInitParams.reset();
        //设置登陆的用户
        mInitParams.setUserid(user.getUserId());
        //设置注册时需要的APPID
        mInitParams.setAppKey(user.getAppKey());
        //设置注册时需要的TOKEN
        mInitParams.setToken(user.getAppToken());
        mInitParams.setMode(getInstance().mMode);
        // An empty password is left unset rather than passed as an empty string.
        if(!TextUtils.isEmpty(user.getPassword())) {
        	mInitParams.setPwd(user.getPassword());
        }
        //可选参数
        if(user.getLoginAuthType() != null) {
            mInitParams.setAuthType(user.getLoginAuthType());
        }

        // When validation fails, no login is attempted; listeners receive -1, the same value their
        // receivers use when the extra is missing.
        if(!mInitParams.validate()) {
            ToastUtil.showMessage(R.string.regist_params_error);
            Intent error = new Intent(ACTION_SDK_CONNECT);
            error.putExtra("error", -1);
            mContext.sendBroadcast(error);
            return;
        }
        // The outcome arrives asynchronously through onConnectState.
        ECDevice.login(mInitParams);
    }


    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect(ECError ecError) {
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        LogUtils.printf(error.toString());
        //判断连接状态，错误码175004即为用户被踢的情况
        if(state == ECDevice.ECConnectState.CONNECT_FAILED && error.errorCode == 175004) {
            mKickOff = true;
            // The kick-off broadcast and flag come before the connect broadcast, so a connect
            // receiver can already see isKickOff return true.
            Intent kickoffIntent = new Intent(ACTION_KICK_OFF);
            kickoffIntent.putExtra("kickoffText" , error.errorMsg );
            mContext.sendBroadcast(kickoffIntent);
        }
        getInstance().mConnect = state;
        // Sent for every state, success included; YTXVoIPManager treats code 200 as a successful
        // connection.
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.putExtra("error", error.errorCode);
        mContext.sendBroadcast(intent);
        postConnectNotify();
    }

    private static void postConnectNotify() {
    }
    
    public static ECDevice.ECConnectState getConnectState() {
    	return getInstance().mConnect;
    }

    @Override
    public void onLogout() {
        getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;

        // The parameter map is cleared before the reference is dropped, so the previous user's
        // values are not kept inside it.
        if (mInitParams != null && mInitParams.getInitParams() != null) {
            mInitParams.getInitParams().clear();
        }

        mInitParams = null;

        mContext.sendBroadcast(new Intent(ACTION_LOGOUT));
    }

    @Override
    public void onError(Exception exception) {
        LogUtils.printf("ECSDK could't start: " + exception.getLocalizedMessage());
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        // ERRO_CODE_INIT (-3) tells connect listeners that initialization itself failed, as
        // distinct from a login error.
        intent.putExtra("error", ERRO_CODE_INIT);
        mContext.sendBroadcast(intent);
        ECDevice.unInitial();
    }

    /**
     * 注销SDK
     */
    public static void logout(final boolean isRelease) {
        // true maps to IN_NOTIFY and false to NOT_NOTIFY; passing this instance makes onLogout
        // reset the state and broadcast ACTION_LOGOUT.
        ECDevice.logout(isRelease  ? ECDevice.NotifyMode.IN_NOTIFY : ECDevice.NotifyMode.NOT_NOTIFY , getInstance());
        // The kick-off flag is cleared at once, without waiting for the logout callback.
        release();
    }
    
    public static void release() {
        getInstance().mKickOff = false;
    }

    /**
     * API操作
     */
    public static ECVoIPCallManager getVoIPCallManager() {
        return ECDevice.getECVoIPCallManager();
    }

    public static ECVoIPSetupManager getVoipSetManager() {
        return ECDevice.getECVoIPSetupManager();
    }
}
