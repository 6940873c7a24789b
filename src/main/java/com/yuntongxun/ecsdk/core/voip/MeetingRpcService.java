/*
 * Binder-side meeting and multi-party call service. It normalizes string arguments with
 * CoreUtils.normalize, then forwards them either to static CallManager methods or to the
 * CallManager held in meetingImpl. Calls through meetingImpl use it directly, so setMeetingImpl
 * must supply a core before them. Starting a meeting call records a serverIp to
 * "signalServer:port" entry in CallIdMapper, and acceptMeetingCall later looks that entry up by
 * remote id to recover the address. The constructor publishes the instance statically for
 * MeetingBroadcaster, and release tears down the listeners, the core and that instance together.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.core.CallIdMapper;
import com.yuntongxun.ecsdk.core.call.CallManager;
import com.yuntongxun.ecsdk.core.util.CoreUtils;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.setup.MeetingParams;

/**
 * 多方通话Rpc服务类
 * */
public class MeetingRpcService extends MeetingRpc.MeetingRpcBase {
	
	static final String TAG = Logger.getTag(MeetingRpcService.class);

	/**
	 * Set through setMeetingImpl; it receives instance-side requests and is given the broadcaster
	 * as its meeting listener.
	 */
	protected CallManager meetingImpl;
	
	/**
	 * 实例
	 */
	protected static MeetingRpcService instance;
	
	/**
	 * 广播
	 */
	final RemoteCallbackList<MeetingListener> listeners = new RemoteCallbackList<MeetingListener>();
	
	/**
	 * Created once per process and attached to each core in setMeetingImpl, so events reach the
	 * listeners of whichever service is currently in instance.
	 */
	private static final MeetingListener broadcaster = new MeetingBroadcaster();
	
	/**
	 * One meeting event with its arguments, applied to each registered listener in turn by
	 * MeetingBroadcaster.
	 */
	interface MeetingCallback {
		void invoke(MeetingListener listener) throws RemoteException;
	}
	
	public MeetingRpcService() {
		instance = this;
	}
	
	@Override
	public final int startMeetingCall(String userName, String serverName, String serverIp,
			String signalServer, int port) {
		// Normalizing before the CallIdMapper put matters: acceptMeetingCall normalizes remoteCS
		// before its lookup, so both sides use the same key form.
		serverName = CoreUtils.normalize(serverName);
		userName = CoreUtils.normalize(userName);
		serverIp = CoreUtils.normalize(serverIp);
		signalServer = CoreUtils.normalize(signalServer);
		// 以serverIp为key记录信令服务地址
		CallIdMapper.put(serverIp, signalServer + ":" + port);
		return CallManager.startMeetingCall(userName, serverName, serverIp, signalServer, port);
	}
	
	@Override
	public final int startMeetingCallWithData(String userName, String serverName, String serverIp,
			String signalServer, int port, String userData, String extra) {
		userName = CoreUtils.normalize(userName);
		serverName = CoreUtils.normalize(serverName);
		serverIp = CoreUtils.normalize(serverIp);
		signalServer = CoreUtils.normalize(signalServer);
		CallIdMapper.put(serverIp, signalServer + ":" + port);
		return CallManager.startMeetingCallWithData(userName, serverName, serverIp, signalServer, port, userData, extra);
	}
	
	@Override
	public final void registerListener(MeetingListener listener) {
		listeners.register(listener);
	}
	
	@Override
	public final void setMessageCallback(MeetingMessageCallback listener) {
		meetingImpl.setMessageCallback(listener);
	};
	
	@Override
	public final String createMeeting(MeetingParams params, String type) {
		// ECMeetingType.valueOf needs an exact constant name. An unknown name throws
		// IllegalArgumentException, and null throws NullPointerException.
		return meetingImpl.createMeeting(params, ECMeetingManager.ECMeetingType.valueOf(type));
	}
	
	/**
	 * Afterwards MeetingBroadcaster finds no instance and drops events. kill() also unregisters
	 * every listener and makes later register calls fail.
	 */
	public final void release() {
		if(listeners != null) {
			listeners.kill();
		}
		
		if(meetingImpl != null) {
			meetingImpl.release();
		}
		
		instance = null;
	};
	
	/**
	 * A null impl is stored as is, and then no broadcaster is attached.
	 */
	public final void setMeetingImpl(CallManager impl) {
		meetingImpl = impl;
		if(meetingImpl != null) {
			meetingImpl.setMeetingListener(broadcaster);
		}
	}

	@Override
	public final int acceptMeetingCall(String tokenCS, String tel, String remoteCS) {
		String mappedAddr = CallIdMapper.get(CoreUtils.normalize(remoteCS));
		// Example: an entry "sig:7000" gives ip "sig" and port 7000. A missing entry, or one that
		// does not split into exactly two parts, leaves ip empty and port 0. A non-numeric port
		// part makes parseInt throw NumberFormatException.
		String[] meetingAddr = mappedAddr != null ? mappedAddr.split("\\:") : null;
		int port = 0;
		String ip = "";
		if (meetingAddr != null && meetingAddr.length == 2) {
			ip = meetingAddr[0];
			port = Integer.parseInt(meetingAddr[1]);
		}
		
		String tcs = CoreUtils.normalize(tokenCS);
		String t = CoreUtils.normalize(tel);
		String rcs = CoreUtils.normalize(remoteCS);
		// ip is normalized as well, including the empty fallback.
		String i = CoreUtils.normalize(ip);
		
		return meetingImpl.acceptMeetingCall(tcs, t, rcs, i, port);
	}

	@Override
	public final int acceptCallWithData(String inviterName, String peerName, String remoteCS,
			String localip, int localPort, String userData, String extra) {
		return CallManager.acceptCallWithData(inviterName, peerName, remoteCS, localip, localPort, userData, extra);
	}

	@Override
	public final int endCall(String tokenCS) {
		return CallManager.endCall(tokenCS);
	}

	@Override
	public final String requestConference(String conferenceCS, int confMediaType, String token,
			int participants, boolean inbound) {
		return CallManager.requestConference(conferenceCS, confMediaType, token, participants, inbound);
	}

	@Override
	public final String startConference(String[] memberList, int confMediaType) {
		return meetingImpl.startConference(memberList, confMediaType);
	}

	@Override
	public final void unregisterListener(MeetingListener listener) {
		listeners.unregister(listener);
	}

	@Override
	public final boolean isInMeeting(String azTimestamp) {
		// The string is used as an ECMeetingType constant name, under the same valueOf rules as
		// createMeeting.
		return meetingImpl.isInMeeting(ECMeetingManager.ECMeetingType.valueOf(azTimestamp));
	}
	
	@Override
	public final String joinMeeting(String meetingNo, String type) {
		meetingNo = CoreUtils.normalize(meetingNo);
		return meetingImpl.joinMeeting(meetingNo, ECMeetingManager.ECMeetingType.valueOf(type));
	}
	
	@Override
	public final String queryMeetingMember(String owner, String meetingNo, String authCode) {
		owner = CoreUtils.normalize(owner);
		meetingNo = CoreUtils.normalize(meetingNo);
		// authCode supplies the ECMeetingType name; owner and meetingNo are normalized first.
		return meetingImpl.queryMeetingMember(owner, meetingNo, ECMeetingManager.ECMeetingType.valueOf(authCode));
	}

	@Override
	public final String updateMeeting(String conferenceName, String onwer, String confId, boolean isPublic) {
		onwer = CoreUtils.normalize(onwer);
		confId = CoreUtils.normalize(confId);
		// conferenceName, not confId, supplies the ECMeetingType name here; onwer and confId are
		// normalized.
		return meetingImpl.updateMeeting(onwer, ECMeetingManager.ECMeetingType.valueOf(conferenceName), confId, isPublic);
	}

	@Override
	public final String exitMeeting(String conferenceCS, String token) {
		conferenceCS = CoreUtils.normalize(conferenceCS);
		// token is the ECMeetingType name; only conferenceCS is normalized.
		return meetingImpl.exitMeeting(conferenceCS, ECMeetingManager.ECMeetingType.valueOf(token));
	}

	@Override
	public final String queryVoipNumber(boolean isInBoundCS, String voipNum) {
		voipNum = CoreUtils.normalize(voipNum);
		return CallManager.queryVoipNumber(isInBoundCS, voipNum);
	}

	@Override
	public final String setVoipNumber(boolean isInBoundCS, String voipNum) {
		voipNum = CoreUtils.normalize(voipNum);
		return meetingImpl.setVoipNumber(isInBoundCS, voipNum);
	}

	@Override
	public final String inviteMembers(String conferenceNumber, String[] memberList, boolean isOpenVoice) {
		// Only the conference number is normalized; member entries pass through unchanged.
		return CallManager.inviteMembers(CoreUtils.normalize(conferenceNumber), memberList, isOpenVoice);
	}

	@Override
	public final String inviteMembersWithToken(String conferenceNumber, String[] memberList,
			boolean isOpenVoice, String timestamp, String token, String escape) {
		return CallManager.inviteMembersWithToken(CoreUtils.normalize(conferenceNumber), memberList, isOpenVoice, timestamp, token, escape);
	}

	@Override
	public final String callMembers(String username, String[] memberList, boolean verifySSL,
			boolean maxRate, boolean h264hd, String serviceType,
			String userdata, String servicetoken) {
		username = CoreUtils.normalize(username);
		return CallManager.callMembers(username, memberList, verifySSL, maxRate, h264hd, serviceType, userdata, servicetoken);
	}

	@Override
	public final String dismissMeeting(String conferenceCS, String token) {
		token = CoreUtils.normalize(token);
		// The normalized token goes first, and conferenceCS is used as the ECMeetingType name.
		return meetingImpl.dismissMeeting(token, ECMeetingManager.ECMeetingType.valueOf(conferenceCS));
	}
}
