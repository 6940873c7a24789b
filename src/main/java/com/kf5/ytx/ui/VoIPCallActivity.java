/*
 * The screen's state lives in three fields: mCallId names the call it can release, mCallEnded
 * stops a second release once the call is over, and mListening records that it registered for call
 * events. Setup chooses incoming, callback or outgoing from the intent, then the helper's event
 * callbacks update the status text and timer. Every end path goes through endCall, which shows a
 * reason and closes after a short delay. onDestroy undoes the registration and releases any call
 * still running, so a call cannot outlive the screen.
 */
package com.kf5.ytx.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.db.KF5SQLManager;
import com.kf5.entity.PhoneHistory;
import com.kf5.ytx.voip.CallFailReason;
import com.kf5.ytx.voip.VoIPCallHelper;
import com.norrelin.ui.BaseActivity;
import com.norrelin.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;

/**
 * Call screen for an outgoing VoIP call, started by YTXVoIPManager once the SDK is logged in,
 * and for an incoming one, started by the SDK's pending intent with the call id and caller.
 * It places the call (or asks for a callback) or offers to accept or reject it, shows its
 * progress and duration, offers mute, hands-free and hang-up, and records the number in the
 * recent-call list.
 */
public class VoIPCallActivity extends BaseActivity implements View.OnClickListener,
        VoIPCallHelper.OnCallEventNotifyListener {

    public static final String EXTRA_CALL_NAME = "com.ytx.VoIP_CALL_NAME";
    public static final String EXTRA_CALL_NUMBER = "com.ytx.VoIP_CALL_NUMBER";
    public static final String EXTRA_PHOTO_URL = "com.ytx.intent.VoIP_PHOTO_URL";
    public static final String EXTRA_CALL_TYPE = "com.ccp.phone.call_type";
    public static final String EXTRA_OUTGOING_CALL = "com.ytx.VoIP_OUTGOING_CALL";
    public static final String EXTRA_CALLBACK = "com.ytx.intent.ACTION_VIDEO_CALLBACK";

    /** Success code of a callback request. */
    private static final int CALLBACK_OK = 200;
    /** How long the closing text stays before the screen closes, in ms. */
    private static final long CLOSE_DELAY = 1500;

    private TextView mTvState;
    private Chronometer mChronometer;
    private View mMute;
    private View mHandFree;
    /** Shown while an incoming call waits to be accepted. */
    private View mAccept;

    /**
     * Created on the main thread, so the delayed finish runs there; its pending posts are cleared
     * in onDestroy.
     */
    private final Handler handler = new Handler();
    /** Id of the placed call; null for a callback request or when placing failed. */
    private String mCallId;
    /** True once this screen listens to call events, so it lets go of them on exit. */
    private boolean mListening;
    /** True once the call has ended, failed or the callback was answered. */
    private boolean mCallEnded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voip_call;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        Intent intent = getIntent();
        String name = intent.getStringExtra(EXTRA_CALL_NAME);
        String number = intent.getStringExtra(EXTRA_CALL_NUMBER);
        String photoUrl = intent.getStringExtra(EXTRA_PHOTO_URL);
        String incomingCallId = intent.getStringExtra(ECDevice.CALLID);
        // A call id extra marks an incoming call; its number comes from the caller extra, and the
        // outgoing checks below are skipped.
        if (incomingCallId != null) {
            number = intent.getStringExtra(ECDevice.CALLER);
        } else if (!intent.getBooleanExtra(EXTRA_OUTGOING_CALL, false) || TextUtils.isEmpty(number)) {
            // Opened without a call (for instance from the recent-apps list): nothing to show.
            finish();
            return;
        }
        // The type may be absent; DIRECT is used then.
        ECVoIPCallManager.CallType callType = (ECVoIPCallManager.CallType) intent.getSerializableExtra(EXTRA_CALL_TYPE);
        if (callType == null) {
            callType = ECVoIPCallManager.CallType.DIRECT;
        }

        ImageView imgHead = (ImageView) findViewById(R.id.voip_call_head_img);
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader.getInstance().displayImage(photoUrl, imgHead);
        }
        ((TextView) findViewById(R.id.voip_call_name)).setText(TextUtils.isEmpty(name) ? number : name);
        ((TextView) findViewById(R.id.voip_call_number)).setText(number);
        mTvState = (TextView) findViewById(R.id.voip_call_state);
        mChronometer = (Chronometer) findViewById(R.id.voip_call_time);
        mChronometer.setVisibility(View.GONE);
        mMute = findViewById(R.id.voip_call_mute);
        mMute.setOnClickListener(this);
        mHandFree = findViewById(R.id.voip_call_hand_free);
        mHandFree.setOnClickListener(this);
        findViewById(R.id.voip_call_hang_up).setOnClickListener(this);
        mAccept = findViewById(R.id.voip_call_accept);
        mAccept.setOnClickListener(this);

        // Stored for incoming and outgoing calls alike, before the call is placed.
        savePhoneHistory(name, number, photoUrl);
        // Each call starts with the microphone on and the earpiece in use.
        VoIPCallHelper.releaseMuteAndHandFree();
        // Registered before placing the call so no early event is missed; mListening set right
        // after tells onDestroy to unregister.
        VoIPCallHelper.setOnCallEventNotifyListener(this);
        mListening = true;
        if (incomingCallId != null) {
            // The caller waits until the call is accepted, or rejected with hang-up.
            mCallId = incomingCallId;
            mTvState.setText("来电");
            mAccept.setVisibility(View.VISIBLE);
        } else if (intent.getBooleanExtra(EXTRA_CALLBACK, false)) {
            mTvState.setText("正在请求回拨...");
            VoIPCallHelper.makeCallBack(callType, number);
        } else {
            mTvState.setText("正在呼叫...");
            // A null id means the call could not be placed, and the screen ends at once with the
            // failure text.
            mCallId = VoIPCallHelper.makeCall(callType, number);
            if (mCallId == null) {
                endCall(getString(R.string.ec_voip_call_fail));
            }
        }
    }

    private void savePhoneHistory(String name, String number, String photoUrl) {
        PhoneHistory phoneHistory = new PhoneHistory();
        phoneHistory.setName(name);
        phoneHistory.setPhoneNum(number);
        phoneHistory.setPhotoUrl(photoUrl);
        // Seconds, like the other times the app shows.
        phoneHistory.setCreated(System.currentTimeMillis() / 1000);
        KF5SQLManager.insertPhoneHistory(this, phoneHistory);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voip_call_mute:
                VoIPCallHelper.setMute();
                // The selected state is read back from the helper rather than flipped locally, so
                // the button matches the real audio state.
                mMute.setSelected(VoIPCallHelper.getMute());
                break;
            case R.id.voip_call_hand_free:
                VoIPCallHelper.setHandFree();
                mHandFree.setSelected(VoIPCallHelper.getHandFree());
                break;
            case R.id.voip_call_hang_up:
                hangUp();
                break;
            case R.id.voip_call_accept:
                // Hiding the accept button also switches later hang-ups from reject to release,
                // since endRunningCall checks its visibility.
                mAccept.setVisibility(View.GONE);
                VoIPCallHelper.acceptCall(mCallId);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is treated as hang-up so leaving the screen never skips ending the call.
        hangUp();
    }

    /**
     * Releases a running call; the screen closes when the SDK reports it released.
     */
    private void hangUp() {
        // With no call id (callback request or a failed call) or a call already ended there is
        // nothing to release, so the screen just closes.
        if (mCallId != null && !mCallEnded) {
            endRunningCall();
        } else {
            finish();
        }
    }

    /**
     * Rejects an incoming call that is not accepted yet; releases any other call.
     */
    private void endRunningCall() {
        // A visible accept button means the incoming call is still ringing.
        if (mAccept.getVisibility() == View.VISIBLE) {
            VoIPCallHelper.rejectCall(mCallId);
        } else {
            VoIPCallHelper.releaseCall(mCallId);
        }
    }

    /**
     * Shows why the call ended and closes the screen shortly after.
     */
    private void endCall(String text) {
        // Set first so hang-up and onDestroy no longer try to release this call.
        mCallEnded = true;
        mAccept.setVisibility(View.GONE);
        mChronometer.stop();
        mTvState.setText(text);
        // The delay keeps the reason on screen; hang-up during this time finishes at once because
        // mCallEnded is set.
        handler.postDelayed(this::finish, CLOSE_DELAY);
    }

    @Override
    public void onCallProceeding(String callId) {
        mTvState.setText("正在连接...");
    }

    @Override
    public void onCallAlerting(String callId) {
        mTvState.setText("等待对方接听...");
    }

    @Override
    public void onCallAnswered(String callId) {
        mTvState.setText("通话中");
        // The base is set to now so the timer starts from zero when the call is answered, not when
        // the screen opened.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.setVisibility(View.VISIBLE);
        mChronometer.start();
    }

    @Override
    public void onCallReleased(String callId) {
        endCall("通话结束");
    }

    @Override
    public void onMakeCallFailed(String voipId, int reason) {
        endCall(getString(CallFailReason.getCallFailReason(reason)));
    }

    @Override
    public void onMakeCallback(ECError error, String callId, String data) {
        // Only error code 200 counts as success; a null error is treated as a failure with no
        // message appended.
        if (error != null && error.errorCode == CALLBACK_OK) {
            endCall("回拨请求成功，请注意接听来电");
        } else {
            endCall("回拨失败" + (error == null ? "" : "：" + error.errorMsg));
        }
    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {
        // Voice calls only: there is no video picture to resize.
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed finish so it does not run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // False when setup finished early, so no listener or call state was touched and there is
        // nothing to undo.
        if (mListening) {
            // Unregistered before releasing, so release events no longer reach this destroyed
            // screen.
            VoIPCallHelper.resetOnCallEventNotifyListener();
            // Leaving the screen never leaves a call running.
            if (mCallId != null && !mCallEnded) {
                endRunningCall();
            }
            // Resets microphone and speaker so the next call starts in the default state.
            VoIPCallHelper.releaseMuteAndHandFree();
        }
        super.onDestroy();
    }
}
