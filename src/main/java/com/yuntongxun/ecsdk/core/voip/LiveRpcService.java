/*
 * Binder-side live-room service. Each request method first checks that a LiveCoreImpl has been
 * supplied through setCoreImpl. It then forwards to the matching static LiveCoreImpl method and
 * returns that String result, or CoreErrors.errorResult() when no core is set. The constructor
 * publishes the newest instance in the static instance field. LiveBroadcaster reads that field to
 * find the listeners added here through registerListener. Events enter through the static
 * broadcaster from getBroadcaster and leave through that list. Requests succeed only after
 * setCoreImpl has been called.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveControlOption;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.core.CoreErrors;
import com.yuntongxun.ecsdk.core.LiveCoreImpl;
import com.yuntongxun.ecsdk.core.log.Logger;

public class LiveRpcService extends LiveRpc.LiveRpcBase {

	static final String TAG = Logger.getTag(LiveRpcService.class);

	/**
	 * Last constructed service, read by LiveBroadcaster on every event, so events reach only this
	 * instance's listeners.
	 */
	static LiveRpcService instance;
	
	/**
	 * Checked only for null as a readiness flag; the forwarded calls are static and do not go
	 * through this reference.
	 */
	private LiveCoreImpl coreImpl;
	
	/**
	 * 广播
	 */
	final RemoteCallbackList<LiveListener> listeners = new RemoteCallbackList<LiveListener>();
	
	/**
	 * One broadcaster for the whole process, created when the class loads, independent of which
	 * service instance currently exists.
	 */
	private static final LiveListener broadcaster = new LiveBroadcaster();
	
	/**
	 * One event with its arguments, applied to each registered listener in turn by the
	 * broadcaster.
	 */
	interface LiveCallback {
		void invoke(LiveListener listener) throws RemoteException;
	}
	
	public LiveRpcService() {
		instance = this;
	}
	
	public static LiveListener getBroadcaster() {
		return broadcaster;
	}
	
	@Override
	public final String sendLiveChatData(int contentType, String roomId,
			String mime, String extra, boolean flag, String msg) {
		// Same guard in every request method: without a core, the caller gets the error result and
		// LiveCoreImpl is never reached.
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}
		
		return LiveCoreImpl.sendLiveChatData(contentType, roomId, mime, extra, flag, msg);
	}



	@Override
	public final String onRoomMessage(String callId) {
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}
		
		return LiveCoreImpl.onRoomMessage(callId);
	}



	@Override
	public final String joinChatRoom(String callId, ECLiveChatRoomMemberInfoBuilder option, ECLiveNotifyWrapper notify) {
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}
		
		return LiveCoreImpl.joinChatRoom(callId, option, notify);
	}



	@Override
	public final String setRoomNotify(String callId, ECLiveNotifyWrapper notify) {
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}
		
		return LiveCoreImpl.setRoomNotify(callId, notify);
	}



	@Override
	public final String fetchRoomMessages(String roomId, String mine, int offset, int limit) {
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}

		return LiveCoreImpl.fetchRoomMessages(roomId, mine, offset, limit);
	}



	@Override
	public final String queryRoomHistory(String timestamps, String roomIds, int limit, ECLiveNotifyWrapper notify) {
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}
		
		return LiveCoreImpl.queryRoomHistory(timestamps, roomIds, limit, notify);
	}



	@Override
	public final String controlLiveRoom(String roomId, String opt, ECLiveControlOption controlOption, ECLiveNotifyWrapper notify) {
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}
		
		return LiveCoreImpl.controlLiveRoom(roomId, opt, controlOption, notify);
	}



	@Override
	public final String updateRoomNotify(String id, String liveRoomId, ECLiveNotifyWrapper notify) {
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}
		return LiveCoreImpl.updateRoomNotify(id, liveRoomId, notify);
	}
	
	/**
	 * A null impl is logged and ignored, so any core set earlier stays in place instead of being
	 * cleared.
	 */
	public final void setCoreImpl(LiveCoreImpl impl) {
		if(impl == null) {
			Logger.error(TAG, "setCoreImpl found none");
			return;
		}
		
		Logger.d(TAG, "setCoreImpl for liveRpc Object");
		coreImpl = impl;
	}

	@Override
	public final String sendRoomMessage(String liveUserId, String userdata,
			String msg) {
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}
		return LiveCoreImpl.sendRoomMessage(liveUserId, userdata, msg);
	}

	@Override
	public final String sendRoomMediaMessage(String callId, String oldFilePath,
			String newFileName, String localPath, int contentType,
			ECLiveNotifyWrapper notify) {
		if (isImplNull(coreImpl)) {
			return CoreErrors.errorResult();
		}
		return LiveCoreImpl.sendRoomMediaMessage(callId, oldFilePath, newFileName, localPath, contentType,
				notify);
	}

	@Override
	public final void registerListener(LiveListener listener) {
		// RemoteCallbackList keys entries by the listener's binder, so registering the same
		// listener twice keeps a single entry. Entries whose process dies are dropped
		// automatically.
		listeners.register(listener);
	}

	@Override
	public final void unregisterListener(LiveListener listener) {
		listeners.unregister(listener);
	}
	
	/**
	 * Returns true and logs when no core is set; this is the precondition check at the top of each
	 * request.
	 */
	private static boolean isImplNull(LiveCoreImpl impl) {
		if (impl == null) {
			CoreErrors.logError(TAG, "operation check begin found impl is null");
			return true;
		}
		return false;
	}

}
