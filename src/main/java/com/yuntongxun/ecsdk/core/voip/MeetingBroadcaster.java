/*
 * Delivers meeting events to every MeetingListener registered with the current MeetingRpcService.
 * MeetingRpcService hands its single static instance of this class to CallManager in
 * setMeetingImpl. The core then calls these on* methods, and each one packs its arguments into a
 * callback object and runs it against the listener list. That list is looked up through
 * MeetingRpcService.instance on each event. After release clears that field, events are silently
 * dropped.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import java.util.List;

/**
 * 广播(把事件分发给所有已注册的MeetingListener)
 * 
 * */
final class MeetingBroadcaster extends MeetingListener.MeetingListenerStub {

	/**
	 * Synchronized so only one broadcast runs at a time, because RemoteCallbackList rejects a
	 * nested beginBroadcast with IllegalStateException.
	 */
	private synchronized void broadcast(MeetingRpcService.MeetingCallback callback) {
		final MeetingRpcService meeting = MeetingRpcService.instance;
		final RemoteCallbackList<MeetingListener> calllisteners =
			meeting == null ? null : meeting.listeners;
		if (calllisteners == null) {
			return;
		}
		// N fixes how many listeners this event reaches; registrations made during delivery wait
		// for the next event.
		final int N = calllisteners.beginBroadcast();
		try {
			for (int j = 0; j < N; j++) {
				MeetingListener listener = null;
				// Both exception types are logged and the loop moves on, so a dead or failing
				// listener never blocks delivery to the others.
				try {
					listener = calllisteners.getBroadcastItem(j);
					callback.invoke(listener);
				} catch (RemoteException e) {
					Logger.error(MeetingRpcService.TAG, e, "Caught RuntimeException in broadcast", e);
				} catch (RuntimeException e) {
					Logger.error(MeetingRpcService.TAG, e, "Caught RuntimeException in broadcast", e);
				}

			}
		} finally {
			// Ends the broadcast even after an unexpected error, so the next event's
			// beginBroadcast can start.
			calllisteners.finishBroadcast();
		}
		
	}
	
	@Override
	public final void onMeetingResult(final int azTimestamp) {
		broadcast(new MeetingResultCallback(this, azTimestamp));
	}

	@Override
	public final void onMeetingStatus(int arg0, int confId) {
		broadcast(new MeetingStatusCallback(this, arg0, confId));
	}

	@Override
	public final void onQueryResult(int conferenceType, int azTimestamp, QueryResult pageConfigInfo) {
		broadcast(new MeetingQueryResultCallback(this, conferenceType, azTimestamp, pageConfigInfo));
	}

	@Override
	public final void onMeetingMessage(final int arg0, final int confId, final  String reason) {
		broadcast(new MeetingMessageEventCallback(this, arg0, confId, reason));
	}

	@Override
	public final void onMeetingList(final int arg0, final int arg1, final List<ECMeeting> info) {
		broadcast(new MeetingListCallback(this, arg0, arg1, info));
		
	}

	@Override
	public final void onMeetingFlag(final int arg0, final int type, final boolean status) {
		broadcast(new MeetingFlagCallback(this, arg0, type, status));
		
	}

	@Override
	public final void onMeetingFlagWithData(final int arg0, final int type, final boolean status, final String extras) {
		broadcast(new MeetingFlagDataCallback(this, arg0, type, status, extras));
		
	}

	@Override
	public final void onMeetingNotify(final int arg0, final boolean status, final String arg2,
			final String arg3) {
		
		broadcast(new MeetingNotifyCallback(this, arg0, status, arg2, arg3));
	}

	@Override
	public final void onMemberQueryResult(final int arg0, final int confId, final QueryResult info) {
		broadcast(new MeetingMemberQueryCallback(this, arg0, confId, info));
	}

	@Override
	public final void onMeetingData(final int arg0, final int confId, final String arg2) {
		broadcast(new MeetingDataCallback(this, arg0, confId, arg2));
		
	}

	@Override
	public final void onMemberData(final int arg0, final int confId, final String arg2) {
		broadcast(new MeetingMemberDataCallback(this, arg0, confId, arg2));
	}

	@Override
	public final void onControlData(final int arg0, final int confId, final String arg2) {
		broadcast(new MeetingControlDataCallback(this, arg0, confId, arg2));
		
	}
}
