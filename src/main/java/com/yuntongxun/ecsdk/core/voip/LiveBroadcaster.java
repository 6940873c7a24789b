/*
 * Fans each live-room event out to every LiveListener registered with the current LiveRpcService.
 * Each on* method packs its arguments into a callback object and passes it to broadcast. broadcast
 * reads the listener list from the static LiveRpcService.instance on every call, so events are
 * dropped while no service exists. LiveRpcService creates one shared broadcaster statically and
 * hands it out through getBroadcaster.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.log.Logger;

/**
 * 广播(把事件分发给所有已注册的LiveListener)
 * 
 * */
final class LiveBroadcaster extends LiveListener.LiveListenerStub {

	/**
	 * Synchronized because RemoteCallbackList allows only one beginBroadcast/finishBroadcast pair
	 * at a time; an overlapping beginBroadcast would throw IllegalStateException.
	 */
	private synchronized void broadcast(LiveRpcService.LiveCallback callback) {
		final LiveRpcService meeting = LiveRpcService.instance;
		final RemoteCallbackList<LiveListener> calllisteners =
			meeting == null ? null : meeting.listeners;
		if (calllisteners == null) {
			return;
		}
		// N is a snapshot of the registered listeners, so listeners registered during the loop are
		// only reached by the next broadcast.
		final int N = calllisteners.beginBroadcast();
		try {
			for (int j = 0; j < N; j++) {
				// Each listener gets its own try, so one failing listener does not stop delivery
				// to the rest.
				try {
					LiveListener listener = calllisteners.getBroadcastItem(j);
					callback.invoke(listener);
				} catch (RemoteException e) {
					// 忽略远端调用失败
				} catch (RuntimeException e) {
					Logger.d(LiveRpcService.TAG, "Caught RuntimeException in broadcast", e);
				}
			}
		} finally {
			// Runs even if the loop throws; otherwise the list would stay mid-broadcast and every
			// later beginBroadcast would fail.
			calllisteners.finishBroadcast();
		}
	}

	@Override
	public final void onRoomEvent(final int reason, final int roomState) {
		broadcast(new LiveRoomEventCallback(this, reason, roomState));		
	}

	@Override
	public final void onRoomEventWithData(final int reason, final int roomState,
			final String data) {
		broadcast(new LiveRoomEventDataCallback(this, reason, roomState, data));						
	}

	@Override
	public final void onRoomMessage(final String data) {
		broadcast(new LiveRoomMessageCallback(this,data));	
	}

	@Override
	public final void onMemberEvent(final int reason, final int mState) {
		broadcast(new LiveMemberEventCallback(this, reason, mState));
	}

	@Override
	public final void onMemberEventWithData(final int reason, final int mState,
			final String jsonData) {
		broadcast(new LiveMemberEventDataCallback(this, reason, mState,jsonData));		
	}

	@Override
	public final void onStreamEvent(final int state, final int reason) {
		broadcast(new LiveStreamEventCallback(this, state, reason));
	}

	@Override
	public final void onStreamEventWithData(final int state, final int reason,
			final String data) {
		broadcast(new LiveStreamEventDataCallback(this, state, reason, data));		
	}

	@Override
	public final void onAudioEvent(final int state, final int reason) {
		broadcast(new LiveAudioEventCallback(this, state, reason));
		
	}

	@Override
	public final void onVideoEvent(final int state, final int reason) {
		broadcast(new LiveVideoEventCallback(this, state, reason));	
	}

	@Override
	public final void onShareEvent(final int state, final int reason) {
		broadcast(new LiveShareEventCallback(this, state, reason));
	}

	@Override
	public final void onControlEvent(final int state, final int reason) {
		broadcast(new LiveControlEventCallback(this, state, reason));
	}
}
