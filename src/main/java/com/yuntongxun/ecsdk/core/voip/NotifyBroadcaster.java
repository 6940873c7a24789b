/*
 * Fans call events out to every CallListener registered with the current CallRpcService. It reads
 * CallRpcService.instance.listeners fresh on each event, so nothing is sent while no service
 * exists. Each on* method packs its arguments into a callback object and hands it to broadcast.
 * broadcast calls each listener once and keeps a failure in one listener from reaching the others.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.log.Logger;

/**
 * 广播(把事件分发给所有已注册的CallListener)
 * 
 * */
final class NotifyBroadcaster extends CallListener.CallListenerStub {

	/**
	 * Synchronized on this broadcaster because RemoteCallbackList allows only one active
	 * beginBroadcast; overlapping events are delivered one after another.
	 */
	private synchronized void broadcast(CallRpcService.CallCallback callback) {
		final CallRpcService meeting = CallRpcService.instance;
		final RemoteCallbackList<CallListener> calllisteners =
			meeting == null ? null : meeting.listeners;
		if (calllisteners == null) {
			return;
		}
		// N is the listener count at the start of this event; later registrations are reached from
		// the next event on.
		final int N = calllisteners.beginBroadcast();
		try {
			for (int j = 0; j < N; j++) {
				CallListener listener = null;
				try {
					listener = calllisteners.getBroadcastItem(j);
					callback.invoke(listener);
				} catch (RemoteException e) {
					// 忽略远端调用失败
				} catch (RuntimeException e) {
					Logger.error(CallRpcService.TAG, "Caught RuntimeException in broadcast", e);
				}

			}
		} finally {
			// Runs even after an unexpected error, so the list leaves broadcast mode and later
			// events can still be delivered.
			calllisteners.finishBroadcast();
		}
		
	}
	
	@Override
	public final void onCallState(final int reason) {
		broadcast(new CallStateCallback(this, reason));
	}

	@Override
	public final void onCallValue(int reason, double value) {
		broadcast(new CallValueCallback(this, reason, value));
	}

	@Override
	public final void onCallEvent(int reason, int confId) {
		broadcast(new CallEventCallback(this, reason, confId));
	}

	@Override
	public final void notifyByteProgress(final int requestId, final int total, final int progress) {
		// Each progress update is logged before broadcasting, even when no listeners are
		// registered.
		Logger.d(CallRpcService.TAG, "[notifyByteProgress] msgId :"
								+ requestId + " , totalByte:" + total
								+ " ,progressByte:" + progress);
		broadcast(new ByteProgressCallback(this, requestId, total, progress));
	}

	@Override
	public final void onCallEventWithData(int reason, int confId, String arg2) {
		broadcast(new CallEventDataCallback(this, reason, confId, arg2));
	}

	@Override
	public final void onCallDuration(final int reason, final long time) {
		broadcast(new CallDurationCallback(this, reason, time));
	}

	@Override
	public final void onCallStatus(final int reason, final String status) {
		broadcast(new CallStatusCallback(this, reason, status));
	}

	@Override
	public final void onMediaEvent(int reason, boolean media, int type, int status, String arg4) {
		// MediaEventCallback takes the string first; its argument order differs from this method's
		// parameter order.
		broadcast(new MediaEventCallback(this, arg4, reason, media, type, status));
		
	}

	@Override
	public final void onConfEvent(int reason, int confId) {
		broadcast(new ConfEventCallback(this, reason, confId));
	}

	@Override
	public final void onConfEventWithData(final int reason, final int confId, final String arg2) {
		broadcast(new ConfEventDataCallback(this, reason, confId, arg2));
	}

	@Override
	public final void onCallNotify(final int reason, final int confId) {
		broadcast(new CallNotifyCallback(this, reason, confId));
	}

	@Override
	public final void onCallNotifyWithData(int reason, int confId, String arg2) {
		broadcast(new CallNotifyDataCallback(this, reason, confId, arg2));
	}

	@Override
	public final void onCallValueChanged(final int reason, final int v) {
		broadcast(new CallValueChangedCallback(this, reason, v));
	}
}
