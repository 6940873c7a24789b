/*
 * Places outgoing VoIP calls through VoIPCallActivity and logs into the SDK first when needed.
 * callVoIPAction checks or requests the call permissions, then init decides by hasInitialized
 * whether to log in with the PhoneConfig saved in preferences or to call straight away. The login
 * path shows a progress dialog, starts YTXSDKCoreHelper in force-login mode and waits for one
 * ACTION_SDK_CONNECT broadcast. Only code 200 marks the SDK as ready and places the call. makeCall
 * passes the call details both as Intent extras and as fields on the VoiceMeetingService instance,
 * and logout clears the ready flag and uninitializes the SDK once logout completes.
 */
package com.kf5.ytx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.kf5.entity.PhoneConfig;
import com.kf5.manager.PermissionManager;
import com.kf5.utils.Preferences;
import com.kf5.view.ProgressDialog;
import com.kf5.ytx.smallwindow.VoiceMeetingService;
import com.kf5.ytx.ui.VoIPCallActivity;
import com.kf5.ytx.voip.VoIPCallHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * 云通讯的音视频管理工具类<br>
 */
public class YTXVoIPManager {
    /**
     * Becomes true only after a connect broadcast with code 200, and is reset only in the logout
     * callback; a later kick-off or disconnect leaves it true.
     */
    private static boolean hasInitialized = false;

    private YTXVoIPManager(){

    }

    /**
     * 实现通话业务逻辑的时候先做资源准备：<BR>
     * 1、初始化熔炼SDK即YTXSDKCoreHelper.init(context, mode);<BR>
     * 2、注册YTXSDKCoreHelper连接状态监听器<BR>
     * 3、连接成功后发起通话
     * @param context 可以使用ApplicationContext context
     * @param callType 呼叫会话类型
     * @param calledNumber 被叫号码
     * @param isVideoCall 是否为回拨通话
     */
    private static void initializeYTXAndMakeCall(final Context context, final ECVoIPCallManager.CallType callType,
                                                 final String contactName,
                                                 final String photoUrl,
                                                 final String calledNumber,
                                                 final boolean isVideoCall)
    {
        // The dialog stays up until a connect broadcast arrives and is dismissed whatever code
        // that broadcast carries.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setText("请稍等...");
        progressDialog.show();
        //1、初始化熔炼SDK
        PhoneConfig phoneConfig = Preferences.getPhoneConfig(context);
        // The user is stored before init because YTXSDKCoreHelper reads it while logging in,
        // possibly before init returns.
        ClientUser clientUser = new ClientUser(phoneConfig.getUsername());//用户id
        clientUser.setAppKey(phoneConfig.getAppKey());
        clientUser.setAppToken(phoneConfig.getAppToken());
        clientUser.setLoginAuthType(ECInitParams.LoginAuthType.PASSWORD_AUTH);
        clientUser.setPassword(phoneConfig.getPassword());
        YTXObjManager.setClientUser(clientUser);
        YTXSDKCoreHelper.init(context, ECInitParams.LoginMode.FORCE_LOGIN);
        //2、注册YTXSDKCoreHelper连接状态监听器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(YTXSDKCoreHelper.ACTION_SDK_CONNECT);
        // Each call registers its own receiver for the first connect result. Whatever the code,
        // it is then removed, so a later login does not place this call after all.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progressDialog.dismiss();
                if(intent != null) {
                    int error = intent.getIntExtra("error", -1);
                    if(TextUtils.equals(intent.getAction() ,YTXSDKCoreHelper.ACTION_SDK_CONNECT)) {
                        //移除监听器，防止内存泄漏
                        context.unregisterReceiver(this);
                        // Any other code, such as -1 for invalid parameters or -3 for an init
                        // failure, leaves hasInitialized false, so the next call attempt runs the
                        // login again.
                        if(error == 200) {
                            hasInitialized = true;
                            //资源准备就绪，开始通话
                            makeCall(context , callType , contactName , photoUrl , calledNumber ,isVideoCall);
                        }
                    }
                }
            }

        }, intentFilter);
    }

    /**
     * 断开连接，并释放云通讯资源
     */
    public static void logout(){
        // This passes its own listener rather than YTXSDKCoreHelper, so the helper's state reset
        // and ACTION_LOGOUT broadcast do not run on this path.
        ECDevice.logout(new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                hasInitialized = false;
                ECDevice.unInitial();
            }
        });
    }

    /**
     * 发起电话
     * @param context
     * @param contactId
     * @param photoUrl
     * @param contactName
     */
    public static void callVoIPAction(final Context context,final ECVoIPCallManager.CallType callType , final String contactName , final String photoUrl , final String contactId , final boolean isVideoCall){
        // Any exception from the permission check or the call setup is printed and swallowed, and
        // no call is placed.
        try{
            if(PermissionManager.hasPermissions(context , PermissionManager.PERMISSION_YTX_CALL)) {
                init(context,callType , contactName , photoUrl , contactId ,isVideoCall);
            } else {
                // Only the granted case is handled, so without a grant nothing more happens.
                PermissionManager.requestPermission(context, new PermissionManager.OnPermissionResult() {
                    @Override
                    public void onPermissionGranted() {
                        init(context ,callType , contactName , photoUrl , contactId ,isVideoCall);
                    }
                },PermissionManager.PERMISSION_YTX_CALL);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * SDK未初始化时先初始化再发起通话，否则直接发起通话
     */
    private static void init(final Context context , final ECVoIPCallManager.CallType callType , final String contactName ,final String photoUrl , final String contactId , final boolean isVideoCall) {
        // If the SDK is not yet ready, the call is deferred until the connect result arrives;
        // otherwise it is placed at once.
        if(!hasInitialized){
            initializeYTXAndMakeCall(context , callType , contactName , photoUrl , contactId , isVideoCall);
        }else{
            makeCall(context, callType, contactName, photoUrl, contactId, isVideoCall);
        }
    }

    /**
     * 实现通话业务逻辑<br>
     * @param context 可以使用ApplicationContext context
     * @param callType 呼叫会话类型
     * @param calledNumber 被叫号码
     * @param isVideoCall 是否为回拨通话
     */
    private static void makeCall(final Context context, final ECVoIPCallManager.CallType callType,
                                 final String callerName,
                                 final String photoUrl,
                                 final String calledNumber,
                                 final boolean isVideoCall){
        Intent intent = new Intent(context, VoIPCallActivity.class);
        // The video-call handling flag is cleared before every outgoing call so that an earlier
        // call's value does not carry over.
        VoIPCallHelper.mHandlerVideoCall = false;
        intent.putExtra("com.ytx.VoIP_CALL_NAME", callerName);
        intent.putExtra("com.ytx.VoIP_CALL_NUMBER", calledNumber);
        intent.putExtra("com.ytx.intent.VoIP_PHOTO_URL", photoUrl);
        intent.putExtra("com.ccp.phone.call_type", callType);
        intent.putExtra("com.ytx.VoIP_OUTGOING_CALL", true);


        // The same caller name, number and call type are also kept on the service instance, so
        // they are available outside this Intent.
        VoiceMeetingService.getInstance().nickname = callerName;
        VoiceMeetingService.getInstance().contactId = calledNumber;
        VoiceMeetingService.getInstance().callType = callType;
        VoiceMeetingService.getInstance().outgoingCall = false;
        VoiceMeetingService.getInstance().callbackCall = isVideoCall;

        // 添加回拨标记到Intent
        if (isVideoCall) {
            intent.putExtra("com.ytx.intent.ACTION_VIDEO_CALLBACK", true);
        }
        context.startActivity(intent);
    }
}
