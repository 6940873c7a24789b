/*
 * Wraps the SDK's VoIP call manager and setup manager behind static methods that all work on one
 * lazily recreated singleton. Nearly every operation first calls initCall, which fetches both
 * managers again from YTXSDKCoreHelper, registers the inner SubVoIPCallback as the call listener
 * and sends the client user's name and id as caller info; if the needed manager is still null, the
 * operation logs and returns. SDK call-state events flow into SubVoIPCallback, which records the
 * latest call, updates isCalling and forwards the event to the single OnCallEventNotifyListener
 * supplied by the UI. That listener is dropped once a call is released, so each new call needs
 * setOnCallEventNotifyListener again.
 */
package com.kf5.ytx.voip;

import com.kf5.utils.LogUtils;
import com.kf5.ytx.ClientUser;
import com.kf5.ytx.YTXObjManager;
import com.kf5.ytx.YTXSDKCoreHelper;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;

/**
 * 音视频 Helper
 */
public class VoIPCallHelper implements ECVoIPCallManager.OnMakeCallBackListener {

    private final static String TAG = "VoIPCallHelper";
    /**
     * Created eagerly when the class loads. After release() sets it to null, getInstance() creates
     * it again.
     */
    private static VoIPCallHelper ourInstance = new VoIPCallHelper();

    // 呼叫管理接口封装
    private ECVoIPCallManager mCallInterface;
    // 设置接口封装
    private ECVoIPSetupManager mCallSetInterface;

    // 是否正在通话或者是在通话中
    private boolean isCalling = false;

    /**
     * Latest call object received in onCallEvents; it is overwritten by every delivered event,
     * including failure and release.
     */
    private ECVoIPCallManager.VoIPCall mCallEntity;

    // 视频会议过程中切换视频或者语音
    public static boolean mHandlerVideoCall = false;

    // 视频会议通话相关事件监听
    private OnCallEventNotifyListener mOnCallEventNotifyListener;

    /**
     * One callback per helper. initCall registers it with each freshly fetched call manager, so a
     * helper created after release() registers its own new callback.
     */
    private SubVoIPCallback mVoIPCallback = new SubVoIPCallback();

    /**
     * Never returns null: if release() cleared the instance, a new helper is built, and its
     * constructor reads the client user again.
     */
    public static VoIPCallHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new VoIPCallHelper();
        }
        return ourInstance;
    }

    /**
     * Caller identity. The constructor fills it from the client user when one exists, and initCall
     * replaces it with a new object whenever the setup manager and a client user are both
     * available.
     */
    protected VoIPCallUserInfo mUserInfo = new VoIPCallUserInfo();

    private VoIPCallHelper() {
        ClientUser clientUser = YTXObjManager.getClientUser();
        if (clientUser != null) {
            LogUtils.printf("userName:" + clientUser.getUserName() + " userPhone: " + clientUser.getUserId());
            mUserInfo.setNickName(clientUser.getUserName());
            mUserInfo.setPhoneNumber(clientUser.getUserId());
        }
    }

    /**
     * 发起呼叫
     *
     * @param callType
     *            呼叫类型
     * @param called
     *            被叫对应的号码
     * @return
     */
    public static String makeCall(ECVoIPCallManager.CallType callType, String called) {
        // Refreshes the managers first so the call uses whatever manager the SDK currently
        // provides. Returns null without calling when no manager is available; otherwise it passes
        // on the string that makeCall returns.
        initCall();
        if (getInstance().mCallInterface == null) {
            LogUtils.printf("make call error :ECVoIPCallManager null");
            return null;
        }
        return getInstance().mCallInterface.makeCall(callType, called);
    }

    /**
     * 回拨
     * 实际应用场景中回拨需要鉴权，开发者可以自己的服务端实现回拨鉴权
     * */
    public static void makeCallBack(ECVoIPCallManager.CallType callType, String called) {
        initCall();
        if (getInstance().mCallInterface == null) {
            LogUtils.printf("make callback error: ECVoIPCallManager null");
            return;
        }
        // The caller fields take the client user's id and the called fields take the target
        // number, while each SerNum field holds the other party's value.
        ECVoIPCallManager.CallBackEntity e = new ECVoIPCallManager.CallBackEntity();
        e.caller = YTXObjManager.getClientUser().getUserId();
        e.callerSerNum = called;
        e.called = called;
        e.calledSerNum = YTXObjManager.getClientUser().getUserId();
        // The helper itself is passed as the OnMakeCallBackListener, so the result arrives in
        // onMakeCallback below.
        getInstance().mCallInterface.makeCallBack(e, getInstance());
    }

    /**
     * 获取mute状态
     *
     * @return
     */
    public static boolean getMute() {
        // Does not call initCall, so it reads the setup manager stored by the last initCall and
        // returns false if none has been stored yet.
        if (getInstance().mCallSetInterface == null) {
            LogUtils.printf("get mute error : CallSetInterface null");
            return false;
        }
        return getInstance().mCallSetInterface.getMuteStatus();
    }

    /**
     * 获取hand free状态
     *
     * @return
     */
    public static boolean getHandFree() {
        // Same as getMute: no initCall, and false when no setup manager has been stored.
        if (getInstance().mCallSetInterface == null) {
            LogUtils.printf("get hand free error : CallSetInterface null");
            return false;
        }
        return getInstance().mCallSetInterface.getLoudSpeakerStatus();
    }

    /**
     * 设置mute状态
     */
    public static void setMute() {
        initCall();
        if (getInstance().mCallSetInterface == null) {
            LogUtils.printf("set mute error : CallSetInterface null");
            return;
        }
        // Toggles the setting: it reads the current mute status and sets its opposite, so a muted
        // call becomes unmuted and vice versa.
        getInstance().mCallSetInterface.setMute(!getInstance().mCallSetInterface.getMuteStatus());
    }

    /**
     * 取消静音handfree
     */
    public static void releaseMuteAndHandFree() {
        initCall();
        if (getInstance().mCallSetInterface == null) {
            LogUtils.printf("release mute and hand free error : CallSetInterface");
            return;
        }
        // Turns both mute and loudspeaker off unconditionally, instead of toggling them as setMute
        // and setHandFree do.
        getInstance().mCallSetInterface.setMute(false);
        getInstance().mCallSetInterface.enableLoudSpeaker(false);
    }

    /**
     * 设置hand free状态
     *
     * @see #getHandFree()
     * @see #getMute()
     */
    public static void setHandFree() {
        initCall();
        if (getInstance().mCallSetInterface == null) {
            LogUtils.printf("set hand free error : CallSetInterface null");
            return;
        }
        // Toggles the loudspeaker the same way setMute toggles mute.
        getInstance().mCallSetInterface.enableLoudSpeaker(!getInstance().mCallSetInterface.getLoudSpeakerStatus());
    }

    /**
     * 释放通话
     *
     * @param callId
     */
    public static void releaseCall(String callId) {
        initCall();
        if (getInstance().mCallInterface == null) {
            LogUtils.printf("release call error : ECVoIPCallManager null");
            return;
        }
        getInstance().mCallInterface.releaseCall(callId);
    }

    /**
     * 接受呼叫
     *
     * @param callId
     */
    public static void acceptCall(String callId) {
        initCall();
        if (getInstance().mCallInterface == null) {
            LogUtils.printf("accept call error :ECVoIPCallManager null");
            return;
        }
        getInstance().mCallInterface.acceptCall(callId);
    }

    /**
     * 拒接呼叫
     *
     * @param callId
     */
    public static void rejectCall(String callId) {
        initCall();
        if (getInstance().mCallInterface == null) {
            LogUtils.printf("reject call error : ECVoIPCallManager null");
            return;
        }
        // Rejects with reason 175603, the same code CallFailReason maps to
        // R.string.ec_voip_calling_refuse.
        getInstance().mCallInterface.rejectCall(callId, 175603);
    }

    public static void initCall() {
        if (getInstance() == null) {
            return;
        }
        // Runs before most operations, so the cached managers always follow what YTXSDKCoreHelper
        // currently returns; the fields are written through ourInstance, which getInstance has
        // just ensured exists.
        ourInstance.mCallInterface = YTXSDKCoreHelper.getVoIPCallManager();
        ourInstance.mCallSetInterface = YTXSDKCoreHelper.getVoipSetManager();

        if(ourInstance.mCallInterface != null) {
            // Registering the listener again on each call keeps SDK events routed to this helper's
            // SubVoIPCallback even when the manager object has changed.
            ourInstance.mCallInterface.setOnVoIPCallListener(getInstance().mVoIPCallback);
        }

        if(ourInstance.mCallSetInterface != null) {
            ClientUser clientUser = YTXObjManager.getClientUser();
            if (clientUser != null) {
                // The user info is replaced only when both the setup manager and a client user
                // exist; otherwise the previous mUserInfo stays.
                VoIPCallUserInfo ui = new VoIPCallUserInfo(clientUser.getUserName(), clientUser.getUserId());
                ourInstance.mCallSetInterface.setVoIPCallUserInfo(ui);
                getInstance().mUserInfo = ui;
            }
        }

    }

    /**
     * 释放资源
     */
    public void release() {
        // The next getInstance() creates a new helper.
        ourInstance = null;
    }

    /**
     * 重置通知
     */
    public static void resetOnCallEventNotifyListener() {
        // After this, later SDK events are logged and dropped instead of being delivered.
        if (getInstance() != null) {
            getInstance().mOnCallEventNotifyListener = null;
        }
    }

    public static void setOnCallEventNotifyListener(OnCallEventNotifyListener onCallEventNotifyListener) {
        // The listener is stored before initCall registers the SDK callback, so events that follow
        // the registration already find it.
        getInstance().mOnCallEventNotifyListener = onCallEventNotifyListener;
        initCall();
    }

    public static boolean isHoldingCall() {
        // True only while the most recent delivered event was ECCALL_ANSWERED. Events that return
        // early because the call or the listener is null leave it unchanged.
        return getInstance().isCalling;
    }

    /**
     * Receives the call-state events forwarded by SubVoIPCallback and the callback-request result
     * from onMakeCallback; the helper holds only one listener at a time.
     */
    public interface OnCallEventNotifyListener {

        /**
         * 呼叫进程中事件通知
         *
         * @param callId callid
         */
        public void onCallProceeding(String callId);

        /**
         * 呼叫通知
         *
         * @param callId
         *                              回调中业务相关控制逻辑依托callid 不同业务类型注意封装不同的回调对象
         */
        public void onCallAlerting(String callId);

        /**
         * 呼叫连接建立
         *
         * @param callId
         *            当前对话框中发起IMVOIP通话界面以callid作为标记
         */
        public void onCallAnswered(String callId);

        /**
         * 释放通话回调
         *
         * @param callId
         */
        public void onCallReleased(String callId);

        /**
         * 呼叫错误码错误提示
         */
        public void onMakeCallFailed(String voipId, int reason);

        /**
         * 回拨响应
         * @param error result
         * @param callId 呼叫标识
         * @param data 服务器返回的加密数据
         * */
        public void onMakeCallback(ECError error, String callId, String data);

        /**
         * 视频窗口比例
         * @param videoRatio 比例
         * */
        public void onVideoRatioChanged(VideoRatio videoRatio);
    }

    @Override
    public void onMakeCallback(ECError error, String callid, String data) {
        // Forwards the result to the current UI listener, or logs and drops it when no listener is
        // set.
        if (mOnCallEventNotifyListener == null) {
            LogUtils.printf("onMakeCallback error : notifyListener null");
            return;
        }
        mOnCallEventNotifyListener.onMakeCallback(error, callid, data);

    }

    /**
     * Only onCallEvents and onVideoRatioChanged act. DTMF, media-type switch and media-destination
     * events are ignored.
     */
    private class SubVoIPCallback implements ECVoIPCallManager.OnVoIPListener {

        @Override
        public void onDtmfReceived(String callid, char dtmf) {

        }

        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
            if (voipCall == null) {
                LogUtils.printf("handle call event error , VoIP null");
                return;
            }

            // Reads the field once into a local so the same listener receives the event even
            // though the release branch clears the field below.
            OnCallEventNotifyListener listener = mOnCallEventNotifyListener;
            if (listener == null) {
                LogUtils.printf("notify error, notifyListener null");
                return;
            }

            mCallEntity = voipCall;
            String callId = mCallEntity.callId;

            switch (voipCall.callState) {
                case ECCALL_PROCEEDING:
                    listener.onCallProceeding(callId);
                    break;
                case ECCALL_ALERTING:
                    listener.onCallAlerting(callId);
                    break;
                case ECCALL_ANSWERED:
                    // The shared video-switch flag is reset whenever a call is answered or
                    // released.
                    VoIPCallHelper.mHandlerVideoCall = false;
                    listener.onCallAnswered(callId);
                    break;
                case ECCALL_FAILED:
                    listener.onMakeCallFailed(callId, mCallEntity.reason);
                    break;
                case ECCALL_RELEASED:
                    VoIPCallHelper.mHandlerVideoCall = false;
                    listener.onCallReleased(callId);
                    if(VoIPCallHelper.getInstance()!= null) {
                        // Clears the listener after notifying it, so delivery ends with the
                        // released call and the next call must register a listener again.
                        VoIPCallHelper.getInstance().mOnCallEventNotifyListener = null;
                    }
                    break;
                default:
                    break;
            }

            // Set after the switch from the event's state: ECCALL_ALERTING makes it false and
            // ECCALL_ANSWERED makes it true.
            isCalling = voipCall.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;
        }

        @Override
        public void onSwitchCallMediaTypeRequest(String callId, ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onSwitchCallMediaTypeResponse(String callid, ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onMediaDestinationChanged(VoipMediaChangedInfo info) {

        }

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {
            // Uses the same null-listener guard as onCallEvents.
            OnCallEventNotifyListener listener = mOnCallEventNotifyListener;
            if (listener == null) {
                LogUtils.printf("ratio changed and notify error : notifyListener null");
                return;
            }
            listener.onVideoRatioChanged(videoRatio);
        }
    }

}
