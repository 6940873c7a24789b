/*
 * Receives camera frames over binder and hands them to the VideoCaptureAndroid set through
 * setCaptureDevice. Frames of 1048576 bytes or more arrive in 524288-byte segments and are
 * reassembled here first. The static helpers forward to one shared VideoCaptureCallbackImpl. The
 * constructor publishes the newest instance statically.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.os.RemoteException;
import android.util.Log;

import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.voip.AndroidVideoCaptureDevice;
import com.yuntongxun.ecsdk.core.voip.VideoCaptureAndroid;

import java.util.List;

/**
 * <p>
 * Description: 服务方的rpc逻辑(视频采集)
 * </p>
 * 
 */
public class VideoCaptureService extends VideoRpc.VideoRpcStub  {
	protected static VideoCaptureService instance;
	private static final String TAG = Logger.getTag(VideoCaptureService.class);
	VideoCaptureCallback callback;
	private static final VideoCaptureCallback videoCore = new VideoCaptureCallbackImpl();
	/**
	 * Index of the next in-order segment of a large frame. It resets to 0 after a frame completes,
	 * after a small frame, or after a rejected segment.
	 */
	private int cutIndex = 0;
	/**
	 * Reused across frames of equal length and reallocated when the length changes, so the device
	 * receives the same array for consecutive frames of one size.
	 */
	private byte[] frameBuffer;
	private VideoCaptureAndroid captureDevice;
	
	public VideoCaptureService() {
		instance = this;
	}

	public static int getCameraCount() throws RemoteException {
		return videoCore.getCameraCount();
	}

	public static void loadCameraInfo(int cameraId) throws RemoteException {
		videoCore.loadCameraInfo(cameraId);
	}
	
	public static boolean initCamera(int cameraId, long context, String route, List<AndroidVideoCaptureDevice> lv) throws RemoteException {
		return videoCore.initCamera(cameraId, context, route, lv);
	}
	
	public static void startCapture() throws RemoteException {
		videoCore.startCapture();
	}

	public static int setCaptureFormat(int width, int height, int frameRate) throws RemoteException {
		return videoCore.setCaptureFormat(width, height, frameRate);
	}
	
	public final void setCaptureDevice(VideoCaptureAndroid device) {
		this.captureDevice = device;
	}
	
	@Override
	public final int openCamera(long context, int cameraId, int surfaceHeight) {
		return -1;
	}
	
	@Override
	public final void setCallback(VideoCaptureCallback videoCaptureCallback) {
		callback = videoCaptureCallback;
	}
	
	@Override
	public final void closeCamera(long context) {
		
	}
	
	@Override
	public final void onFrame(byte[] data, int length, long orientation, boolean isCut) {
		// Without a capture device, frames are dropped.
		if(captureDevice != null) {
			// 大帧按524288字节分段传入, 在此拼接完整后再交给采集设备
			if(length >= 1048576) {
				// Index of the final segment. Example: length 1200000 gives 1199999 / 524288 = 2,
				// so segments 0 and 1 arrive with isCut true, and the last 151424 bytes land at
				// offset 1048576.
				int index = (length - 1) / 524288;
			
				if(frameBuffer == null || frameBuffer.length != length) {
					frameBuffer = new byte[length];
				}
				
				Log.i(TAG, "stub j " + cutIndex + " length " + length + " isCut " + isCut);
				
				// The offset is computed as a long for the range check. A segment that would run
				// past length abandons the partial frame and resets the index.
				long offset = (long) (isCut ? cutIndex : index) * 524288L;
				if(data == null || offset < 0 || data.length > length - offset) {
					Log.w(TAG, "frame segment out of range j " + cutIndex + " length " + length);
					cutIndex = 0;
					return;
				}
				
				if(isCut) {
					System.arraycopy(data, 0, frameBuffer, cutIndex * 524288, data.length);
					// The index only advances, so cut segments must arrive in order before the
					// final one.
					cutIndex ++;
				} else {
					System.arraycopy(data, 0, frameBuffer, index * 524288, data.length);
					cutIndex = 0;
					// Delivery happens only on the non-cut segment, which marks the frame as
					// complete.
					captureDevice.deliverFrame(frameBuffer, length, orientation);
				}
			}else{
				cutIndex = 0;
				// Small frames go straight through without copying.
				captureDevice.deliverFrame(data, length, orientation);
			}
			
			
		}
	}
}
