/*
 * Drives one VoIP call at a time between app code and the native engine: makeCall, acceptCall,
 * rejectCall and releaseCall send requests down, and the engine reports back through
 * onVoIPServiceCallback, which create registers. State is shared through callEntry, the
 * runningType that marks the controller busy, and the incoming and outgoing call id lists, which
 * decide whether a release is acted on. dispatchCallEventTo turns engine events into tones and
 * CallEvents. It offers each event to a MeetingStateProvider first and otherwise delivers only for
 * the VoIP running type. Releases pass through handleCallReleased into onCallReleased, which may
 * wait one second for a hang-up tone.
 */
package com.yuntongxun.ecsdk.core.call;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.CallServiceBase;
import com.yuntongxun.ecsdk.core.LiveListener;
import com.yuntongxun.ecsdk.core.PayloadParser;
import com.yuntongxun.ecsdk.core.call.info.CallInfoStore;
import com.yuntongxun.ecsdk.core.handler.CallCallbackHandler;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.ringtone.RingPlayer;
import com.yuntongxun.ecsdk.core.network.NetworkHelper;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.setup.CompanyConfig;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.core.util.Base64Util;
import com.yuntongxun.ecsdk.core.util.CoreUtils;
import com.yuntongxun.ecsdk.core.util.Md5Util;
import com.yuntongxun.ecsdk.core.voip.OnPermissionCallback;
import com.yuntongxun.ecsdk.core.voip.event.VoipEventListener;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoipCallController extends CallServiceBase implements OnPermissionCallback {
    static final String       TAG                    =
		Logger.getTag(VoipCallController.class);
    private RingPlayer        ringPlayer;
    /**
     * Used only by isHoldingSystemCall; reset nulls it, after which a system call is never
     * detected.
     */
    private TelephonyManager                      telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    private VideoRatioDelegate                    videoRatioDelegate;
    protected CallListener    callListener;

    private MeetingStateProvider meetingStateProvider;
    private AudioSwitcher mAudioSwitcher;

    /**
     * Receivers must hold this permission to get the fallback incoming-call broadcast that
     * sendIncomingCallIntent sends when no pending intent is used.
     */
    public static final String                    INCOMING_CALL_PERMISSION = NetworkHelper.getPackageName() + ".permission.INCOMING_CALL";
    private AudioManager mAudioManager;

    /**
     * Labels are only used in logs; any value other than NONE makes isBusy true and blocks new
     * outgoing and incoming calls.
     */
    enum RunningType {
        RUNNING_TYPE_NONE("SDK idle"),
        RUNNING_TYPE_INTERCOM("intercom"),
        RUNNING_TYPE_VoIP("Audio/Video Call"),
        RUNNING_TYPE_CHAT_ROOM("Chat room"),
        RUNNING_TYPE_VIDEO_CONFERENCE("Video Conference");

        private String label;
        RunningType(String s) {
            this.label = s;
        }

        public final String getDesc() {
            return label;
        }

    }

    private RunningType                           runningType            = RunningType.RUNNING_TYPE_NONE;
    /**
     * addIncomingCallId keeps at most one id here; removeCallId empties the whole list once the
     * released id is found in it.
     */
    private final LinkedList<String>              incomingCallIds        =
            new LinkedList<String>();
    /**
     * Filled by addOutgoingCallId after a successful native makeCall; a release is only carried
     * through in onCallReleased if its id is found here or in the incoming list.
     */
    private final LinkedList<String>              outgoingCallIds        =
            new LinkedList<String>();
    private final LinkedList<String> pendingCallIds = new LinkedList<String>();
    /**
     * A single instance is reused: ensureCallEntry resets it for incoming calls, and
     * makeCallWithType replaces it with a fresh entry.
     */
    CallEntry                 callEntry;
    private CallEntry         pendingCallEntry;
    private PendingIntent                         incomingPendingIntent = NetworkHelper.getIncomingPendingIntent();
    /**
     * Static, so it is shared by every instance; setVideoType writes it, makeCallWithType and
     * setupVideoView read it, and the native release event sets it back to 0.
     */
    private static int videoType = ECVoIPCallManager.VideoType.NORMAL.ordinal();
    /**
     * Private; create is the path that also wires the listener, camera and native callback, and
     * the ring player is shared with NetworkHelper so other code can stop it.
     */
    private VoipCallController (Context context) {
        super(context);
        this.ringPlayer = new RingPlayer(context);
        NetworkHelper.setRingPlayer(ringPlayer);
        mAudioManager=(AudioManager)NetworkHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static int startRecordPlayout(String callid, String path)
    {

        return IVoIPNative.startRecordPlayout(callid, path);
    }

    public static int setLocalShareDevice(String callid, boolean isLocalDeivce)
    {
        return IVoIPNative.setLocalShareDevice(callid, isLocalDeivce);

    }

    public static int setBeautyFilter(boolean isBeaut)
    {
        return IVoIPNative.setBeautyFilter(isBeaut);

    }

    /**
     * Returns the index of the first capability whose pixel area reaches 153600, else 0. For
     * example, 320x240 (76800) is skipped and 640x480 (307200) is chosen. A null array also gives
     * 0.
     */
    private static int pickCapabilityIndex(CameraCapability[] caps) {
        if (caps == null) return 0;
        int index = -1;
        for (int i = 0; i < caps.length; i++) {

            int theSpace = 153600;
            if ((caps[i].width * caps[i].height) >= theSpace) {
                index = i;
                break;
            }

        }
        if (index == -1) index = 0;
       return index;
    }

    /**
     * Builds the controller, picks a default camera and registers the native callback. Any
     * exception while probing cameras is swallowed, so camera setup is best effort and the
     * callback is registered regardless.
     */
    public static VoipCallController create(Context context, CallCallbackHandler listener) {
        VoipCallController rec = null;

        CallInfoStore.init();

        rec = new VoipCallController(context);
        rec.callListener = listener;
        try {
            int cameraIndex = 0;
            CameraInfo[] cameras = IVoIPNative.getCameraInfo();
            CameraInfo cameraInfo = null;
            if (cameras != null) {
                Logger.e (TAG, "found cameinfos size is " + cameras.length);
                for (int i = 0, len = cameras.length; i < len; i++) {
                    if (null == (cameraInfo = cameras[i]))
                        continue;
                    // The front camera is recognised only by this text in its name, with the loop
                    // index embedded; the first match wins.
                    if (CoreUtils.nullToEmpty(cameraInfo.name)
                            .contains("Camera " + i + ", Facing front, Orientation ")) {
                        cameraIndex = i;
                        break;
                    }
                }
                // If no name matched, cameraIndex stays 0 and the first camera's capabilities are
                // used.
                CameraCapability[] caps = cameras[cameraIndex].caps;
                if (caps != null) {
                    int capabilityIndex = pickCapabilityIndex(caps);
                    int fps = caps[capabilityIndex].maxFPS;
                    // Frame rate is capped at 15: a capability reporting 30 fps is selected at 15,
                    // one reporting 10 stays 10.
                    fps = fps > 15 ? 15 : fps;
                    ECVoIPSetupManager.Rotate rotate =  ECVoIPSetupManager.Rotate.ROTATE_AUTO;
                    boolean switchHeightWidth = false;
                    float scaleFactor = 1.0f;
                    selectCamera(cameraIndex,
                            capabilityIndex,
                            fps,
                            rotate,
                            switchHeightWidth,
                            scaleFactor);
                }
            }
        } catch (Exception e) {
        }

        // The method name and JNI signature must match onVoIPServiceCallback(int, String, String,
        // int) exactly, or the engine cannot deliver events.
        IVoIPNative.setVoIPCallBackParams(rec,"onVoIPServiceCallback", "(ILjava/lang/String;Ljava/lang/String;I)V");

        return rec;
    }
    
    public static String getUserData(int GetByPhone, String softVer){
    	return IVoIPNative.getUserData(GetByPhone, softVer);
    }

    /**
     * Only affects calls placed afterwards and the next video view setup; the native release event
     * resets it.
     */
    public static void setVideoType(int type) {
        Logger.d(TAG, "nativeMakeCall setVideoType : videotype %d", type);
        videoType = type;
    }

    /**
     * A null info is ignored and leaves the previously stored nickname and phone number in place.
     */
    public static void setUserInfo(VoIPCallUserInfo info) {
        if (info == null) {
            return;
        }
        String nickName = info.getNickName();
        String phoneNumber = info.getPhoneNumber();
        CallInfoStore.setNickName(nickName);
        CallInfoStore.setPhoneNumber(phoneNumber);
        Logger.d(TAG, "set user info nickname %s , phone %s ", nickName, phoneNumber);
    }

    public static CameraInfo[] getCameraInfo() {
        return IVoIPNative.getCameraInfo();
    }

    /**
     * Entry point for ordinary calls; the VoIP running type routes its later events to
     * callListener rather than a meeting provider.
     */
    public final String makeCall(ECVoIPCallManager.CallType callType, String called) {
        Logger.d(TAG, "makeCall:: callType %s , called %s ", callType.name(), called);
        return makeCallWithType(callType, called, RunningType.RUNNING_TYPE_VoIP);
    }

    /**
     * The proxy of the makeCall method, the running type will
     * affect the callback methods in the local receiver.
     *
     * @see #makeCall(com.yuntongxun.ecsdk.ECVoIPCallManager.CallType, String)
     */
    protected final String makeCallWithType(
            ECVoIPCallManager.CallType callType,
            String called,
            RunningType runType) {
        // Describes the outgoing call before the engine is asked; caller is the configured local
        // account.
        CallEntry m = new CallEntry();
        m.callType = callType;
        m.called = called;
        m.caller = CompanyConfig.getAccount();
        m.incoming = false;
        // Provisional id from an MD5 of a fresh seed, returned when the call is refused before
        // reaching the engine so callers still get a non-empty id.
        String msgid = Md5Util.md5(
                String.valueOf(CoreUtils.nextSeed()).getBytes());
        m.callId = msgid;

        // Refused while any running type other than NONE is active; the failure goes out with
        // reason 170486 under the active type.
        if (isBusy()) {
            Logger.d(TAG, "call busy ,runningType %s , callId %s",
                    this.runningType.getDesc(), getCurrentCallId());
            dispatchCallEventTo(this.runningType, 1, m , 170486);
            return msgid;
        }

        // A phone call that is off-hook also blocks VoIP with the same 170486 reason.
        if (isHoldingSystemCall()) {
            Logger.e (TAG, "call busy [ " +
                    "isHoldSystemCall %b ]", isHoldingSystemCall());
            notifyCallFailed(m , 170486);
            return msgid;
        }

        // Resets the previous entry first, then the new entry m becomes the current call.
        ensureCallEntry();
        this.callEntry = m;

        // Calls made within 2 seconds of the previous one are rejected.
        if (Math.abs(System.currentTimeMillis() - callEntry.lastActionTime) > 2000) {
            this.callEntry.lastActionTime = System.currentTimeMillis();
            setupVideoView();
            CallInfoStore.startCall();
            // Set before the native call because addOutgoingCallId rejects ids while the type is
            // NONE, and failure dispatch routes by this type.
            this.runningType = runType;
            // Turns the loudspeaker off and unmutes the microphone, but only when an AudioSwitcher
            // has been set.
            releaseOutputLock();
            acquireOutputLock();

            hangupDelayed = false;

            int n = callType.ordinal();
            Logger.d(TAG, "nativeMakeCall callType %d , " +
                    "videotype %d, called %s", n, videoType, CoreUtils.nullToEmpty(called));
            // A video call in double-stream mode is passed to the engine as call type 7 instead of
            // the VIDEO ordinal.
            if(n == ECVoIPCallManager.CallType.VIDEO.ordinal() &&
                    videoType  == ECVoIPCallManager.VideoType.DOUBLE_STREAM.ordinal()){
                    Logger.d(TAG, "nativeMakeCall callType is 7");
                    n = 7;
            }
            
            msgid = IVoIPNative.makeCall(n, called);
            m.callId = msgid;
            Logger.i(TAG, "makeCallByRunningType callId %s , runningType %s", msgid, this.runningType.getDesc());
            // An empty id from the engine means the call was not placed. The failure is dispatched
            // while runningType still holds runType, so it reaches the right receiver, and only
            // then is the type cleared.
            if (CoreUtils.isEmpty(msgid)) {
                notifyCallFailed(this.callEntry , 170015);
                this.runningType = RunningType.RUNNING_TYPE_NONE;
                return msgid;
            }

            // Cancels any release scheduled for the previous call so it cannot end this new one.
            if (NetworkHelper.getScheduler() != null)
                NetworkHelper.getScheduler().cancel(releaseRunnable);

            addOutgoingCallId(msgid);
            Logger.d(TAG, "makeCallByRunningType success , callId : %s , runningType %s", msgid, this.runningType.getDesc());
            return msgid;
        }

        // Reached when the 2-second guard fails; reason 170020 is reported and runningType is left
        // unchanged.
        notifyCallFailed(this.callEntry, 170020);
        return msgid;
    }

    /**
     * Only whether a switcher is set matters: the loudspeaker and mute calls made elsewhere are
     * static on AudioSwitcher.
     */
    public final void setAudioSwitcher(AudioSwitcher mSwitcher) {
        this.mAudioSwitcher = mSwitcher;
    }

    public final void setMeetingStateProvider(MeetingStateProvider provider) {
        this.meetingStateProvider = provider;
    }

    /**
     * Lets conference code take over call events: returning true from dispatchMeetingEvent
     * consumes the event, and getRunningType replaces runningType whenever syncRunningType runs.
     */
    public interface MeetingStateProvider {

        boolean dispatchMeetingEvent(int event, int reason);

        RunningType getRunningType();
    }

    public static int setLocalCamera(String callid,boolean isLocalCamera)
    {
        Logger.d(TAG,"setLocalCamera by callid ->"+callid);
        return IVoIPNative.setLocalCamera(callid,isLocalCamera); 
    }

    public static int setCodecRed(boolean isRed)
    {

        Logger.d(TAG,"setCodecRed ="+isRed);
        // The engine takes 1 for enabled and 0 for disabled.
        return IVoIPNative.setCodecRed(isRed?1:0);
    }

    public static int setSoftSpeak(String callid,boolean issound)
    {
        Logger.d(TAG,"setSoftSpeak by callid ->"+callid);
        return IVoIPNative.setSoftSpeak(callid,issound); 
    }

    /**
     * Ends a call locally. Setting releasing makes handleCallReleased skip the hang-up tone and
     * release at once.
     */
    public final void releaseCall(String callId) {
        Logger.d(TAG, "releaseCall start callId %s", callId);
        releasing = true;

        CallInfoStore.endCall();

        // With no id, a released event is still sent for the current entry, so listeners leave the
        // call screen.
        if (CoreUtils.isEmpty(callId)) {
            Logger.e(TAG, "releaseCall error callId %s ", callId);
            if (callEntry != null)
                dispatchCallEventTo(null, 7, callEntry, -1);
            return;
        }

        // The ringtone is stopped only when the released id is the current call, so releasing a
        // stale id does not silence a live ring.
        if (callEntry != null
                && callEntry.callId != null
                && callId.equals(callEntry.callId)) {
            stopRingtone();
        }

        int ret = IVoIPNative.releaseCall(callId, 0);

        Logger.d(TAG, "releaseCall ret %d , callId %s ", ret, callId);
        // Reason -1 is not the remote-release code 7, so tracked ids are cleared and released
        // callbacks fire immediately.
        handleCallReleased(callId , -1);
    }
    
    public static int stopRecordPlayout(String callid)
    {

        return IVoIPNative.stopRecordPlayout(callid);
    }

    public static int startRecordSendVoice(String path)
    {

        return IVoIPNative.startRecordSendVoice(path);
    }


    public static int stopRecordSendVoice()
    {

        return IVoIPNative.stopRecordSendVoice();
    }

    public static int startRecordMicrophone(String path)
    {

        return IVoIPNative.startRecordMicrophone(path);
    }

        
        
    public static int resetMicCapture(String callid,boolean use){
        Logger.d(TAG,"resetMicCapture by callid ->"+callid);
        return IVoIPNative.resetMicCapture(callid,use);
    }
    

    public static int stopRecordMicrophone()
    {

        return IVoIPNative.stopRecordMicrophone();
    }
    public static String pauseCall(String callid)
    {
        Logger.d(TAG,"pauseCall by callid ->"+callid);
        return IVoIPNative.pauseCall(callid);
    }


    public static String resumeCall(String callid)
    {
        Logger.d(TAG,"resumeCall by callid ->"+callid);
        return IVoIPNative.resumeCall(callid);
    }


    /**
     * Allowed only while a call is live: callAvailable is cleared by the proceeding (10) and
     * incoming (2) events and set again when the call is released. The call type sent to the
     * engine is the stored entry's ordinal.
     */
    public final int acceptCall(String callId) {
        int ret;
        if (CoreUtils.isEmpty(callId)
                || callEntry == null
                || callAvailable) {
            Logger.e(TAG, "acceptCall error callId %s ", callId);
            return -1;
        }

        stopRingtone();
        int callType = callEntry.callType.ordinal();
        ret = IVoIPNative.acceptCall(callId ,callType);

        Logger.d(TAG, "acceptCall ret %d , callId %s , callType %d", ret, callId, callType);

        // Returns 0 once the request is sent, whatever the native result was; only the
        // precondition failure gives -1.
        return 0;
    }


    public final void notifyCallInfo(String account, int flag) {
        if(null!=callListener)
            callListener.onCallInfo(account, flag);
    }

    /**
     * Declines a call through the engine. Releasing is set even when the id is empty, and the ring
     * is stopped only for the current call.
     */
    public final void rejectCall(String callId, int reason) {
        releasing = true;
        if (CoreUtils.isEmpty(callId)) {
            Logger.e(TAG, "rejectCall error callid %s ", callId);
            if (callEntry != null)
                dispatchCallEventTo(runningType, 7, callEntry, -1);
            return;
        }
        if (callEntry != null
                && callEntry.callId != null
                && callId.equals(callEntry.callId)) {
            stopRingtone();
        }

        // Reasons are reduced to three values: 170486 (busy) becomes 175486; 175486 and 486 pass
        // through; anything else, e.g. 603, becomes 175603.
        if (170486 == reason) {
            reason = 175486;
        }
        else if (175486 != reason &&
                486 != reason) {
            reason = 175603;
        }

        int rejectRet = IVoIPNative.rejectCall(callId, reason);

        Logger.d(TAG, "rejectCall ret %d , callId %s , reason %d ", rejectRet, callId, reason);
    }


    public final void releaseCurrentCall() {
	Log.e("releaseCurrentCall","releaseCurrentCall ......");
        releaseCall(getCurrentCallId());
    }

    /**
     * Returns the remote party (caller for incoming calls, called for outgoing), prefixed with
     * "IncomingCall:" when incoming, the same form setupVideoView gives the engine.
     */
    public final String getRemoteUser() {
        if (callEntry == null)
            return null;

        String remoteUser = callEntry.getCaptureUser();

        if (callEntry.incoming) {
            remoteUser = prefixIncomingId(remoteUser);
        }

        Logger.i(TAG, "[getRemoteUser] userId: %s ", remoteUser);

        return remoteUser;
    }
    
    /**
     * Rotation is passed to the engine as its enum ordinal; the log does not include the scale
     * factor.
     */
    public static void  selectCamera(int cameraIndex, int capIndex, int fps, ECVoIPSetupManager.Rotate rotate, boolean switchHeightWidth, float videoScaleFactor){
        Logger.i(TAG, "[selectCamera] cameraIndex: %d , capabilityIndex: %d , fps: %d , rotate: %s " +
                ",  force: %B", cameraIndex, capIndex, fps, rotate, switchHeightWidth);
        IVoIPNative.selectCamera(cameraIndex, capIndex, fps, rotate.ordinal(), switchHeightWidth, videoScaleFactor);
    }


    public final String getCurrentCallId() {
        return callEntry != null ? callEntry.callId : null;
    }

    /**
     * A null runningType counts as idle.
     */
    protected final boolean isBusy() {
        return runningType != null &&
                RunningType.RUNNING_TYPE_NONE != runningType;
    }

    protected final String getRunningTypeName() {
        if (runningType == null) return "";
        return runningType.getDesc();
    }

    /**
     * Mutable record of the current call shared by the dispatch, tone and video view code;
     * incoming decides which party is remote.
     */
    public final class CallEntry {
		public ECVoIPCallManager.CallType callType;
		public String caller;
		public String called;
		public String callId;
		public long lastActionTime;
		public boolean incoming = false;

		/**
		 * Clears identity fields but keeps lastActionTime, and callType falls back to VOICE rather
		 * than null.
		 */
		public final void reset() {
			this.incoming = false;
			this.callType = ECVoIPCallManager.CallType.VOICE;
			this.caller = null;
			this.called = null;
			this.callId = null;
		}

        /**
         * The remote party: the caller for incoming calls, the called account for outgoing ones.
         */
        public final String getCaptureUser() {
			return incoming ? this.caller : this.called;
		}

	}

    /**
     * Picks the tone for a call event: stop on answer, release or direct alerting; outgoing ring
     * on proceeding; incoming ring on incoming; a disconnect tone when a call fails with one of
     * the reject codes.
     */
    private void playToneForEvent(final CallEntry mCall, int event, int reason) {
		// && binds tighter than ||, so the DIRECT check applies only to event 3; events 4 and 7
		// always stop the ring.
		if (event == 4
				|| event == 7
				|| event == 3
				&& mCall.callType == ECVoIPCallManager.CallType.DIRECT) {
			stopRingtone();
			return;
		}

		// On some Freescale models the audio mode is forced to normal and the ring plays on the
		// music stream. Other Freescale models play the incoming ring with stream -1, and all
		// other devices play the outgoing ring with stream 0.
		if (event == 10) {
			if (ringPlayer != null) {
				Logger.d(TAG, "begin player outgoing ogg");
                if(Build.BRAND.equalsIgnoreCase("Freescale")) {
                    Logger.d(TAG, "adapter for car device outgoing");
                    if (Build.MODEL.equalsIgnoreCase("XE1109S")||
                        Build.MODEL.equalsIgnoreCase("XUI")   ||
                        Build.MODEL.equalsIgnoreCase("XE1103H")
                            ){
                        if(mAudioManager!=null) {
                            mAudioManager.setMode(AudioManager.MODE_NORMAL);
                            int currentModelo = mAudioManager.getMode();
                            Logger.e(TAG, "getmode out =" + currentModelo);
                        }

                        ringPlayer.playRing(RingPlayer.RingType.OUTGOING, 100L,
                            AudioManager.STREAM_MUSIC);

                    }
                    else{
                        ringPlayer.playRing(RingPlayer.RingType.INCOMING, 100L, -1);
                    }

                }
				else {
                    ringPlayer.playRing(RingPlayer.RingType.OUTGOING, 100L,
                        0);
                }
			}
		} else if (event == 2) {
			if (ringPlayer != null) {
				// Marks the incoming ring as started before playback; the same Freescale model
				// checks choose the music stream, and every other device passes stream 2.
				ringPlayer.started = true;
                if(Build.BRAND.equalsIgnoreCase("Freescale")) {
                    Logger.d(TAG, "adapter for car device incoming");
                    if (Build.MODEL.equalsIgnoreCase("XE1109S")||
                        Build.MODEL.equalsIgnoreCase("XE1103H")){
                        if(mAudioManager!=null) {
                            int currentModelo = mAudioManager.getMode();
                            Logger.e(TAG, "getmode incoming =" + currentModelo);
                            mAudioManager.setMode(AudioManager.MODE_NORMAL);
                            int currentMode = mAudioManager.getMode();
                            Logger.e(TAG, "getmode incoming = after" + currentMode);
                        }
                        ringPlayer.playRing(RingPlayer.RingType.INCOMING, 100L,
                            AudioManager.STREAM_MUSIC);
                    }
                    else{
                        ringPlayer.playRing(RingPlayer.RingType.INCOMING, 100L,
                            2);
                    }
                }
				else {
                        ringPlayer.playRing(RingPlayer.RingType.INCOMING, 100L,
                            2);
                }

            }
		} else if (event == 1) {
			// Only the two codes rejectCall produces (175486, 175603) play a disconnect tone; any
			// other failure just stops the ring.
			stopRingtone();
			if (reason == 175486
					|| reason == 175603) {
				// The callback sets runningType to NONE before dispatching a failure. Restoring
				// VoIP here lets onCallReleased, which dispatches only for a type other than NONE,
				// send the released event after the tone.
				runningType = RunningType.RUNNING_TYPE_VoIP;
				// The call is released when the disconnect tone stops; if playback fails to start,
				// it is released immediately below instead.
				ringPlayer.setStopListener(new Runnable() {
					@Override
					public void run() {
						if (mCall != null)
							handleCallReleased(mCall.callId, -1);
					}
				});
                AudioSwitcher.setLoudspeaker(AudioSwitcher.isLoudspeakerOn());
				boolean playRet ;
                if(Build.BRAND.equalsIgnoreCase("Freescale")) {
                    Logger.d(TAG, "adapter for car device busy");
                    if (Build.MODEL.equalsIgnoreCase("XE1109S")||
                        Build.MODEL.equalsIgnoreCase("XE1103H")){
                        if(mAudioManager!=null) {
                            int currentMode = mAudioManager.getMode();
                            Logger.e(TAG, "getmode busy =" + currentMode);
                        }
                        playRet = ringPlayer.playRing(RingPlayer.RingType.DISCONNECT, 100L,AudioManager.STREAM_MUSIC);
                    }
                    else{
                        playRet = ringPlayer.playRing(RingPlayer.RingType.DISCONNECT, 100L,-1);
                    }
                }
                else {
                    playRet = ringPlayer.playRing(RingPlayer.RingType.DISCONNECT, 0L, 0);
                }
				if (!playRet && mCall != null)
					handleCallReleased(mCall.callId, -1);
		   }
		}
	}

	/**
	 * A null type means the current runningType decides whether the VoIP listener receives the
	 * failure.
	 */
	private boolean notifyCallFailed(CallEntry m, int reason) {
		return dispatchCallEventTo(null,
				1, m, reason);
	}

	private boolean dispatchCallEvent(RunningType type, int event, int reason) {
		return dispatchCallEventTo(type, event, callEntry, reason);
	}

	/**
	 * Returns true when a meeting provider consumed the event or it was delivered as a VoIP event.
	 * Any other running type returns false and nothing is notified.
	 */
	private boolean dispatchCallEventTo(RunningType type, int event,
			CallEntry mCall, int reason) {
		if (this.meetingStateProvider != null) {
			int meetingEvent;
			// Call events are renumbered for the meeting provider: permission failure 7, failure
			// 5, release 6, proceeding 2, alerting 3, answered 4, and -1 for anything else.
			switch (event) {
			case Integer.MIN_VALUE:
				meetingEvent = 7;
				break;
			case 1:
				meetingEvent = 5;
				break;
			case 7:
				meetingEvent = 6;
				break;
			case 10:
				meetingEvent = 2;
				break;
			case 3:
				meetingEvent = 3;
				break;
			case 4:
				meetingEvent = 4;
				break;
			default:
				meetingEvent = -1;
				break;
			}

			if (this.meetingStateProvider.dispatchMeetingEvent(meetingEvent, reason)) {
                Logger.d(TAG, "dispatch call event for meeting .");
                return true;
            }
		}

		// An explicit type wins, which lets callers route events for a call after runningType has
		// already been cleared.
		type = type != null ? type : runningType;

		if(type == RunningType.RUNNING_TYPE_VoIP) {

            // Direct calls never get tones from this path.
            if (mCall.callType != ECVoIPCallManager.CallType.DIRECT)
                playToneForEvent(mCall, event, reason);

			try {
				// Answering vibrates for 300 ms; a SecurityException, e.g. without the vibrate
				// permission, is only logged.
				if (event == 4 && NetworkHelper.getContext() != null) {
					((Vibrator) NetworkHelper.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300L);
				}
			} catch (SecurityException e) {
				Logger.e(TAG, "GET SecurityException", e);
			}

			if (callListener != null) {
				CallEvents callState = new CallEvents();
				if (mCall != null) {
					callState.setCaller(mCall.caller);
					callState.setCallId(mCall.callId);
					callState.setCalled(mCall.called);
					callState.setCallType(mCall.callType);
					callState.setCallDirect(mCall.incoming ? ECVoIPCallManager.ECCallDirect.EC_INCOMING
							: ECVoIPCallManager.ECCallDirect.EC_OUTGOING);
				}

				ECVoIPCallManager.ECCallState callStateEnum; 
				// Engine events map to states: 10 proceeding, 2 and 3 alerting, 4 answered, 1
				// failed, 7 released, 5 paused, 6 paused by remote, MIN_VALUE audio permission.
				// Unknown events send a null state.
				switch (event) {
				case Integer.MIN_VALUE:
					callStateEnum = ECVoIPCallManager.ECCallState.ECCALL_AUDIO_PERMISSION;
				break;
				case 10:
					callStateEnum = ECVoIPCallManager.ECCallState.ECCALL_PROCEEDING;
				break;
				case 2:
				case 3:
					callStateEnum = ECVoIPCallManager.ECCallState.ECCALL_ALERTING;
				break;
				case 4:
                    // On two Freescale models answering switches the audio mode to
                    // in-communication; failure and release below restore the ring player's saved
                    // mode on every Freescale device.
                    if(Build.BRAND.equalsIgnoreCase("Freescale")) {
                        if (Build.MODEL.equalsIgnoreCase("XE1109S")||
                            Build.MODEL.equalsIgnoreCase("XE1103H")){
                            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            Logger.e(TAG,"setmode 3 for car");

                        }
                        Logger.d(TAG, "adapter SetAudioMode for Freescale");

                    }
					callStateEnum = ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;
				break;
				case 1:
                    if(ringPlayer!=null&&Build.BRAND.equalsIgnoreCase("Freescale")) {
                        ringPlayer.resetAudioMode();
                    }
					callStateEnum = ECVoIPCallManager.ECCallState.ECCALL_FAILED;
				break;
				case 7:
					if(ringPlayer!=null&&Build.BRAND.equalsIgnoreCase("Freescale")) {
						ringPlayer.resetAudioMode();
                    }
					callStateEnum = ECVoIPCallManager.ECCallState.ECCALL_RELEASED;
				break;
				case 5:
					callStateEnum = ECVoIPCallManager.ECCallState.ECCALL_PAUSED;
				break;
				case 6:
					callStateEnum = ECVoIPCallManager.ECCallState.ECCALL_PAUSED_BY_REMOTE;
				break;
				default:
					Logger.e(TAG,
							"handle callState error , event %d",
							event);
					callStateEnum = null;
				break;
				}

				callState.setCallState(callStateEnum);
				callState.setReason(reason);
				callListener.onCallEvents(callState);
			}
			Logger.d(TAG,
					"dispatch call event for voip . \uff0c mCallback %s ",
					callListener);
            return true;
        }
        Logger.d(TAG, "dispatch call event fail type %s .", type);
        return false;
	}

	/**
	 * Decides when a released call is finished. When the released id leads the tracked ids, the
	 * call is marked available and the ring stops. A remote release (reason 7) with the hang-up
	 * tone enabled and no local release pending plays that tone and finishes one second later;
	 * every other case finishes at once. callId must be non-null.
	 */
	private void handleCallReleased(final String callId , int reason) {
		synchronized (VoipCallController.class) {
            // With nothing tracked there is no call to finish; only the ring is stopped.
            if((incomingCallIds != null && incomingCallIds.size() == 0) && (outgoingCallIds != null && outgoingCallIds.size() == 0)) {
                if (ringPlayer != null)
                    ringPlayer.stop();
                return;
            }

            // Outgoing ids take precedence; an incoming id is consulted only when no outgoing one
            // is tracked.
            String first = (outgoingCallIds != null && outgoingCallIds.size() > 0) ? outgoingCallIds.get(0) : incomingCallIds.get(0);
            if ("".equals(first) || first == null || callId.equals(first)) {
                Logger.i(TAG, "onCallReleased avalible call id");
                callAvailable = true;

                // A hang-up tone is already counting down to onCallReleased, so a repeated release
                // for the same call returns here without playing it again.
                if (hangupDelayed) return;
                Logger.i(TAG, "onCallReleased stop RingPlayer");
                ringPlayer.stop();
            }
            // Local releases (releasing set), reasons other than 7, and a disabled hang-up tone
            // all skip the tone.
            if (!ringPlayer.isRingEnabled(RingPlayer.RingType.HANG_UP) || reason != 7 || releasing) {
                onCallReleased(callId);
                incomingHandled = false;
                mediaChangePending = false;
                return;
            }

            incomingHandled = false;
            mediaChangePending = false;
            // The tone's stop listener and the 1000 ms post both clear hangupDelayed; only the
            // post calls onCallReleased, so the release happens one second after the tone starts,
            // whatever the tone's length.
            ringPlayer.setStopListener(new Runnable() {
                @Override
                public void run() {
                    hangupDelayed = false;
                }
            });
            Logger.i(TAG, "onCallReleased start play hangup");
            ringPlayer.playRing(RingPlayer.RingType.HANG_UP, 100L, AudioManager.STREAM_MUSIC);
            hangupDelayed = true;

            // Runs on the handler's thread, outside the class lock held here.
            handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					hangupDelayed = false;
					onCallReleased(callId);
				}
			}, 1000L);
        }
    }

    /**
     * Returns true when callId was found in either list. A match empties that entire list, not
     * just the one id. If an exception occurs, the result stays true.
     */
    private boolean removeCallId (String callId) {
        boolean ret = true;
        try {
            boolean removed = false;
            synchronized (incomingCallIds) {
                if (incomingCallIds.size() > 0) {
                    for (String first : incomingCallIds) {
                        if (first.equals(callId)) {
                            incomingCallIds.clear();
                                Logger.i(TAG, "onCallReleased:: removed incoming call id success, " +
                                        "it's call id: %s, size = %d", callId, incomingCallIds.size());
                            removed = true;
                        } else {
                                Logger.i(TAG, "onCallReleased:: removed incoming call id failed, " +
                                        "it's no equals, call id: %s , first = %s", callId, first);
                        }
                    }
                }
            }
            synchronized (outgoingCallIds) {
                if (outgoingCallIds.size() > 0) {
                    for (String firstCall : outgoingCallIds) {
                        if (firstCall.equals(callId)) {
                            outgoingCallIds.clear();
                                Logger.i(TAG, "onCallReleased:: removed outgoing call id success, " +
                                        "it's call id: %s, size = %d", callId, incomingCallIds.size());
                            removed = true;
                        } else {
                                Logger.i(TAG, "onCallReleased:: removed outgoing call id failed, " +
                                        "it's no equals" +
                                        "call id: %s , first = %s", callId, firstCall);
                        }
                    }
                }
                // Set inside the outgoing block, so a match only in the incoming list still yields
                // true through removed.
                ret = removed;
            }
        } catch (Exception e) {
                Logger.printErrStackTrace(TAG, e , "get Exception ");
        }
        return ret;
    }

    /**
     * Adds only while a running type other than NONE is set; makeCallWithType relies on setting
     * runningType before it calls here.
     */
    private boolean addOutgoingCallId(String callId) {
        if (!CoreUtils.isEmpty(callId) && runningType != null &&
                RunningType.RUNNING_TYPE_NONE != runningType)
            synchronized (outgoingCallIds) {
                if (!TextUtils.isEmpty(callId)) {
                    boolean ret = outgoingCallIds.add(callId);
                    Logger.d(TAG, "setOutgoingVoIPCallId :: add callId in outgoingCallIDArray %s , %s",
                            callId, outgoingCallIds);
                    return ret;
                }
            }

		Logger.e(TAG, "setOutgoingVoIPCallId :: error put outgoingCallIDArray %s , %s",
				callId, outgoingCallIds);
		return false;
	}

	/**
	 * Example: "alice" becomes "IncomingCall:alice"; used for the engine's video view and
	 * getRemoteUser.
	 */
	private static String prefixIncomingId(String id) {
		return "IncomingCall:" + id;
	}
	
	/**
	 * Null fields of the entity are sent as empty strings, with an empty trailing string and 0 as
	 * the last two arguments.
	 */
	public static String makeCallBack(InnerCallBackEntity entity) {
		return IVoIPNative.makeCallBack(
				CoreUtils.nullToEmpty(entity.getSrc()),
				CoreUtils.nullToEmpty(entity.getDest()),
				CoreUtils.nullToEmpty(entity.getSrcSerNum()),
				CoreUtils.nullToEmpty(entity.getDestSerNum()),
				"", 0);
	}

	// Called from native code, registered through setVoIPCallBackParams.
	@SuppressWarnings("unused")
    public void onVoIPServiceCallback(int event, String id, String message,
			int state) {
		Logger.d(
				TAG,
				"CallService :: event %d ,id %s ,message %s ,state %d ",
				event, CoreUtils.nullToEmpty(id), CoreUtils.nullToEmpty(message),
				state);

		// Stored on every event, including ones the switch ignores.
		lastEventType = event;
		switch (event) {
		// Proceeding falls through to alerting and answered: the call becomes live and any local
		// release flag is cleared, then all three dispatch with reason 200.
		case 10:
			callAvailable = false;
			releasing = false;
		case 3:
		case 4: {
			synchronized (VoipCallController.class) {
				mediaChangePending = true;
			}
			dispatchCallEvent(runningType, event, 200);
		}
		break;
		case 1: {
            // A failed call cannot be waiting on a hang-up tone, so the flag is cleared before
            // anything else.
            hangupDelayed = false;
			syncRunningType();
			RunningType lastRunningType = runningType;
			// runningType is cleared even when the id does not match below, so the controller is
			// idle again after any failure event; the previous type still routes the dispatch.
			runningType = RunningType.RUNNING_TYPE_NONE;

			// Failures for ids other than the current call are logged and dropped.
			if (callEntry == null
					|| id == null ||
					!id.equals(callEntry.callId)) {
				Logger.e(
						TAG,
						"Could not handle call fail event , current call id %s fail id %s ",
						callEntry == null ? "" : callEntry.callId, id);
				return;
			}

			Logger.d(TAG, "dispatchMakeCallFailed callId %s ,reason %d ", id, state);

			dispatchCallEvent(lastRunningType, 1, state);

		}
		break;
		case 5:
			dispatchCallEvent(runningType, event, 200);
		return;
		case 7:
			// Remote release resets the shared video mode, then falls through to return.
			videoType = 0;
            handleCallReleased(id , 7);
		// Events 6 and 8 are accepted and produce no callback here.
		case 6:
		case 8:
			return;
		case 288:
			// The message is parsed as a media change payload; the listener is called even if
			// parsing returned null.
			VoipMediaChangedInfo voipMediaChangedInfo = PayloadParser.parseMediaChanged(message);
			if (voipMediaChangedInfo != null)
				voipMediaChangedInfo.setCallId(id);
			if (callListener == null) {
				Logger.e(TAG, "notify onMediaChanged error callback null ");
				return;
			}
			
			callListener.onMediaChanged(voipMediaChangedInfo);
			return;
		case 11:
		case 12: {
			boolean isRequest = 11 == event;

			if (this.callListener == null) {
				Logger.e(TAG, "notify switch media type error callback null ");
				return;
			}

			// state 1 means video; any other value means voice. The listener gets the enum name,
			// e.g. "VIDEO".
			ECVoIPCallManager.CallType mediaType = state == 1 ? ECVoIPCallManager.CallType.VIDEO : ECVoIPCallManager.CallType.VOICE;
			if (isRequest) {
				this.callListener.onSwitchCallMediaTypeRequest(id, mediaType.name());
			} else {
				this.callListener.onSwitchCallMediaTypeResponse(id , mediaType.name());
			}

			Logger.d(TAG, "notify switch media type request %b , callid %s , " +
					"callType %s", isRequest, id, mediaType);

			}
		return;
		case 14:
			String falReason = message;
			// The message carries the error code as text; text that does not parse gives -1.
			int falType = CoreUtils.parseInt(falReason, -1);
            if (this.callListener == null) {
				Logger.e(TAG, "notify remote error , callback null");
				return;
			}
			this.callListener.onRemoteError(falType, state);
			break;
		case 15: {
			// The int state is narrowed to a char and passed as the remote speaker value.
			char result = (char)  state; 

			if (this.callListener != null) {
				this.callListener.onSpeechDetected(id, result);
			}

		}
			return;
		case 16: {
			VideoRatio ratio = PayloadParser
					.parseVideoRatio(message);

			if (id == null
					|| ratio == null ) {
				Logger.e(TAG, "Ratio change error callId %s , ratio %s ", id,
						message);
				return;
			}

			ratio.setCallId(id);

			// Meeting ratios go to the delegate first; if it is missing or returns false, the
			// ratio falls through to the normal listener.
			if (ratio.isMeeting()) {
				boolean dispatchSuccess = false;
				if (videoRatioDelegate != null
						&& videoRatioDelegate.dispatchVideoRatio(ratio)) {

					dispatchSuccess = true;
				} else {
					Logger.e(TAG, "dispatch video ratio error , mDelegate %s",
							videoRatioDelegate);
				}

				if (dispatchSuccess) {
					Logger.d(TAG, "dispatch video ratio success ");
					return;
				}
			}

			// A ratio without an account is assigned to the remote party of the current call.
			if (callEntry != null && CoreUtils.isEmpty(ratio.getAccount())) {
				ratio.setAccount(callEntry.incoming ? callEntry.caller
						: callEntry.called);
			}

			if (this.callListener == null) {
				Logger.e(TAG, "notify Ratio change error callback null ");
				return;
			}

			this.callListener.onVideoRatioChanged(ratio);
			Logger.d(TAG, "notify Ratio change success callid %s ",
					ratio.getCallId());
		}
			break;

		case 2: {
			// A new incoming call clears local release and hang-up waits and marks a call as live,
			// even if the call is rejected below.
			releasing = false;
			hangupDelayed = false;
			callAvailable = false;
			PayloadParser.IncomingCall call = PayloadParser.parseIncomingCall(message);

			if (call == null) {
				Logger.e(TAG, "deal incomingCall error %s ", message);
				return;
			}

			synchronized (VoipCallController.class) {
				incomingHandled = true;
				// Extra caller data stored for this call id, split on ";" into parameters passed
				// to the app with the intent.
				String remoteCaller = CallInfoStore.getRemoteCaller(call.callId);

				String[] params = CoreUtils.split(remoteCaller, ";");

				if (CoreUtils.isEmpty(call.callId)
						|| CoreUtils.isEmpty(call.caller)) {
					Logger.i(
							TAG,
							"onIncomingCallReceived :: error callType %s or callId %s or caller %s "
									+ "empty , then ignore the call request",
							call.callType, call.callId, call.caller);
					return;
				}
				Logger.i(
						TAG,
						"onIncomingCallReceived :: callType %s , callId %s , caller %s",
						call.callType, call.callId, call.caller);

                // Incoming calls are rejected with 170486, which rejectCall sends as 175486, when
                // another call is running or a phone call is off-hook.
                if (!isBusy()) {
                    if (isHoldingSystemCall()) {
                        Logger.e(TAG, "call busy ,[isHoldSystemCall %B ]",
                                isHoldingSystemCall());
                        rejectCall(call.callId, 170486);
                        return;
                    }
                }
                else {
                    rejectCall(call.callId, 170486);
                    return;
                }
				boolean hasSud = false;
				int sudIndex = 0;
				if (params != null && params.length > 0) {
					for (int i = 0; i < params.length; i++) {
						// Only the first "sud=" parameter is considered; its value is Base64 and
						// is replaced with the decoded text. A decode failure is logged and the
						// original value kept.
						if (params[i].startsWith("sud=")) {
							hasSud = true;
							sudIndex = i;
							break;
						}
					}
					if (hasSud) {
						// Example: "sud=abc" split on "sud=" gives "" and "abc", so "abc" is
						// decoded.
						String suds = splitLastPart(params[sudIndex], "sud=");
			            if (!CoreUtils.isEmpty(suds)) {
                            try {
                                byte[] bytes = Base64Util.decode(suds);
                                if (!CoreUtils.isNullOrEmpty(bytes)) {
		    		    params[sudIndex] = "sud="+ new String(bytes);
                                }
                            }catch (Exception e) {
				    		Logger.printErrStackTrace(TAG,e,"get decodeexception on dealIncomingCalldata in sud");
                            }
			            }
					}
				}
				
				// Resets and refills the shared entry so tones, the video view and the intent all
				// see this call.
				ensureCallEntry();
				this.callEntry.caller = call.caller;
				this.callEntry.callType = call.callType;
				this.callEntry.callId = call.callId;
				this.callEntry.incoming = true;

				setupVideoView();

				// The call counts as running only if the app was notified and the id was tracked.
				// Otherwise the type returns to NONE and the id is dropped again.
				if (sendIncomingCallIntent(params) && addIncomingCallId(call.callId)) {
					this.runningType = RunningType.RUNNING_TYPE_VoIP;
					Logger.d(TAG, "handle incoming call success , runningType %s",
							this.runningType.getDesc());
				} else {
					this.runningType = RunningType.RUNNING_TYPE_NONE;
					Logger.d(TAG, "handle incoming call error , runningType %s",
							this.runningType.getDesc());
					removeCallId(call.callId);
				}
			}

		}
			break;

		// Resume and pause report the call type from the message's JSON "type" field, with state
		// passed as the third argument.
		case 90031:{
			int resumeCallType = parseCallType(message);
			if (this.callListener == null) {
				Logger.e(TAG, "handleResumeCall error callback null ");
				return;
			}
			this.callListener.onCallResumed(id, resumeCallType , state);
			break;
		}
		case 90030:{
			int pauseCallType = parseCallType(message);
			if (this.callListener == null) {
				Logger.e(TAG, "handlePauseCall error callback null ");
				return;
			}
			this.callListener.onCallPaused(id, pauseCallType , state);
			break;
		}
		case 90024:{
			// Reported as onLossRate(state, value), so state fills the first rate and the parsed
			// message (-1 if not numeric) the second.
			int value = CoreUtils.parseInt(message, -1);
			if(callListener!=null)
				callListener.onLossRate(state, value);
			break;	
		}
		case 90023:{
			int value = CoreUtils.parseInt(message, -1);
			if(callListener!=null)
				callListener.onRecordState(state, value);
			break;	
		}

		}
	}


	/**
	 * Reads the "type" field of a JSON message, 0 when missing or unparsable.
	 */
	private static int parseCallType(String message) {
		// Example: {"type":1} gives 1; {} or text that is not JSON gives 0.
		int result = 0;
		try {
			JSONObject jo = new JSONObject(message);
			if (jo.has("type")) {
				result = jo.getInt("type");
			}
		} catch (JSONException e) {}

		return result;
	}

	/**
	 * When a meeting provider is set, its running type overrides the local one.
	 */
	private void syncRunningType() {
		if (meetingStateProvider != null) {
			this.runningType = meetingStateProvider.getRunningType();
		}
	}

	/**
	 * Creates the entry once and then reuses it, clearing the previous call's identity each time.
	 */
	private void ensureCallEntry() {
		if (callEntry == null) {
			callEntry = new CallEntry();
		}
		callEntry.reset();
	}

	/**
	 * Tells the app about the current incoming call and starts the incoming ring on success.
	 * Returns false without notifying when the entry lacks a caller or call id.
	 */
	private boolean sendIncomingCallIntent(String[] params) {

		if (this.callEntry == null
				|| CoreUtils.isEmpty(this.callEntry.caller)
				|| CoreUtils.isEmpty(this.callEntry.callId)) {
			if (this.callEntry != null) {
				Logger.d(TAG, "dispatch incoming call error caller %s , callId %s ",
						this.callEntry.caller, this.callEntry.callId);
			} else {
				Logger.d(TAG, "dispatch incoming call error caller null , callId null ");
			}
			return false;
		}

		// Ring-back is enabled in the engine before the app is notified.
		IVoIPNative.enableRingBackTone(this.callEntry.callId);

		incomingPendingIntent = NetworkHelper.getIncomingPendingIntent();
		Intent intent = new Intent();
		intent.putExtra("com.ccp.phone.call_type", this.callEntry.callType);
		intent.putExtra("com.ccp.phone.callId", this.callEntry.callId);
		intent.putExtra("com.ccp.phone.caller", this.callEntry.caller);
		if (params != null) {
			intent.putExtra("com.ccp.phone.remote", params);
			Logger.i(TAG, " get remote caller params: %s",
					CoreUtils.join(params, ","));
		}
		boolean sendOk = false;
		String manufacturer = android.os.Build.MANUFACTURER;
		String osVersion = android.os.Build.VERSION.RELEASE;

		// The pending intent is used when available, except on HUAWEI devices reporting Android
		// 5.1.1, which always take the broadcast branch. A cancelled pending intent leaves sendOk
		// false.
		if (incomingPendingIntent != null
				&& !(manufacturer.equalsIgnoreCase("HUAWEI") && osVersion.equalsIgnoreCase("5.1.1"))) {
			try {
				incomingPendingIntent.send(context, 0, intent);
				sendOk = true;
			} catch (PendingIntent.CanceledException e) {
				Logger.printErrStackTrace(TAG, e, "got an PendingIntent.CanceledException");
			}
		} else {
            Logger.e(TAG, "Call PendingIntent null , then send broadcast.");
            Context context = this.context;
            if (context == null) {
                Logger.e(TAG, "context null , then ignore.");
            } else {
                Intent in = new Intent(LiveListener.ACTION_VOIP_INCOMING);
                in.putExtras(intent);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("sdk_notify_option_type", 1);
                // Counted as sent once the broadcast is issued; delivery to a receiver is not
                // checked.
                sendOk = true;
                if (Build.BRAND.equalsIgnoreCase("nubia") && Build.MODEL.equalsIgnoreCase("NX403A")) {
                    // On this one nubia model setFlags replaces the NEW_TASK flag added above, and
                    // the broadcast goes out sticky and without the permission.
                    in.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    context.sendStickyBroadcast(in);
                } else {
                    context.sendBroadcast(in, INCOMING_CALL_PERMISSION);
                }
            }
        }

        // The incoming ring plays only after the app was notified.
        if (sendOk) {
            playToneForEvent(this.callEntry , 2, 200);
		}

		return sendOk;
	}

    public final void silenceRingtone() {
        stopRingtone();
    }

    private void stopRingtone() {
        if (ringPlayer != null) {
            ringPlayer.stop();
        }
    }

    /**
     * Only one incoming call may be tracked: if another is already present, the new call is
     * released and false is returned.
     */
    private boolean addIncomingCallId(String callId) {
        if (!CoreUtils.isEmpty(callId))
            synchronized (incomingCallIds) {
                if (incomingCallIds.size() > 0) {
                    releaseCall(callId);
                    return false;
                } else {
                    boolean ret = incomingCallIds.add(callId);
                    Logger.d(TAG, "setIncomingVoIPCallId :: add callId in incomingCallIDArray %s , %s", ret, incomingCallIds);
                    return ret;
                }
        }

        Logger.e(TAG, "setIncomingVoIPCallId :: error put incomingCallIDArray %s , %s",
                callId, incomingCallIds);
        return false;
    }
		
	/**
	 * Points the engine's video view at userId, prefixed for incoming calls; onCallReleased passes
	 * null to detach it.
	 */
	private static String setVideoViewUser(boolean incoming, String userId) {
        Logger.i(TAG, "[setVideoViewUser] userId: %s ", userId);

        if (incoming) {
            userId = prefixIncomingId(userId);
        }
        IVoIPNative.setVideoView(userId);
		return userId;
	}

    /**
     * Uses the current entry's remote party without the incoming prefix; callEntry must not be
     * null.
     */
    public final int resetVideoView(String callId) {
        Logger.d(TAG,"resetVideoView by callid ->"+callId);
        String rUser = callEntry.getCaptureUser();
        Log.i("resetVideoView", "mCallEntry.getCaptureUser() "+rUser);
        return IVoIPNative.resetVideoView(callId, rUser);
    }

    public final ECVoIPCallManager.CallType getCallType() {
        try {
            if (callEntry != null) {
                int callType = IVoIPNative.getCallType(CoreUtils.nullToEmpty(callEntry.callId));
                // -1 from the engine means it has no type for this id, so the type stored when the
                // call started is returned.
                if (callType == -1) {
                    if (callEntry != null) {
                        return callEntry.callType;
                    }
                    return null;
                }
                // Any other value indexes CallType; an out-of-range value throws, is caught and
                // gives null.
                return ECVoIPCallManager.CallType.values()[callType];
            }
        } catch (Exception e) {
            Logger.printErrStackTrace(TAG, e, "get Exception on getCallType");
        }
        return null;
    }

    public static int setRequestKeyFrameMode(int millis) {
        int req = IVoIPNative.setRequestKeyFrameMode(millis);
        return req;
    }

    /**
     * Sets up the remote video view only for video calls with a non-empty remote party and no
     * meeting provider. Returns the user id given to the engine, or null when nothing was set.
     */
    private String setupVideoView() {
	    if (callEntry == null) {
            Logger.e (TAG, "video view is null or CallEntry null");
		    return null;
        }
        if (callEntry.callType != ECVoIPCallManager.CallType.VIDEO) {
            return null;
        }

        String remoteUser = callEntry.getCaptureUser();
        if (meetingStateProvider == null && !CoreUtils.isEmpty(remoteUser)) {
            if(videoType == ECVoIPCallManager.VideoType.NORMAL.ordinal()) {
                return setVideoViewUser(callEntry.incoming, remoteUser);
            }
            if(videoType  == ECVoIPCallManager.VideoType.DOUBLE_STREAM.ordinal()) {
                boolean incoming = callEntry.incoming;
                Logger.i(TAG, "[setVideoViewDoubleStream] remoteId: %s localId: %s remoteShareId: %s localShareId %s",
                        remoteUser, null, "99887766", null);
                if (incoming) {
                    remoteUser = prefixIncomingId(remoteUser);
                }
                // Double-stream mode binds the remote user plus a fixed remote share id, with
                // empty local ids.
                IVoIPNative.setVideoViewFull(remoteUser, "", "99887766", "");
                return remoteUser;
            }
        }
        Logger.d(TAG, " video view is null.");
        return null;
    }

    /**
     * Despite the name, this only switches the loudspeaker off, and does so only when a switcher
     * is set.
     */
    private void releaseOutputLock() {
        if (mAudioSwitcher == null) {
            return;
        }
        AudioSwitcher.setLoudspeaker(false);
    }

    /**
     * Only unmutes the microphone, and only when a switcher is set.
     */
    private void acquireOutputLock() {
        if (mAudioSwitcher == null) {
            return;
        }
        AudioSwitcher.setMicMuted(false);
    }

    /**
     * True only while the phone reports an off-hook call.
     */
    private boolean isHoldingSystemCall() {
		TelephonyManager telephonyManager = this.telephonyManager;
		return telephonyManager != null
				&& telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
	}

    /**
     * TextUtils.split treats splitRegex as a regular expression and keeps empty pieces; the last
     * piece is returned. An empty input gives no pieces, so indexing 0 throws and null is
     * returned.
     */
    private static String splitLastPart(String stringValue, String splitRegex) {
        try {
            String[] vals = TextUtils.split(stringValue,splitRegex);
            int lastIndex = vals. length - 1;
            lastIndex = lastIndex < 0 ? 0 : lastIndex;

            return vals[lastIndex];
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }

    private int lastEventType = -1;

    private boolean incomingHandled = false;
    private boolean mediaChangePending = false;

	/**
	 * Reports an audio permission failure for the current call as event MIN_VALUE with reason
	 * 170010, which becomes the audio permission state or meeting event 7.
	 */
	@Override
	public void onPermissionFail() {
        Logger.e(TAG, "Permission die");

		if (callEntry == null) {
            Logger.e(TAG, "mCallEntry NULL");
			return;
		}
		dispatchCallEvent(runningType, Integer.MIN_VALUE,
				170010);
	}

	/**
	 * True between a local release or reject and the next proceeding, incoming or alerting event;
	 * while set, handleCallReleased never plays the hang-up tone.
	 */
	boolean releasing = false;
	
	/**
	 * Releases whatever call is current when it runs; makeCallWithType and onCallReleased cancel
	 * it on the scheduler so a stale run cannot end a newer call.
	 */
	public Runnable releaseRunnable = new Runnable() {

        @Override
        public void run() {
            releaseCall(getCurrentCallId());
        }

    };
	
	/**
	 * True while a hang-up tone is playing before the delayed onCallReleased.
	 */
	boolean hangupDelayed = false;
	
	/**
	 * True when no call is live; acceptCall refuses while it is set.
	 */
	private boolean callAvailable = true;
	
	/**
	 * Created with the looper of the thread that constructs the controller; the delayed hang-up
	 * release runs there.
	 */
	private Handler handler = new Handler();

    /**
     * Alerting clears the local release flag; a release is handled as a remote release (reason 7),
     * so it may play the hang-up tone.
     */
    private VoipEventListener voipEventListener = new VoipEventListener() {

        @Override
        public void onVoIPCallAlerted(String callId) {
            releasing = false;
        }

        @Override
        public void onVoIPCallReleased(String callId) {
            handleCallReleased(callId , 7);
        }

    };

	/**
	 * Releases the call resources once the given call id has been removed
	 * from the tracked incoming or outgoing call ids.
	 */
	final void onCallReleased( String callId) {
		// Cancels any pending scheduled release first, since this call is being finished now.
		if (NetworkHelper.getScheduler() != null) {
		    NetworkHelper.getScheduler().cancel(releaseRunnable);
		}
		CallInfoStore.endCall();

		Logger.d(TAG, "onCallReleased :: call id %s", callId);
		
		boolean isUpwards = removeCallId(callId);

		Logger.d(TAG, "onCallReleased :: call id %s , isUpwards %B",
				callId, isUpwards);
		
		// Ids not tracked, such as a second release of the same call, stop here without callbacks.
		if (!isUpwards) return;

		stopRingtone();

        syncRunningType();
        // Detaches the engine's video view from any user.
        setVideoViewUser(false, null);
        releaseOutputLock();
        acquireOutputLock();

        Logger.i(TAG, "onCallReleased :: Being release runningType %s ",
        		this.runningType.getDesc());

        // runningType is cleared before dispatching, and the previous type is passed explicitly so
        // the released event still reaches its receiver.
        RunningType releaseHoldType = this.runningType;
        if (RunningType.RUNNING_TYPE_NONE != releaseHoldType) {
            this.runningType = RunningType.RUNNING_TYPE_NONE;
            dispatchCallEvent(releaseHoldType, 7, 200);
        }

        if (callEntry != null) {
            callEntry.reset();
        }

        NetworkHelper.onCallEnded();

        if (NetworkHelper.getVoipService() != null) {
            CallCallbackHandler.notifyCallEnded();
        }
    }

    /**
     * Clears every tracked id and drops all references, including context and listeners;
     * afterwards no events are delivered and system calls are no longer detected.
     */
    public final void reset() {
        CallInfoStore.clear();
        if (incomingCallIds != null) {
            incomingCallIds.clear();
        }
        if (outgoingCallIds != null) {
            outgoingCallIds.clear();
        }
        if (pendingCallIds != null) {
            pendingCallIds.clear();
        }
        videoRatioDelegate = null;
        telephonyManager = null;
        callEntry = null;
        pendingCallEntry = null;
        callListener = null;
        incomingPendingIntent = null;
        meetingStateProvider = null;
        mAudioSwitcher = null;
        context = null;
    }

    public final void setVideoRatioDelegate(VideoRatioDelegate
            delegate) {
        this.videoRatioDelegate = delegate;
    }

    /**
     * Receives every call outcome for VoIP calls: state changes through onCallEvents and the other
     * engine reports through the dedicated methods.
     */
    public interface CallListener {
        void onRemoteError(int code, int state);

        void onLossRate(int downLossRate, int upLossRate);

        void onRecordState(int isSDcard, int recordState);

        void onCallEvents(CallEvents callState);

        void onMediaChanged(VoipMediaChangedInfo mediaChanged);

        void onVideoRatioChanged(VideoRatio videoRatio);

        void onCallInfo(String account, int flag);

        void onCallPaused(String callId, int remoteCry, int cryState);

        void onCallResumed(String callId, int requestCry, int cryState);

        void onSwitchCallMediaTypeRequest(String callId, String mediaType);

        void onSwitchCallMediaTypeResponse(String callId, String mediaType);

        void onSpeechDetected(String callId, char remoteSpeaker);
    }

    /**
     * Returning true claims a meeting video ratio, so callListener is not told about it.
     */
    public interface VideoRatioDelegate {
        boolean dispatchVideoRatio(VideoRatio ratio);
    }
}
