/*
 * Receives VoIP service callbacks and hands them to the listeners and renderers held by a
 * VoIPCallManagerImpl. Most listener notifications are wrapped in small Runnables and posted to
 * the UI thread. Video frames are either passed straight through or, when large, assembled from
 * chunks into a reusable buffer before reaching a frame listener or OpenGL renderer. Renderers are
 * created per account in onNotify, looked up by account in later callbacks, and cleared in
 * onHangupComplete. The owner's viewMap and renderMap are shared with those callbacks.
 */
package com.yuntongxun.ecsdk.core.call;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.CallDataUtils;
import com.yuntongxun.ecsdk.core.CallListener;
import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.record.CallRecordStore;
import com.yuntongxun.ecsdk.core.util.CoreUtils;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.video.SurfaceRenderer;
import com.yuntongxun.ecsdk.core.video.VideoRender;
import com.yuntongxun.ecsdk.core.voip.VoIPServiceCallback;
import com.yuntongxun.ecsdk.pcloud.VideoDataCB;
import com.yuntongxun.ecsdk.pcloud.VoiceDataCB;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlRender;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

final class CallEventDispatcher extends VoIPServiceCallback.VoIPServiceCallbackStub
{
  /**
   * Reassembly buffer for large remote frames; it only grows and is reset to null when a call is
   * released.
   */
  private byte[] frameBuffer;
  /**
   * Number of partial chunks copied into frameBuffer for the frame now being assembled.
   */
  private int chunkIndex = 0;
  final VoIPCallManagerImpl owner;

  CallEventDispatcher(VoIPCallManagerImpl manager)
  {
    this.owner = manager;
  }

  /**
   * Synchronized so concurrent calls cannot interleave their updates to viewMap and renderMap;
   * remote accounts are first bound to the shared remoteView so the renderer attaches to it.
   */
  private synchronized int createRenderer(String remote) {
    if (CoreUtils.isRemoteAccount(remote)) {
      this.owner.viewMap.put(remote, this.owner.remoteView);
    }
    SurfaceRenderer iRender = new SurfaceRenderer(remote, this.owner);

    iRender.attachView((SurfaceView)this.owner.viewMap.get(remote), this.owner.videoListener);

    this.owner.renderMap.put(remote, iRender);
    // The returned count covers all accounts that have a renderer, not just this one.
    return this.owner.renderMap.size();
  }

  @Override
  public final void onAttributeChanged(String data
    , String value)
  {
    if (this.owner.voIPListener == null)
    {
      Logger.e(VoIPCallManagerImpl.TAG, "notify ui error ,callback null");
      return;
    }

    // The listener is checked again inside the runnable, because it may be cleared before the UI
    // thread runs it.
    ECHandlerHelper.postRunnOnUI(new SwitchMediaTypeRequestRunnable(this, data, value));
  }

  @Override
  public final void onBytesReceived(String account, byte[] bytes)
  {
    if (this.owner.mediaDataListener == null) {
      Logger.e(VoIPCallManagerImpl.TAG, "onAudioDataCb error cb is null");
      return;
    }

    if ((!CoreUtils.isNullOrNil(account)) && (bytes != null)) {
      VoiceDataCB cb = CallDataUtils.toVoiceDataCB(account);

      this.owner.mediaDataListener.onAudioCallBack(bytes, cb);
    }
    else
    {
      Logger.e(VoIPCallManagerImpl.TAG, "onAudioDataCb error data is null");
    }
  }

  /**
   * The result written to data.result is what CallBytesServiceImpl.processCallBytes returns to
   * native code; if no listener applies, result keeps whatever InnerCallBytes set.
   */
  @Override
  public final void onCallBytes(boolean video, InnerCallBytes data)
  {
    if (data == null) {
      Logger.e(VoIPCallManagerImpl.TAG, "onCallProcessData ERROR : InnerCallBytes NULL");
      return;
    }if (this.owner.processDataListener != null)
      if (video) {
        // Video data reaches only listeners of the multi-data subtype; a plain listener leaves
        // video data untouched.
        if ((this.owner.processDataListener instanceof ECVoIPCallManager.OnCallProcessMultiDataListener)) {
          data.result = ((ECVoIPCallManager.OnCallProcessMultiDataListener)this.owner.processDataListener).onCallProcessVideoData(data.data, data.direction == 1);
        }
      }
      else
        data.result = this.owner.processDataListener.onCallProcessData(data.data, data.direction == 1);
  }

  @Override
  public final void onCallEvent(CallEvents data)
  {
    if (this.owner.voIPListener == null)
    {
      Logger.e(VoIPCallManagerImpl.TAG, "notify ui error ,callback null");
      return;
    }if (data != null) {
      if (data.getState() == ECVoIPCallManager.ECCallState.ECCALL_RELEASED)
      {
        // Dropping the buffer on release frees it between calls; the next frame allocates a new
        // one.
        this.frameBuffer = null;
      }
    }
    ECHandlerHelper.postRunnOnUI(new CallEventsRunnable(this, data));
  }

  @Override
  public final void onCharInput(String data, char value)
  {
    if (this.owner.voIPListener == null)
    {
      Logger.e(VoIPCallManagerImpl.TAG, "notify ui error ,callback null");
      return;
    }

    ECHandlerHelper.postRunnOnUI(new CharInputRunnable(this, data, value));
  }

  @Override
  public final void onDataReceived(String data, byte[] value)
  {
    if (this.owner.mediaDataListener == null) {
      Logger.e(VoIPCallManagerImpl.TAG, "onVideoDataCb error cb is null");
      return;
    }if ((!CoreUtils.isNullOrNil(data)) && (value != null)) {
      VideoDataCB cb = CallDataUtils.toVideoDataCB(data);

      this.owner.mediaDataListener.onVideoCallBack(value, cb);
    }
    else
    {
      Logger.e(VoIPCallManagerImpl.TAG, "onVideoDataCb error data is null");
    }
  }

  @Override
  public final void onErrorCode(int callId, int codeValue)
  {
    CallRecordStore.CallRecord record = CallRecordStore.get(callId);
    if (record != null) {
      CallListener callBack = record.listener;
      if ((callBack instanceof ECVoIPCallManager.OnMakeCallBackListener))
      {
        ECVoIPCallManager.OnMakeCallBackListener listener = (ECVoIPCallManager.OnMakeCallBackListener)callBack;

        ECVoIPCallManager.CallBackEntity data = (ECVoIPCallManager.CallBackEntity)record.data;

        String caller = null;
        String called = null;
        if (data != null) {
          caller = data.caller;
          called = data.called;
        }
        ECHandlerHelper.postRunnOnUI(new MakeCallBackRunnable(this, listener, codeValue, caller, called, callId));
        return;
      }
    }

    Logger.e(VoIPCallManagerImpl.TAG, "notify UI error callback null");
  }

  @Override
  public final void onFrameData(String data, int value, int len, byte[] bytes, int frame, boolean partial)
  {
    if (!this.owner.previewEnabled)
      return;
    VideoRender iRender;
    // Allocates when the buffer is missing or too small; Math.max keeps a negative frame size from
    // causing NegativeArraySizeException.
    if (this.frameBuffer == null || this.frameBuffer.length < frame) {
        frameBuffer = new byte[Math.max(frame, 0)];}

    if (this.owner.showRemoteView) {
      // Large frames arrive in 512 KB chunks and are assembled before rendering
      if (frame >= 1048576) {
        // Example: frame 1,200,000 gives chunkCount 2, so partial chunks land at offsets 0 and
        // 524288 and the last 151,424 bytes land at 1048576, exactly filling the buffer.
        int chunkCount = frame / 524288;
        if (partial) {
          // A chunk that would overrun the buffer discards the frame in progress by resetting
          // chunkIndex.
          if (!fitsInFrameBuffer(bytes, (long)this.chunkIndex * 524288L)) {
            this.chunkIndex = 0;
            return;
          }
          System.arraycopy(bytes, 0, this.frameBuffer, this.chunkIndex * 524288, bytes.length);
          this.chunkIndex += 1;

          if (this.chunkIndex == chunkCount - 1) {
            return;
          }
        }
        else
        {
          // The final chunk is placed at chunkCount * 524288, not at chunkIndex * 524288, so it
          // only fits when all earlier chunks were full size.
          if (!fitsInFrameBuffer(bytes, (long)chunkCount * 524288L)) {
            this.chunkIndex = 0;
            return;
          }
          System.arraycopy(bytes, 0, this.frameBuffer, chunkCount * 524288, bytes.length);
          this.chunkIndex = 0;
          // A frame listener takes priority; otherwise the frame is drawn only if the account's
          // renderer is an ECOpenGlRender.
          if (this.owner.frameChangeListener != null) {
            this.owner.frameChangeListener.onRemoteVideoFrameEvent(data, this.frameBuffer, value, len, frame);
          } else {
            iRender = (VideoRender)this.owner.renderMap.get(data);
            if (iRender == null) {
              Logger.e(VoIPCallManagerImpl.TAG, "onReDraw error , iRender null by %s", new Object[] { data });
              return;
            }
            if ((iRender instanceof ECOpenGlRender))
              ((ECOpenGlRender)iRender).renderFrame(this.frameBuffer, value, len, frame);
          }
        }
      }
      else
      {
        // Frames below 1 MB skip the buffer and are forwarded as received.
        if (this.owner.frameChangeListener != null) {
          this.owner.frameChangeListener.onRemoteVideoFrameEvent(data, bytes, value, len, frame);
        } else {
          iRender = (VideoRender)this.owner.renderMap.get(data);
          if (iRender == null) {
            Logger.e(VoIPCallManagerImpl.TAG, "onReDraw error , iRender null by %s", new Object[] { data });
            return;
          }
          if ((iRender instanceof ECOpenGlRender))
            ((ECOpenGlRender)iRender).renderFrame(bytes, value, len, frame);
        }
      }
    }
  }

  /**
   * Offsets are long so that chunk index times 524288 cannot overflow int before the bounds check.
   */
  private boolean fitsInFrameBuffer(byte[] bytes, long offset) {
    return bytes != null && this.frameBuffer != null && offset >= 0L
        && offset + bytes.length <= this.frameBuffer.length;
  }

  @Override
  public final void onHangupComplete()
  {
    // Clears per-account renderers and views, then detaches both views from the video engine.
    this.owner.clearRenderMap();
    this.owner.clearViewMap();
    VoIPCallManagerImpl.access$7800(this.owner);
    VoIPCallManagerImpl.access$7900(this.owner);
    if (this.owner.videoEngine != null)
      this.owner.videoEngine.setViews(null, null);
    VoIPCallManagerImpl.access$7900(this.owner);
  }

  /**
   * Returns true only when the account has a view, that view uses OpenGL 2, and its renderer is an
   * ECOpenGlRender.
   */
  @Override
  public final boolean isSupported(String data)
  {
	  boolean bool1 = this.owner.viewMap.containsKey(data);
	  boolean bool2 = false;
    if (bool1) {
      bool2 = ECOpenGlView.UseOpenGL2(this.owner.viewMap.get(data));
    }
    if (bool2) {
      VideoRender iRender = (VideoRender)this.owner.renderMap.get(data);
      if (iRender == null) {
        Logger.e(VoIPCallManagerImpl.TAG, "isUseOpenGL2 error ----- , iRender null by %s", new Object[] { data });
        return false;
      }
      else
      {
        bool2 = iRender instanceof ECOpenGlRender;
      }
    } else {
      Logger.e(VoIPCallManagerImpl.TAG, "isUseOpenGL2 ----- , %b by %s", new Object[] { Boolean.valueOf(bool2), data });
    }

    Log.d(VoIPCallManagerImpl.TAG, "isUseOpenGL2--" + bool2);
    return bool2;
  }

  @Override
  public final void onVideoRatioChanged(VideoRatio ratio)
  {
    if (this.owner.voIPListener == null)
    {
      Logger.e(VoIPCallManagerImpl.TAG, "notify ui error ,callback null");
      return;
    }

    ECHandlerHelper.postRunnOnUI(new VideoRatioRunnable(this, ratio));
  }

  @Override
  public final void onMediaChanged(VoipMediaChangedInfo data)
  {
    if (this.owner.voIPListener == null)
    {
      Logger.e(VoIPCallManagerImpl.TAG, "notify ui error ,callback null");
      return;
    }

    ECHandlerHelper.postRunnOnUI(new MediaChangedRunnable(this, data));
  }

  @Override
  public final void onMemberInfo(String data, int type, String value)
  {
    if (this.owner.voIPListener == null)
    {
      Logger.e(VoIPCallManagerImpl.TAG, "notify ui error ,callback null");
      return;
    }
  }

  @Override
  public final void onNotify(String data)
  {
    // Called when a surface is initialised for an account; creates and registers its renderer.
    int size = createRenderer(data);

    Logger.d(VoIPCallManagerImpl.TAG, "onInitSurfaceView capture account %s , size %d", new Object[] { data, Integer.valueOf(size) });
  }

  @Override
  public final void onPeerStatus(int cmd, int callId)
  {
    CallRecordStore.CallRecord record = CallRecordStore.get(callId);
    if (record != null) {
      CallListener callBack = record.listener;
      if ((callBack instanceof ECVoIPCallManager.OnSendCmdListener)) {
        ECHandlerHelper.postRunnOnUI(new SendCmdRunnable(this, (ECVoIPCallManager.OnSendCmdListener)callBack, cmd, callId));
        return;
      }
    }

    Logger.e(VoIPCallManagerImpl.TAG, "notify UI error callback null");
  }

  @Override
  public final void onProgress(String data, int current, int total)
  {
  }

  @Override
  public final void onRangeEvent(String data, int start, int end)
  {
  }

  /**
   * Coordinates are applied only to SurfaceRenderer instances; other renderer types ignore them.
   */
  @Override
  public final void onRegionUpdate(String data, float f1, float f2, float f3, float f4)
  {
    VideoRender iRender = (VideoRender)this.owner.renderMap.get(data);
    if (iRender == null) {
      Logger.e(VoIPCallManagerImpl.TAG, "on SetCoordinates error , iRender null by %s", new Object[] { data });
      return;
    }if ((iRender instanceof SurfaceRenderer))
      ((SurfaceRenderer)iRender).setCoordinates(f1, f2, f3, f4);
  }

  @Override
  public final void onSizeChanged(int cmd, int callId)
  {
    CallRecordStore.CallRecord record = CallRecordStore.get(callId);
    if (record != null) {
      CallListener callBack = record.listener;
      if ((callBack instanceof ECVoIPCallManager.OnThreeInviteListener)) {
        ECHandlerHelper.postRunnOnUI(new ThreeInviteRunnable(this, (ECVoIPCallManager.OnThreeInviteListener)callBack, cmd, callId));
        return;
      }
    }

    Logger.e(VoIPCallManagerImpl.TAG, "notify UI error callback null");
  }

  /**
   * Snapshots are posted only for SurfaceRenderer instances and only while owner.busy is set.
   */
  @Override
  public final synchronized void onSnapshot(String data, Bitmap bitmap, Rect rect)
  {
    VideoRender iRender = (VideoRender)this.owner.renderMap.get(data);

    if (iRender == null) {
      return;
    }

    if ((iRender instanceof SurfaceRenderer)) {
      if (!this.owner.busy) {
        return;
      }

      ECHandlerHelper.postRunnOnUI(new SnapshotRunnable(this, (SurfaceRenderer)iRender, bitmap, rect));
    }
  }

  @Override
  public final void onStatusChanged(String account, int status)
  {
    VoIPCallManagerImpl.access$7300();
  }

  @Override
  public final void onTagChanged(String data)
  {
    VoIPCallManagerImpl.access$4900(this.owner, data);
    VoIPCallManagerImpl.access$6900(this.owner, data);
  }

  @Override
  public final void onValueChanged(String data, String value)
  {
    if (this.owner.voIPListener == null)
    {
      Logger.e(VoIPCallManagerImpl.TAG, "notify ui error ,callback null");
      return;
    }

    ECHandlerHelper.postRunnOnUI(new SwitchMediaTypeResponseRunnable(this, data, value));
  }
}
