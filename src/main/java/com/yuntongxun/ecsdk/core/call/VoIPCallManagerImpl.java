/*
 * Implements the SDK's VoIP call and setup manager interfaces as one process-wide instance that
 * forwards most requests to two remote services, IVoIPService and VoipSetupService, and turns each
 * RemoteException into a log entry plus a fallback result such as null, false, -1 or an error
 * passed to a listener. Video display state is kept locally: viewMap and renderMap map a consumer
 * id (the remote party's id, KEY_LOCAL_RENDER for the local view, or SHARE_CAPTURE_NUMBER for the
 * share view) to a SurfaceView and its OpenGL renderer. The setVideoView family first registers
 * views in those maps and then calls applyVideoViews, which binds them to the VideoEngine. Video
 * methods act only after setVideoEngine has supplied an engine, and captured frames come back
 * through onPreviewFrame. release() empties the maps, unregisters the service callback and clears
 * the singleton, so the next getInstance builds a new manager.
 */
package com.yuntongxun.ecsdk.core.call;

import android.app.PendingIntent;
import android.graphics.Rect;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.core.CallIdMapper;
import com.yuntongxun.ecsdk.core.CallResponse;
import com.yuntongxun.ecsdk.core.VideoEngine;
import com.yuntongxun.ecsdk.core.VoIPBridge;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.record.CallRecordStore;
import com.yuntongxun.ecsdk.core.setup.CompanyConfig;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.core.util.CoreUtils;
import com.yuntongxun.ecsdk.core.video.SurfaceRenderer;
import com.yuntongxun.ecsdk.core.video.VideoEventListener;
import com.yuntongxun.ecsdk.core.video.VideoFrameListener;
import com.yuntongxun.ecsdk.core.video.VideoRender;
import com.yuntongxun.ecsdk.core.voip.IVoIPService;
import com.yuntongxun.ecsdk.core.voip.VoIPServiceCallback;
import com.yuntongxun.ecsdk.core.voip.VoipSetupService;
import com.yuntongxun.ecsdk.pcloud.ILZYun;
import com.yuntongxun.ecsdk.voip.video.CallSetupAware;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlRender;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

import java.util.HashMap;

/**
 * Besides the two manager interfaces, the class is a VideoFrameListener, so the VideoEngine can
 * deliver captured preview frames to this same instance through onPreviewFrame.
 */
public class VoIPCallManagerImpl implements ECVoIPCallManager, ECVoIPSetupManager, VideoFrameListener, SurfaceRenderer.RenderEventListener {

    /**
     * The callback is registered in the constructor so that call events reach this instance as
     * soon as it exists. A RemoteException is printed and swallowed; callService is set before
     * registering, so it is kept in that case.
     */
    private VoIPCallManagerImpl (IVoIPService service, VoipSetupService serv ) {
        try {
            this.service = service;
            // A null service throws IllegalArgumentException. That is not a RemoteException, so it
            // is not caught here; it leaves getInstance and the instance field stays null.
            if(this.service == null) {
                throw new IllegalArgumentException("IVoIPService null");
            }
            this.callService = serv ;
            this.service.registerCallback(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds the single manager; release() sets it back to null.
     */
    private static VoIPCallManagerImpl instance ;

    /**
     * Remote interface used for call control and display settings; each call on it can throw
     * RemoteException, which every method here catches. release() nulls it only after the callback
     * is unregistered.
     */
    private IVoIPService service;
    /**
     * Second remote interface, used for ring tones, audio and codec options, statistics, recording
     * and camera settings; release() sets it to null.
     */
    private VoipSetupService callService;
    /**
     * Synchronized so that concurrent first calls create only one manager. The arguments matter
     * only while no instance exists; later calls return the existing manager and ignore the
     * services passed in, even when they differ.
     */
    public static synchronized VoIPCallManagerImpl getInstance(IVoIPService service ,VoipSetupService serv) {
        if(instance == null) {
            instance = new VoIPCallManagerImpl(service , serv);
        }
        return instance;
    }

    final static String TAG = Logger.getTag(VoIPCallManagerImpl.class);

    /**
     * Receives the failure VoIPCall built by makeCall; set by setOnVoIPCallListener and cleared by
     * release.
     */
    OnVoIPListener voIPListener;


    /**
     * Set through setBridge; both three-party member video methods drop their request while it is
     * null.
     */
    protected VoIPBridge bridge;
    /**
     * Stored by setProcessDataEnabled and cleared by release.
     */
    OnCallProcessDataListener processDataListener;
    /**
     * Last view given to setInnerRemoteView. makeCall registers it under the called id, and
     * applyVideoViews tells the setup service whether it is non-null.
     */
    SurfaceView remoteView;
    private SurfaceView remoteShareView;
    /**
     * Consumer id to OpenGL renderer. Entries are added only for views that are ECOpenGlView
     * instances or pass ECOpenGlView.UseOpenGL2; delCaptureRender deletes the renderer it removes,
     * while clearRenderMap only drops the references.
     */
    HashMap<String, VideoRender> renderMap = new HashMap<String, VideoRender>();

    /**
     * Consumer id to the view registered for it; the same ids are used as keys in renderMap.
     */
    HashMap<String, SurfaceView> viewMap = new HashMap<String, SurfaceView>();
    private HashMap<String , Integer> sizeMap = new HashMap<String, Integer>();
    boolean busy = false;
    /**
     * Lowered by setGlDisplayWindow while views are rebound so that onPreviewFrame drops frames
     * during the change, then set back to true.
     */
    boolean previewEnabled = true;
    /**
     * Set by setShowRemoteView and reset to true by release.
     */
    boolean showRemoteView = true;

    /**
     * When false, onPreviewFrame drops every frame. controlRemoteVideoEnable stores it and passes
     * it on to the VideoEngine.
     */
    private boolean remoteVideoEnabled = true;
    /**
     * capture view
     */
    SurfaceView captureView;

    /**
     * video engine for capture and preview
     */
    VideoEngine videoEngine;

    /**
     * Dispatcher built with this manager; the constructor registers it with the service and
     * release unregisters it.
     */
    private final VoIPServiceCallback callback = new CallEventDispatcher(this);


    /**
     * Kept from the last resumeCall; this class calls it directly only when the call id is empty.
     */
    private OnResumeCallListener resumeListener;
    /**
     * Kept from the last pauseCall; this class calls it directly only when the call id is empty.
     */
    private OnPauseCallListener pauseListener;


    /**
     * Optional capture TextureView, set by setNewVideoView or setCaptureView(TextureView).
     * applyVideoViews passes it to bindView together with captureView.
     */
    private TextureView textureView;

    @Override
    public String makeCall(CallType callType, String called) {
        // Failure event prepared up front with code 170002, the same code used here for empty
        // parameters; it is sent only if the call cannot be started.
        VoIPCall call = VoIPCall.createCall(callType, called, "" , 170002);
        // A null call type or an empty callee skips to the failure path with code 170002.
        if(callType != null && !CoreUtils.isEmpty(called)) {
            // A video call needs a VideoEngine. Without one, the failure event is rebuilt with
            // code 171005.
            if(callType != CallType.VIDEO || isVideoSupported()) {
                try {
                    // A remote view set before dialing is registered in viewMap and renderMap
                    // under the called id.
                    if(remoteView != null) {
                        setDisplayView(called, remoteView);
                    }
                    // Returns the service's answer for the call type name and callee. A
                    // RemoteException falls through to the failure event and a null return.
                    return service.getPropertyValue(callType.name(), called);
                } catch (RemoteException e) {
                    Logger.e(TAG , e, "get RemoteException");
                }
            } else {
                call = VoIPCall.createCall(callType, called, "", 171005);
                Logger.e(TAG, "make call fail , not support %s" , callType);
            }
        }
        Logger.e(TAG, "make call fail called %s callType %s " , called , callType);
        // The listener receives the failure VoIPCall synchronously; nothing is sent to it when the
        // call starts.
        if(voIPListener != null) {
            voIPListener.onCallEvents(call);
        }
        return null;
    }

    @Override
    public void releaseCall(String callId) {
        try {
            // The call id is forwarded to service.removeAccount; a failure is only logged.
            service.removeAccount(callId);
        } catch (RemoteException e) {
            Logger.e(TAG , e, "get RemoteException on releaseCall");
        }
    }

    @Override
    public void setInComingRingUrl(boolean isDefalut, String soundPath) {
        try {
            // The ring setters pass callService an event name and a sound path: InComing here,
            // OutGoing and Disconnect below, and Ring_silent for silencing.
            callService.notifyEvent(isDefalut, "InComing", soundPath);
        } catch (RemoteException e) {
            Logger.e(TAG , e, "get RemoteException on setInComingRingUrl");
        }
    }

    @Override
    public void setOutGoingRingUrl(boolean isDefalut, String soundPath) {
        try {
            callService.notifyEvent(isDefalut , "OutGoing" , soundPath);
        } catch (RemoteException e) {
            Logger.e(TAG , e, "get RemoteException on setOutGoingRingUrl");
        }
    }

    @Override
    public void setBusyRingTone(boolean isDefalut, String soundPath) {
        try {
            callService.notifyEvent(isDefalut , "Disconnect" , soundPath);
        } catch (RemoteException e) {
            Logger.e(TAG , e, "get RemoteException on setBusyRingTone");
        }
    }

    @Override
    public void setHangUpRingUrl(boolean isDefalut, String soundPath) {
        try {
            // Unlike the other ring setters, hang-up goes through notifyStatus instead of
            // notifyEvent.
            callService.notifyStatus(isDefalut , "HangUp" , soundPath);
        } catch (RemoteException e) {
            Logger.e(TAG , e, "get RemoteException on setOutGoingRingUrl");
        }
    }

    @Override
    public void setIncomingCallRingSilent() {
        try {
            // Silencing sends false for the default flag and an empty sound path.
            callService.notifyEvent(false, "Ring_silent", "");
        } catch (RemoteException e) {
            Logger.e(TAG , e, "get RemoteException on setIncomingCallRingSilent");
        }
    }

    @Override
    public void setVoIPCallUserInfo(VoIPCallUserInfo userInfo) {
        // Null user info is rejected locally, without contacting the service.
        if(userInfo == null) {
            Logger.e(TAG, "set call user info fail user info null");
            return;
        }
        try {
            callService.setUserInfo(userInfo);
        } catch (RemoteException e) {
            Logger.e(TAG , e, "get RemoteException on setVoIPCallUserInfo");
        }
    }

    @Override
    public void setProcessDataEnabled(String call, boolean enable, boolean isCall, OnCallProcessDataListener onProcessDataListener) {
        // The listener is stored before the remote call, so it replaces the previous one even if
        // configureCall fails.
        processDataListener = onProcessDataListener;
        try {
            service.configureCall(call, enable, isCall);
        } catch (RemoteException e) {
            Logger.e(TAG , e, "get RemoteException on setProcessDataEnabled");
        }
    }

    private void registerLocalView ( SurfaceView view ) {
        // An ECOpenGlView is stored under KEY_LOCAL_RENDER in viewMap, and its renderer in
        // renderMap when it has one, without touching captureView. Any other view, including null,
        // becomes captureView.
        if(view != null  && view instanceof ECOpenGlView) {
            ECOpenGlRender render = ((ECOpenGlView)view).getRenderer();
           if(render != null) {
               renderMap.put(KEY_LOCAL_RENDER, render);
           }
           viewMap.put(KEY_LOCAL_RENDER , view);
        } else {
            this.captureView = view;
        }
    }

    /**
     * Cuts a long room id down to the part used as query id.
     */
    private static String shortenId(String s) {
        // A room id of 30 or more characters yields characters 14 to 29 (16 characters), and one
        // of 22 to 29 characters yields characters 14 to 21 (8 characters); shorter ids come back
        // unchanged. For example, a 25-character id returns substring(14, 22). Null input throws
        // NullPointerException, so callers check for empty first.
        if (s.length() >= 30) {
            return s.substring(14, 30);
        }
        if (s.length() >= 22) {
            return s.substring(14, 22);
        }
        return s;
    }

    /**
     * Key for the local capture view and its renderer in viewMap and renderMap.
     */
    final static String KEY_LOCAL_RENDER = "com.yuntongxun.glRender_self";

    private void setInnerRemoteView(SurfaceView remoteView) {
        Logger.d(TAG, "setInnerRemoteView--");
        // Stored even when null, so passing null clears the remote view that makeCall and
        // applyVideoViews use.
        this.remoteView = remoteView;
        // The remote party id comes from getCallRemoter. If it is empty or null, the view is only
        // remembered, and makeCall registers it under the called id later.
        String number = getCallRemoter();

        Logger.d(TAG , "setInnerRemoteView user %s " , number);
        if(!CoreUtils.isEmpty(number)) {
            setDisplayView(number, remoteView);
        }

    }

    /**
     * Returns true only when an entry for the account existed and was removed. An empty account or
     * an empty map returns false without logging; only the renderMap entry is left alone.
     */
    final boolean delCaptureView(String account) {
        if(!CoreUtils.isEmpty(account)) {
            if(viewMap != null && !viewMap.isEmpty()) {
                if(viewMap.remove(account) == null) {
                    Logger.e(TAG, "del capture view error , view null by %s", account);
                    return false;
                }
                Logger.d(TAG, "del capture view by %s", account);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the renderer and calls delete() on it, unlike clearRenderMap, which drops entries
     * without deleting them. The matching viewMap entry is not touched.
     */
    final boolean delCaptureRender(String account) {
        if(!CoreUtils.isEmpty(account)) {
            if(renderMap != null && !renderMap.isEmpty()) {
                VideoRender render = renderMap.remove(account);
                if(render == null) {
                    Logger.e(TAG, "del capture render error , iRender null by %s", account);
                    return false;
                }
                render.delete();
                Logger.d(TAG, "del capture render by %s", account);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one value through service.queryUserInfo. A RemoteException gives an empty string,
     * which the three-party methods treat as a missing value.
     */
    private String getConfigValue( String key) {
        String computer = "";
        try {
            computer = service.queryUserInfo(key);
        } catch (RemoteException e) {
            // fall back to an empty value
        }
        return computer;
    }

    /**
     * Fixed consumer id under which the share (attend) view is registered in the maps.
     */
    private final static String SHARE_CAPTURE_NUMBER  = "99887766";
    private void setRemoteShareView(SurfaceView view) {
        Logger.d(TAG, "setRemoteShareView--");
        // The share view is kept in its own field and registered under SHARE_CAPTURE_NUMBER,
        // separate from the remote view.
        this.remoteShareView = view;
        String number = SHARE_CAPTURE_NUMBER;

        Logger.d(TAG , "setInnerRemoteView remoterShare %s " , SHARE_CAPTURE_NUMBER);
        if(!CoreUtils.isEmpty(number)) {
            setDisplayView(number, remoteShareView);
        }
    }

    /**
     * Returns the remote party id obtained from service.getVersion, or null on RemoteException;
     * setInnerRemoteView uses it as the map key for the remote view.
     */
    private String getCallRemoter() {
        try {
            return service.getVersion();
        } catch (RemoteException e) {
            Logger.e(TAG , e, "get RemoteException on getCallRemoter");
        }
        return null;
    }

    /**
     * bind video engine to the capture views
     * @return
     */
    private String  applyVideoViews() {
        // Every caller checks isVideoSupported first, so videoEngine is non-null throughout this
        // method. An OpenGL captureView is bound alone, and this manager becomes the frame
        // listener so preview frames reach onPreviewFrame. Otherwise captureView, or failing that
        // textureView, gets this manager as setup service if it is CallSetupAware, and both views
        // are bound.
        if(isVideoSupported()) {
            if(captureView instanceof ECOpenGlView) {
                videoEngine.bindView(captureView, null);
                videoEngine.setFrameListener(this);

            }
            else {
                if (captureView instanceof CallSetupAware) {
                    ((CallSetupAware) captureView).setCallSetupService(this);
                } else if (textureView instanceof CallSetupAware) {
                    ((CallSetupAware) textureView).setCallSetupService(this);
                }
                videoEngine.bindView(captureView, textureView);
            }

        }

        // Separately from the branch above, a registered local ECOpenGlRender also makes this
        // manager the frame listener, so frames reach that renderer.
        VideoRender render = renderMap.get(KEY_LOCAL_RENDER);
        if(render == null) {
            Logger.d(TAG , "onPreviewFrame error , iRender null by %s" , KEY_LOCAL_RENDER);
        } else if(render instanceof ECOpenGlRender) {
            videoEngine.setFrameListener(this);
        }
        try {
            // Tells the setup service whether a remote view exists and whether it uses OpenGL, and
            // returns its string answer; all callers in this class discard that answer.
            return callService.getConfig(remoteView != null , ECOpenGlView.UseOpenGL2(remoteView));
        } catch (RemoteException e) {
            Logger.e(TAG, e, "get RemoteException on setVideoView");
        }
        return null;
    }

    @Override
    public void setVideoView(SurfaceView view) {
        // The one-view form registers the view as the local view with a null remote view, which
        // also clears any stored remoteView.
        if(!isVideoSupported()) {
            return;
        }
        setVideoView(null, view);
    }


    @Override
    public void setVideoView(SurfaceView remoteView, SurfaceView localView) {
        if(!isVideoSupported()) {
            return;
        }
        // The order matters: the local view is registered first and then the remote view, and only
        // then does applyVideoViews bind, so it sees the new captureView and remoteView.
        registerLocalView(localView);
        setInnerRemoteView(remoteView);
        applyVideoViews();
    }

    @Override
    public void setVideoView(SurfaceView remoteView, SurfaceView localView, SurfaceView attendView) {
        if(!isVideoSupported()) {
            return;
        }
        registerLocalView(localView);
        setInnerRemoteView(remoteView);
        // The third view is registered under the fixed share id before the binding runs.
        setRemoteShareView(attendView);
        applyVideoViews();

    }

    final void clearViewMap() {
        // Only references are dropped; views are not released.
        if(viewMap == null || viewMap.isEmpty()) {
            return;
        }
        viewMap.clear();
    }


    final void clearRenderMap() {
        if(renderMap == null || renderMap.isEmpty()) {
            return;
        }
        // Renderers are dropped without calling delete(); compare delCaptureRender.
        renderMap.clear();

        int displaySize = renderMap.size();
        Logger.d(TAG, "delAllCaptureRender size %d " ,displaySize);
    }

    /**
     * Reattaches a SurfaceRenderer to the view registered under the same id, with videoListener as
     * its event listener. The return value is the renderer count even for an unknown id, so 0
     * means the map is empty, not that the id is missing.
     */
    public final int refreshRender(String callId) {
        if(renderMap == null) {
            return 0;
        }
        if(renderMap.containsKey(callId)) {
            VideoRender render = renderMap.get(callId);
            if(render instanceof SurfaceRenderer) {
                SurfaceRenderer cr = (SurfaceRenderer) render;
                cr.attach(viewMap.get(callId) , videoListener);
            }
            renderMap.put(callId, render);
        }
        return renderMap.size();
    }


    @Override
    public void selectCamera(int frontOrBack, int width, int height, Rotate rotate, boolean flip) {
        // Both selectCamera forms pass isGlCapture false, so an ECCaptureView capture view always
        // receives the parameters directly; this form uses a ratio of 1.0.
        applyCameraParams(frontOrBack, width, height, rotate, flip, false, 1.0F);
    }

    @Override
    public void selectCamera(int frontOrBack, int width, int height, Rotate rotate, boolean flip, float ratio) {
        applyCameraParams(frontOrBack, width, height, rotate, flip, false, ratio);
    }

    /**
     * Requires a VideoEngine. A null rotate becomes ROTATE_AUTO before its name is sent.
     */
    public final void applyCameraParams(int frontOrBack, int width, int height, Rotate rotate, boolean flip, boolean isGlCapture, float ratio) {
        if (!isVideoSupported()) {
            Logger.e(TAG, "selectCamera fail, not support video");
            return;
        }
        if (rotate == null) {
            rotate = Rotate.ROTATE_AUTO;
        }

        try {
           // GL capture skips passing the parameters straight to the ECCaptureView.
           if(!isGlCapture) {
               if (captureView instanceof ECCaptureView) {
                   ((ECCaptureView) captureView).setCaptureParams(frontOrBack, width, height, rotate);
               }
           }

            // The current engine is released before callService.configureStream receives the
            // camera index, size, rotation name, flip and ratio; the field still refers to the
            // same engine afterwards.
            if(videoEngine != null) {
                videoEngine.release();
            }
            callService.configureStream(frontOrBack, width, height, rotate.name(), flip, ratio);
        } catch (RemoteException e) {
            Logger.e(TAG, e, "get RemoteException on selectCamera");
        }
    }



    @Override
    public NetworkStatistic getNetworkStatistic(String call) {
        // An empty call id and a RemoteException both return null after the failure log.
        if(!CoreUtils.isEmpty(call)) {
            try {
                return callService.getNetworkStatistic(call);
            } catch (RemoteException e) {
                Logger.e(TAG, e, "get RemoteException on getNetworkStatistic");
            }
        }
        Logger.e(TAG, "get network statistics fail callid %s " , call);
        return null;
    }

    @Override
    public int setAudioConfigEnabled(AudioType key, boolean enable, AudioMode value) {
        // Enum names are sent as strings. A null type or mode, or a remote failure, logs and
        // returns -1.
        if(key != null && value != null) {
            try {
                return callService.setOptionFlagged(key.name() , enable , value.name());
            } catch (RemoteException e) {
                Logger.e(TAG, e, "get RemoteException on setAudioConfigEnabled");
            }
        }
        Logger.e(TAG, "set audio config enable fail type %s enabled %b mode %s" , key , enable , value);
        return -1;
    }

    @Override
    public AudioMode getAudioConfigMode(AudioType key) {
        if(key != null) {
            try {
                // The service answers with an AudioMode constant name, and an empty answer gives
                // null. A name that matches no constant makes valueOf throw
                // IllegalArgumentException, which is not caught here.
                String raw = callService.getProperty(key.name());
                if(CoreUtils.isEmpty(raw)) {
                    return null;
                }
                return AudioMode.valueOf(raw);
            } catch (RemoteException e) {
                Logger.e(TAG, e, "get RemoteException on getAudioConfigMode");
            }
        }
        Logger.e(TAG, "get audio config mode fail type %s " , key);
        return null;
    }

    @Override
    public boolean getAudioConfig(AudioType key) {
        if(key != null) {
            try {
                // A null type or a remote failure gives false, so false cannot tell a disabled
                // feature from an error.
                return callService.hasFeature(key.name());
            } catch (RemoteException e) {
                Logger.e(TAG, e, "get RemoteException on getAudioConfig");
            }
        }
        Logger.e(TAG, "get audio config mode fail type %s " , key);
        return false;
    }

    @Override
    public void setCodecEnabled(Codec codec, boolean enable) {
        if(codec != null) {
            try {
                // The return skips the failure log on success; a null codec or a RemoteException
                // reaches it.
                callService.setFlag(codec.name() , enable);
                return;
            } catch (RemoteException e) {
                Logger.e(TAG, e, "get RemoteException on getCodecEnabled");
            }
        }
        Logger.e(TAG, "set codec enable fail codec %s enabled %b" , codec , enable);
    }

    @Override
    public boolean getCodecEnabled(Codec codec) {
        if(codec != null) {
            try {
                // Returns the service's flag for the codec name; a null codec or a RemoteException
                // gives false.
                return callService.isSupported(codec.name());
            } catch (RemoteException e) {
                Logger.e(TAG, e, "get RemoteException on getCodecEnabled");
            }
        }
        Logger.e(TAG, "get codec enable fail codec %s " , codec);
        return false;
    }

    @Override
    public int enableLoudSpeaker(boolean enabled) {
        try {
            // The service's result is returned as it is; -1 means a RemoteException.
            return callService.setHighQuality(enabled);
        } catch (RemoteException e) {
            Logger.e(TAG, e, "get RemoteException on enableLoudSpeaker");
        }
        return -1;
    }

    @Override
    public boolean getLoudSpeakerStatus() {
        try {
            // A RemoteException reports false.
            return callService.isRunning();
        } catch (RemoteException e) {
            Logger.e(TAG, e, "get RemoteException on getLoudSpeakerStatus");
        }
        return false;
    }

    @Override
    public void setIncomingSoundEnabled(boolean enable) {

    }

    @Override
    public boolean isIncomingSoundEnabled() {
        return false;
    }

    @Override
    public void setOutgoingSoundEnabled(boolean enable) {

    }

    @Override
    public boolean isOutgoingSoundEnabled() {
        return false;
    }

    @Override
    public void setDisconnectSoundEnabled(boolean enable) {

    }

    @Override
    public boolean isDisconnectSoundEnabled() {
        return false;
    }

    @Override
    public final void changeDestRect(String surfaceId, Rect destRect) {
        try {
            // Forwards the surface id and rectangle to service.setDisplayRect; failures are only
            // logged.
            service.setDisplayRect(surfaceId, destRect);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on changeDestRect");
        }
    }


    @Override
    public void requestCurrentThreePartMemberVideo(SurfaceView view, OnThirdMemberVideoListener listener) {
        // All settings come from getConfigValue, so a remote failure yields empty strings that
        // trip the check below.
        String roomid = getConfigValue("roomid");
        String computer = getConfigValue("crypto");
        String md5Key = getConfigValue("cryptokey");
        String port = getConfigValue("port");
        String sub = getConfigValue("member");
        String videoSource = getConfigValue("videoSource");
        String prefix = getConfigValue("receiverprefix");
        // videoSource, roomid, port and member are required; crypto, cryptokey and receiverprefix
        // may be empty.
        if(CoreUtils.isEmpty(videoSource) || CoreUtils.isEmpty(roomid) || CoreUtils.isEmpty(port) || CoreUtils.isEmpty(sub)) {
            Logger.e(TAG, "sendCmdToRest fail [param null ]");
            if(listener != null) {
                listener.onResult(CoreUtils.errorOf(170002));
            }
            return;
        }
        String subAccount = sub;
        // The member is used as it is only if it starts with 8, has 14 or 16 characters and starts
        // with CompanyConfig.getPrefix(). Otherwise it becomes prefix$member; for example, member
        // 1001 with prefix abc gives abc$1001.
        if(!subAccount.startsWith("8") || (subAccount.length() != 14 && subAccount.length() != 16) || !subAccount.startsWith(CompanyConfig.getPrefix())) {
            subAccount = prefix + "$" + sub;
        }
        String queryId = roomid;
        // Room ids of 22 or more characters are shortened by shortenId, and CallIdMapper maps the
        // short id back to the full room id; shorter ids are used unchanged.
        if(roomid.length() >= 30 || roomid.length() >= 22) {
            queryId = shortenId(roomid);
            CallIdMapper.register(queryId, roomid);
        }


        if (bridge != null) {
            // port was checked as non-empty above, so parseInt runs here and throws
            // NumberFormatException on non-numeric text. With no bridge, the request is dropped
            // and the listener is not called.
            int portInt = CoreUtils.isEmpty(port)  ? 0 : Integer.parseInt(port);
            bridge.requestMemberVideo(queryId, subAccount, videoSource, portInt, computer, md5Key, view, listener  );
        }
    }

    @Override
    public void sendCmdToRest(int type, String var, String mode, OnSendCmdListener listener) {
        String callId = var;
        // An empty call id reports 170002 to the listener without contacting the service.
        if(CoreUtils.isEmpty(callId)) {
            Logger.e(TAG, "sendCmdToRest fail [param null ]");
            if(listener != null) {
                listener.onResult(CoreUtils.errorOf(170002));
            }
            return;
        }

        // 170013 is reported only when the remote call throws; otherwise the parsed response code
        // is reported.
        int resultCode = 170013;
        try {
            CallResponse response  = CallResponse.parse(callService.queryInfo(type, var, mode));
            if(response.isSuccess()) {
                // On success a CallRecord holding the listener is saved with the response, and the
                // listener is still called right away with the response code.
                CallRecordStore.save(response , new CallRecordStore.CallRecord("", listener));
            }
            resultCode = response.getCode();
        } catch (RemoteException e) {
            Logger.e(TAG ,e, "get RemoteException on sendCmdToRest");
        }
        if(listener != null) {
            listener.onResult(CoreUtils.errorOf(resultCode));
        }
    }

    @Override
    public void makeCallBack(CallBackEntity callBack, OnMakeCallBackListener callBackListener) {
        // A null entity reports 170002 with null caller and callee.
        if(callBack == null) {
            Logger.e(TAG, "make call back fail [callBackEntity null ]");
            if(callBackListener != null) {
                callBackListener.onMakeCallback(CoreUtils.errorOf(170002), null , null);
            }
            return;
        }

        String called = callBack.called;
        if(CoreUtils.isEmpty(called)) {
            Logger.e(TAG, "make call back fail [called %s ]" ,called);
            if(callBackListener != null) {
                callBackListener.onMakeCallback(CoreUtils.errorOf(170002), callBack.caller, called);
            }
            return;
        }

        int resultCode = 170013;
        try {
            // The public entity is converted to InnerCallBackEntity before it is sent.
            CallResponse response = CallResponse.parse(service.sendCallbackEntity(InnerCallBackEntity.from(callBack)));
            if(response.isSuccess()) {
                CallRecordStore.save(response , new CallRecordStore.CallRecord(callBack, callBackListener));
                // On success the listener is not called here; it is stored in the CallRecord
                // instead, unlike in sendCmdToRest.
                return;
            }
            resultCode = response.getCode();
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on makeCallBack");
        }
        // Reached on a failed response or a RemoteException (170013), with the caller and callee
        // from the entity.
        if(callBackListener != null) {
            callBackListener.onMakeCallback(CoreUtils.errorOf(resultCode), callBack.caller, callBack.called);
        }
    }

    @Override
    public void inviteJoinThreePartConf(String var, String myname, String peer, OnThreeInviteListener onThreeInviteListener) {
        String callId = var;
        // The call id and own name are required; peer may be empty.
        if(CoreUtils.isEmpty(callId) || CoreUtils.isEmpty(myname)) {
            Logger.e(TAG, "inviteJoinThreePartConf fail [param null ]");
            if(onThreeInviteListener != null) {
                onThreeInviteListener.onResult(CoreUtils.errorOf(170002));
            }
            return;
        }
        int resultCode = 170013;
        try {
            CallResponse response = CallResponse.parse(callService.queryValueWithKey(var, myname, peer));
            if(response.isSuccess()) {
                // Same pattern as sendCmdToRest: a successful response is saved together with the
                // listener, and the listener is then called with the response code.
                CallRecordStore.save(response , new CallRecordStore.CallRecord("" , onThreeInviteListener));
            }
            resultCode = response.getCode();
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on inviteJoinThreePartConf");
        }
        if(onThreeInviteListener != null) {
            onThreeInviteListener.onResult(CoreUtils.errorOf(resultCode));
        }
    }

    @Override
    public CallStatisticsInfo getCallStatistics(String call, boolean out) {
        // An empty id or a RemoteException returns null; the log labels the out flag as isVideo.
        if(!CoreUtils.isEmpty(call)) {
            try {
                return callService.getCallStatistics(call, out);
            } catch (RemoteException e) {
                Logger.e(TAG, e , "get RemoteException on getCallStatistics");
            }
        }
        Logger.e(TAG, "get call statistics fail callid %s isVideo %b" ,call , out);
        return null;
    }

    @Override
    public void cancelCurrentThreePartMemberVideo(OnThirdMemberVideoListener cancelListener) {
        String roomid = getConfigValue("roomid");
        String port = getConfigValue("port");
        String sub = getConfigValue("member");
        getConfigValue("videoSource");
        String prefix = getConfigValue("receiverprefix");
        // Here receiverprefix is required while port and videoSource are not, unlike the request
        // path.
        if(CoreUtils.isEmpty(roomid) || CoreUtils.isEmpty(sub) || CoreUtils.isEmpty(prefix)) {
            Logger.e(TAG, "cancelCurrentThreePartMemberVideo fail [param null ]");
            if(cancelListener != null) {
                cancelListener.onResult(CoreUtils.errorOf(170002));
            }
            return;
        }

        String subAccount = sub;
        // Unlike requestCurrentThreePartMemberVideo, this test checks the value of
        // "receiverprefix" rather than CompanyConfig.getPrefix(). The empty check above ensures
        // sub, roomid and prefix are not null here.
        if(!subAccount.startsWith("8") || (subAccount.length() != 14 && subAccount.length() != 16) || !subAccount.startsWith(prefix)) {
            subAccount = prefix + "$" + sub;
        }
        String queryId = roomid;
        // The room id is shortened and mapped exactly as in requestCurrentThreePartMemberVideo, so
        // both methods build the same query id.
        if(roomid.length() >= 30 || roomid.length() >= 22) {
            queryId = shortenId(roomid);
            CallIdMapper.register(queryId, roomid);
        }


        // An empty port gives 0; non-numeric text throws NumberFormatException.
        int portInt = CoreUtils.isEmpty(port)  ? 0 : Integer.parseInt(port);
        // With no bridge, the cancel request is dropped and the listener is not called.
        if (bridge != null) {
            bridge.cancelMemberVideo(queryId, subAccount, cancelListener );
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, int width, int height, int rotate) {

        // Frames are dropped while remote video is disabled or while setGlDisplayWindow is
        // rebinding views.
        if(!remoteVideoEnabled) {
            return;
        }
        if(!previewEnabled) {
            return;
        }

        if(data == null) {
            Logger.e(TAG, "onPreviewFrame error , data null");
            return;
        }

        // An app frame listener receives the frame instead of the local renderer, with null as the
        // first argument.
        if(frameChangeListener != null) {
            frameChangeListener.onRemoteVideoFrameEvent(null, data, width, height, rotate);
            return;
        }
        VideoRender render = renderMap.get(KEY_LOCAL_RENDER);
        if(render == null) {
            return;
        }
        // Only an ECOpenGlRender draws the frame, with data.length passed as the buffer size.
        if(render instanceof ECOpenGlRender) {
            ((ECOpenGlRender)render).renderCapture(data, width, height, data.length, rotate);
        }
    }

    @Override
    public void controlRemoteVideoEnable(boolean remoteVideoEnabled) {
        // The flag is stored before the engine checks, so onPreviewFrame follows it even when no
        // VideoEngine exists.
        this.remoteVideoEnabled = remoteVideoEnabled;
        if(!isVideoSupported()) {
            return;
        }
        if(videoEngine == null) {
            return;
        }
        videoEngine.setRemoteVideoEnabled(remoteVideoEnabled);
    }

    public final boolean isVideoSupported() {
        // Video support means only that setVideoEngine supplied a non-null engine; every check
        // writes a debug log.
        boolean result =  videoEngine != null;
        Logger.d(TAG , " isSupport video %b " , result);
        return result;
    }

    @Override
    public int setBeautyFilter(boolean enable) {
        try {
            // The service's result is returned; a RemoteException is printed and gives -1.
            return service.setBeautyFilter(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int startRecordPlayout(String filePath, String channelID) {
        try {
            // Each recording method returns the service's integer result, or -1 after printing a
            // RemoteException.
            return callService.setStringOption(filePath, channelID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int stopRecordPlayout(String pcmPath) {
        try {
            return callService.queryCode(pcmPath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int startRecordMicrophone(String recpath) {
        try {
            return callService.removeItem(recpath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int stopRecordMicrophone() {
        try {
            return callService.getCount();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int startRecordSendVoice(String rcdpath) {
        try {
            return callService.getLevel(rcdpath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int stopRecordSendVoice() {
        try {
            return callService.getNetworkType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void stopIncomingMedia() {
        try {
            callService.stopIncomingMedia();
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on stopIncomingMedia");
        }
    }

    @Override
    public String getStatsReports() {
        try {
            return callService.getState();
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on getStatsReports");
        }
        return null;
    }

    @Override
    public int setRequestKeyFrameMode(int count) {
        try {
            // The count is forwarded and its result returned; -1 on RemoteException.
            return service.getCallState(count);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
    @Override
    public void requestSwitchCallMediaType(String call, CallType callType) {
        try {
            // Both the switch request and the response send an enum name to service.setProperty. A
            // null callType or action throws NullPointerException before the remote call.
            service.setProperty(call, callType.name());
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on requestSwitchCallMediaType");
        }
    }

    @Override
    public void responseSwitchCallMediaType(String call ,SwitchMediaTypeAction action) {
        try {
            service.setProperty(call, action.name());
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on responseSwitchCallMediaType");
        }
    }


    @Override
    public int setSoftSpeak(String call, boolean status) {
        try {
            // The call id and status go to service.connectServer, and its result is returned; -1
            // on RemoteException.
            return service.connectServer(call, status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setMute(boolean on) {
        try {
            // Returns the service's result, or -1 on RemoteException.
            return callService.setEnabled(on);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on setMute");
        }
        return -1;
    }

    @Override
    public int setPlayoutGain(String keyStr, float gain) {
        try {
            return callService.setFloatOption(keyStr , gain);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setAudioMicrophoneGain(String keyStr, float gain) {
        try {
            return  callService.setRatio(keyStr, gain);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setMagicSound(String key ,boolean isNotUseSys, int inSamprate, int outSamprare) {
        try {
            return callService.setOptionWithRange(key, isNotUseSys, inSamprate , outSamprare);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on setMagicSound");
        }
        // This setter returns -9, not -1, on RemoteException.
        return -9;
    }

    @Override
    public String getUserData(int userdata, String call) {
        // An empty call id returns null, while a RemoteException returns an empty string;
        // getCallSid treats both as having no data.
        if(CoreUtils.isEmpty(call)) {
            Logger.e(TAG ,"found callId is null ,then return");
            return null;
        }
        try {
            return service.queryOption(userdata, call);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on getUserData");
        }
        return "";
    }

    @Override
    public void setVideoType(VideoType type) {
        try {
            Logger.d(TAG ,"setVideoType " + type);
            // The enum ordinal, not its name, is sent, so reordering VideoType constants changes
            // what the service receives. A null type throws NullPointerException, which is not
            // caught.
            service.setNetworkType(type.ordinal());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int setLocalCamera(String s, boolean b) {
        try {
            return service.initAccount(s, b);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setLocalShareDevice(String s, boolean b) {
        try {
            return service.startRecording(s, b);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setSrtpEnabled(boolean var1, SrtpMode srtpMode, int var2, String var3) {
        // A null mode, or a remote failure, logs the flag, mode and integer argument and returns
        // -1.
        if(srtpMode != null) {
            try {
                return callService.setTarget(var1, srtpMode.name(), var2, var3);
            } catch (RemoteException e) {
                Logger.e(TAG, e , "get RemoteException on setSrtpEnabled");
            }
        }
        Logger.e(TAG, "set srtp enable fail srtp %b srtpMode %s cryptType %d" , var1 , srtpMode , var2);
        return -1;
    }

    @Override
    public void setAudioCodecPacsizeScale(float scale) {
        try {
            callService.setGain(scale);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on setAudioCodecPacsizeScale");
        }
    }

    @Override
    public void setNatTraversal(boolean natable) {
        try {
            callService.setRecording(natable);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on setNatTraversal");
        }
    }

    @Override
    public void setVideoBitRates(int varable) {
        // Ignored when no VideoEngine is set.
        if(!isVideoSupported()) {
            return;
        }
        try {
            callService.setMode(varable);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on setVideoBitRates");
        }
    }

    @Override
    public void setSrtpEnable(int isChecked, int value) {
        try {
            callService.setDimensions(isChecked, value);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on setSrtpEnable");
        }
    }

    @Override
    public int getRemoteVideoSnapshot(String custom, String objectId) {
        try {
            // Returns the service's result, or -1 on RemoteException.
            return callService.removeItemPair(custom, objectId);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on getRemoteVideoSnapshot");
        }
        return -1;
    }

    @Override
    public int getLocalVideoSnapshot(String custom, String objectId) {
        try {
            return callService.compareValue(custom, objectId);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on getLocalVideoSnapshot");
        }
        return -1;
    }

    @Override
    public void setNewVideoView(SurfaceView view, TextureView textureView) {
        if(!isVideoSupported()) {
            return;
        }
        // textureView is stored before the binding so applyVideoViews passes it to the engine; the
        // SurfaceView becomes the remote view.
        this.textureView = textureView;
        setInnerRemoteView(view);
        applyVideoViews();
    }

    @Override
    public void setCaptureView(TextureView textureView) {
        if(!isVideoSupported()) {
            return;
        }

        // Only the TextureView changes; captureView and the remote view are left as they are and
        // rebound.
        this.textureView = textureView;
        applyVideoViews();
    }

    @Override
    public void setCaptureView(SurfaceView callCaptureView) {
        if(!isVideoSupported()) {
            return;
        }

        // Assigned directly, so an ECOpenGlView passed here is bound as captureView instead of
        // being registered under KEY_LOCAL_RENDER as registerLocalView does.
        this.captureView = callCaptureView;
        applyVideoViews();
    }

    @Override
    public void setNeedCapture(boolean enable) {
        // Ignored when no VideoEngine is set.
        if(isVideoSupported()) {
            videoEngine.setCaptureEnabled(enable);
        }
    }

    @Override
    public void setRemoteView(SurfaceView remoteView) {
        if(!isVideoSupported()) {
            return;
        }
        // Replaces the remote view, registers it under the current remote id and rebinds.
        setInnerRemoteView(remoteView);
        applyVideoViews();
    }

    public final void setIncomingIntent(PendingIntent pendingIntent) {
        try {
            // Forwards the intent to service.setPendingIntent; failures are only logged.
            service.setPendingIntent(pendingIntent);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on rejectCall");
        }
    }

    @Override
    public void acceptCall(String var) {
        try {
            // Forwards the call id to service.cancelCall; failures are only logged and nothing is
            // returned.
            service.cancelCall(var);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on acceptCall");
        }
    }

    @Override
    public int acceptCallForResult(String var) {
        try {
            // Unlike acceptCall, this returns the service's result, or -1 on RemoteException.
            return service.checkRegistered(var);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on acceptCall");
        }
        return -1;
    }

    @Override
    public void rejectCall(String call, int reason) {
        try {
            // The call id and the reason code go to service.setConfigInt.
            service.setConfigInt(call, reason);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on rejectCall");
        }
    }

    @Override
    public void setShowRemoteView(boolean var) {
        this.showRemoteView = var;
    }

    @Override
    public CameraInfo[] getCameraInfos() {
        if(isVideoSupported()) {
            try {
                return callService.getCameraList();
            } catch (RemoteException e) {
                Logger.e(TAG, e , "get RemoteException on getCameraInfos");
            }
        }
        // An empty array is returned when video is unsupported or the remote call fails.
        return new CameraInfo[0];
    }

    @Override
    public CallType getCallType(String var) {
        try {
            // The service answers with a CallType name; an empty answer gives null, and an unknown
            // name makes valueOf throw IllegalArgumentException, which is not caught.
            String value = callService.queryValue(var);
            if(CoreUtils.isEmpty(value)) {
                return null;
            }
            return CallType.valueOf(value);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on getCallType");
        }
        return null;
    }

    @Override
    public String getCurrentCall() {
        try {
            // Returns the service's answer, or null on RemoteException.
            return callService.getLastError();
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on getCurrentCall");
        }
        return null;
    }

    /**
     * Built with this manager and passed by refreshRender to SurfaceRenderer.attach.
     */
    public final VideoEventListener videoListener = new VideoEventHandler(this);

    public final void setBridge( VoIPBridge bridge) {
        Logger.d(TAG, "setbridge-----");
        this.bridge = bridge;
    }

    /**
     * Replaces any view stored under consumerId. Only an OpenGL view adds its renderer, so
     * otherwise an old renderer under the same id stays in renderMap. The view is cast to
     * SurfaceView before it is stored, so any other View type throws ClassCastException. Always
     * returns true.
     */
    public final boolean setDisplayView(String consumerId, View surfaceView) {
        if(viewMap.containsKey(consumerId)) {
            viewMap.remove(consumerId);
        }
        if(ECOpenGlView.UseOpenGL2(surfaceView)) {
            ECOpenGlRender render = ((ECOpenGlView) surfaceView).getRenderer();
            if(render != null) {
                renderMap.put(consumerId, render);
               Logger.d(TAG, "setDisplayView init glRender %s , size %d " , render, renderMap.size());
            }
        }
        viewMap.put(consumerId, (SurfaceView) surfaceView);
        return true;
    }

    /**
     * Same as setDisplayView but typed to ECOpenGlView, so no cast is needed; also always returns
     * true.
     */
    public final boolean setOpenGlDisplayView(String consumerId , ECOpenGlView glView) {
        if(viewMap.containsKey(consumerId)) {
            viewMap.remove(consumerId);
        }
        if(ECOpenGlView.UseOpenGL2(glView)) {
            ECOpenGlRender render = glView.getRenderer();
            if(render != null) {
                renderMap.put(consumerId, render);
            }
        }
        viewMap.put(consumerId, glView);
        return true;
    }

    public final void release() {
        // Order: the maps are cleared, the callback is unregistered, the fields are reset and the
        // singleton is cleared. service is nulled only when unregistering succeeds. videoEngine,
        // bridge, captureView and textureView are not cleared here.
        clearRenderMap();
        clearViewMap();
        IVoIPService service = this.service;
        if(service != null) {
            try {
                service.unregisterCallback(callback);
                this.service = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if(sizeMap != null) {
            sizeMap.clear();
            sizeMap = null;
        }
        remoteVideoEnabled = true;
        showRemoteView = true;
        voIPListener = null;
        processDataListener = null;
        callService = null;
        remoteView = null;
        // Clearing the singleton makes the next getInstance build a new manager and register a new
        // callback.
        instance = null;
    }

    @Override
    public int resetVideoView(String temp, String accountId) {
        try {
            // 0 is returned once bindAccount completes without a RemoteException, and -1
            // otherwise.
            service.bindAccount(temp, accountId);
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int resetMicCapture(String temp, boolean enable) {
        try {
            // Returns the service's result, or -1 on RemoteException.
            return service.setAccountEnabled(temp, enable);
        } catch (RemoteException e) {
            e.printStackTrace();
            return  -1;
        }

    }

    @Override
    public String queryCall() {
        try {
            // Returns the service's answer, or null after printing a RemoteException.
            return callService.getSessionId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Supplying an engine enables the methods that check isVideoSupported; passing null disables
     * them again.
     */
    public final void setVideoEngine(VideoEngine engine)  {
        this.videoEngine = engine;
    }

    @Override
    public void setConferenceView(String key, ECOpenGlView glView) {

    }

    /**
     * Same registration as setOpenGlDisplayView under a caller-chosen key, without returning a
     * result.
     */
    @Override
    public void setRemoteView(String key, ECOpenGlView glView) {
        Logger.e(TAG, "setDisplayViewConf");
        if(viewMap.containsKey(key)) {
            viewMap.remove(key);
        }
        if(ECOpenGlView.UseOpenGL2(glView)) {
            ECOpenGlRender render = glView.getRenderer();
            if(render != null) {
                renderMap.put(key, render);
                Logger.d(TAG, "setDisplayView init glRender %s , size %d " , render, renderMap.size());
            }
        }
        viewMap.put(key, glView);
    }

    /**
     * When set, onPreviewFrame hands every frame to it instead of drawing locally.
     */
    OnFrameChangeListener frameChangeListener;
    @Override
    public void setOnFrameChangeListener(OnFrameChangeListener frameChangeListener) {
        this.frameChangeListener  = frameChangeListener;
        // Registers this manager with the engine so that frames arrive. Passing null still
        // registers, and onPreviewFrame then falls back to the local renderer.
        if(videoEngine != null) {
            videoEngine.setFrameListener(this);
        }
    }

    @Override
    public void setGlDisplayWindow(ECOpenGlView mainView, ECOpenGlView subView) {
        Logger.d(TAG, "setGlDisplayWindow");
        if(!isVideoSupported()) {
            return ;
        }
        // previewEnabled is lowered while the maps and bindings change, so onPreviewFrame ignores
        // frames in between. mainView becomes the local view and subView the remote view.
        previewEnabled = false;
        registerLocalView(mainView);
        setInnerRemoteView(subView);
        applyVideoViews();
        previewEnabled = true;
    }

    @Override
    public void setGlDisplayWindow(ECOpenGlView mcuView, ECOpenGlView svcView, ECOpenGlView defView, ECOpenGlView favView) {
        Logger.d(TAG, "setGlDisplayWindow2");
        if(!isVideoSupported()) {
            return ;
        }
        // Same guarded rebind as the two-view form: mcuView is the local view, svcView the remote
        // view and favView the share view.
        previewEnabled = false;
        registerLocalView(mcuView);
        setInnerRemoteView(svcView);
        setRemoteShareView(favView);
        applyVideoViews();
        previewEnabled = true;
    }

    @Override
    public void setOnVoIPCallListener(ECVoIPCallManager.OnVoIPListener onVoIPCallListener) {
        this.voIPListener = onVoIPCallListener;
    }

    @Override
    public void sendDTMF(String s, char num) {
        try {
            // The call id and digit are forwarded to service.sendDtmf; failures are only logged.
            service.sendDtmf(s, num);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on sendDTMF");
        }
    }

    @Override
    public int pauseCall(String callId, OnPauseCallListener listener) {
        // An empty id gives the listener 170002 and returns -1. Otherwise the listener is stored,
        // and the method returns 0 on success, the parsed response code on failure, or 170013 on
        // RemoteException, without calling the listener.
        if(CoreUtils.isEmpty(callId)) {
            if(listener != null) {
                listener.onResult(CoreUtils.errorOf(170002));
            }
            return -1;
        }
        pauseListener = listener;
        int resultCode = 170013;
        try {
            CallResponse response = CallResponse.parse(service.getAccountInfo(callId));
            if(response.isSuccess()) {
                return 0;
            }
            resultCode = response.getCode();
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on pauseCall");
        }
        return resultCode;
    }

    @Override
    public int resumeCall(String callid, OnResumeCallListener listener) {
        // Mirrors pauseCall, with the request sent through service.getErrorMessage.
        if(CoreUtils.isEmpty(callid)) {
            if(listener != null) {
                listener.onResult(CoreUtils.errorOf(170002));
            }
            return -1;
        }
        resumeListener = listener;
        int resultCode = 170013;
        try {
            CallResponse response = CallResponse.parse(service.getErrorMessage(callid));
            if(response.isSuccess()) {
                return 0;
            }
            resultCode = response.getCode();
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on resumeCall");
        }
        return resultCode;
    }

    @Override
    public void setCaptureDataCallbackEnabled(boolean enabled, boolean encoded, ILZYun.OnMediaDataCallBackListener onDataCall) {
        // The listener is stored before the remote call, so it is replaced even if that call
        // fails.
        mediaDataListener = onDataCall;
        try {
            service.setAudioVideoMode(enabled, encoded);
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on setCaptureDataCallbackEnabled");
        }
    }

    /**
     * Set by setCaptureDataCallbackEnabled; this class itself never calls it.
     */
    ILZYun.OnMediaDataCallBackListener mediaDataListener;

    @Override
    public boolean getMuteStatus() {
        try {
            // A RemoteException reports false.
            return callService.isConnected();
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on getMuteStatus");
        }
        return false;
    }

    @Override
    public String getCallSid(String callId) {
        // Reads the user data through the global ECDevice manager instead of this instance,
        // passing 3 as the user data type.
        ECVoIPCallManager voipManager = ECDevice.getECVoIPCallManager();
        if(voipManager == null || TextUtils.isEmpty(callId)) {
            Logger.e(TAG , "getCallSid error ,paras is null or sdk do not inited");
            return null;
        }
        String data = ECDevice.getECVoIPCallManager().getUserData(3, callId);
        String sid = null;
        if(TextUtils.isEmpty(data)) {
            return sid;
        }
        String sidKey = "servercallid";
        // With semicolons, each part that starts with servercallid and splits on = into exactly
        // two pieces sets sid, so the last matching part wins; for example, a=1;servercallid=77
        // gives 77. A value that itself contains = splits into more pieces and is skipped.
        if(data.contains(";")) {
            String sidObject[] = data.split("\\;");
            if(sidObject == null ) {
                return sid;
            }
            for(String avl : sidObject) {
                if(TextUtils.isEmpty(avl) || !avl.startsWith(sidKey)) {
                    continue;
                }

                String sidValue[] = avl.split("\\=");
                if(sidValue == null || sidValue.length != 2) {
                    continue;
                }

                sid = sidValue[1];
            }

        } else {
            // Without semicolons, the whole string must start with servercallid= and split into
            // exactly two pieces, or null is returned.
            if(!data.startsWith(sidKey+"=")) {
                return sid;
            }
            String sidValue[] = data.split("\\=");
            if(sidValue == null ||  sidValue.length != 2) {
                return sid;
            }
            sid = sidValue[1];
        }

        return sid;
    }

    @Override
    public int getStreamType() {
        try {
            // This getter returns 0, not -1, on RemoteException.
            return callService.getRetryCount();
        } catch (RemoteException e) {
            Logger.e(TAG, e , "get RemoteException on getStreamType");
        }
        return 0;
    }
}
