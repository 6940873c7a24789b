/*
 * Wraps the native IM layer so that text, @, state, command and group-setting messages go to
 * IMNativeInterface.sendMessage as a numeric type code plus an extra string, and each native reply
 * string is parsed into a CallResponse. File uploads go through uploadFileRequest, which adds a
 * random UUID, company credentials and the link id from CompanyConfig, and for video the
 * dimensions and rotation read with MediaMetadataRetriever. The build*Opt helpers produce the JSON
 * option strings for file, image, preview, video and voice bodies, storing a usable extra under
 * "apsalert". The AMR-NB methods forward directly to the native encoder entry points.
 */
package com.yuntongxun.ecsdk.core.message.payload;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.CallResponse;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.message.SdkFeatures;
import com.yuntongxun.ecsdk.core.setup.CompanyConfig;
import com.yuntongxun.ecsdk.core.util.CoreUtils;
import com.yuntongxun.ecsdk.core.util.Md5Util;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;

import java.io.File;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM消息发送 jni 接口层封装.
 */
public class MessageSender {

	/**
	 * Shared tag used by every log call in this class.
	 */
	private final static String logTag = Logger.getLogTag(MessageSender.class);

	/**
	 * Small integer constants 1 to 4 that the upload path uses to derive its fixed numeric
	 * arguments.
	 */
	public final static class MessageFlags {
		public final static int ONE = 1;
		/**
		 * Equals 2. uploadMsgFileWithOptions passes it as the duration, and uploadFileRequest
		 * subtracts one, so the native layer receives 1.
		 */
		public final static int TWO =  ONE + 1;
		public final static int THREE = ONE + 2;
		public final static int FOUR = ONE + 3;

		private final static int[] VALUES =  {
				ONE , TWO , THREE , FOUR
		};

		protected MessageFlags() {
		}
	}

	/**
	 * Returns whatever the native encoder returns, unchanged. The log reports outLen as 0 when
	 * outBuffer is null, so logging never throws on that input.
	 */
	public static int encodeAmrNB(byte[] inBuffer, int len , byte[] outBuffer) {
		final int rel = IMNativeInterface.AmrNBEncode(inBuffer, len, outBuffer, 0);
		Logger.i(logTag, "[AmrNBEncode] inputLen: " + len + " , outLen:" + (outBuffer != null ? outBuffer.length : 0 )
				+ " , relLen:" + rel);
		return rel;
	}

	/**
	 * Both native return codes are only logged and never checked, so a caller cannot detect that
	 * create or init failed.
	 */
	public static void initIMNative() {
		final int retCreate = IMNativeInterface.AmrNBCreateEnc();
		final int retInit = IMNativeInterface.AmrNBEncoderInit(0);
		Logger.i(logTag, "[initIMNative] retCreate: " + retCreate + " , retInit:" + retInit);
	}

	/**
	 * Passes a fixed 0 as the fourth native argument and logs the raw response before it is
	 * parsed.
	 */
	public static CallResponse downloadFile(String serverUrl , String fileUrl , String localUrl ,int wordFlag) {
		String response = IMNativeInterface.downloadFile(serverUrl , fileUrl , localUrl ,
				0 , wordFlag);
		Logger.d(logTag, "[downFileRequest] " + response + " , pathName:" + localUrl);
		return CallResponse.fromString(response);
	}

	/**
	 * 发送普通文本 ，发送消息消息类型为
	 * {@link ECMessage.Type#TXT}
	 *
	 * @param sessionId 发送会话唯一标识，点聊为对端用户账号、群聊为讨论组id.
	 * @param text 发送的消息内容.
     * @param msgId 客户端发送的唯一消息标识.
	 * @return 方法调用成功or失败.
     * @param burnAfter 消息是否支持焚毁 true 支持 false 不支持.
     * @param extra 扩展字段.
     */
	public static CallResponse sendTextMessage(String sessionId ,
											  String text, String msgId ,
                                                 boolean burnAfter , String extra) {
		// Delegates to sendTextMessageWithExtra, which wraps extra in JSON under "apsalert". The
		// overload that takes msgType sends extra unchanged instead.
		return sendTextMessageWithExtra(sessionId, text, ECMessage.Type.TXT, msgId, burnAfter, extra);
	}

	/**
	 * @Description: 推送im消息方式
	 *
	 * @param sessionId 消息接收方,用户账号或者群组id.
	 * @param text 消息内容.
	 * @param msgType 消息类型.
	 * @param msgId 客户端唯一标识.
	 * @param burnAfter 是否焚毁.
	 * @param extra 扩展字段.
     */
	public static CallResponse sendTextMessage(String sessionId ,
											  String text, ECMessage.Type msgType, String msgId ,
                                                 boolean burnAfter , String extra) {

		// The wire type is the enum ordinal, so reordering ECMessage.Type constants changes the
		// code sent. The log prints msgId in the userdata slot.
		String response = IMNativeInterface.sendMessage(msgType.ordinal(), sessionId, text, msgId, burnAfter, extra);
		Logger.d(logTag, "[sendTextMessage] msgType: %s , to: %s ,message: %s ,userdata: %s", msgType.name(), sessionId, text, msgId);
		return CallResponse.fromString(response);
	}

	/**
	 * 发送@消息
	 *
	 * @param at @用户集合
	 */
	public static CallResponse sendAtTextMessage(String sessionId,
												 String text, String msgId,
												 boolean burnAfter, String[] at, String extra) {

		// Type code 11 carries the @ list. A null at array throws NullPointerException inside
		// buildAtParams, which only catches JSONException, so the exception reaches the caller.
		String at_alert = buildAtParams(at, extra);
		String response = IMNativeInterface.sendMessage(11, sessionId, text, msgId, burnAfter, at_alert);
		Logger.d(logTag, "[sendAtTextMessage] msgType: %s , to: %s ,message: %s ,userdata: %s " , ECMessage.Type.TXT.name() , sessionId, text, msgId);
		return CallResponse.fromString(response);
	}

	/**
	 * 是否匿名群组
	 */
	public static CallResponse setIsAnonymity(String groupId , boolean anonymity) {
		// The payload holds groupid and anonymity as 1 or 0. If a put fails, the error is logged
		// and the possibly partial JSON is still sent.
		JSONObject json = new JSONObject();
		try {
			json.put("groupid", groupId);
			json.put("anonymity", anonymity ? 1 : 0);
		} catch (JSONException e) {
			Logger.e(logTag, e, "get JSONException on setIsAnonymity");
		}

		String jsonStr = json.toString();
		// Uses type 22 with the literal text "Com", passes the JSON in the msgId position, sets
		// burnAfter to false and sends an empty extra.
		String response = IMNativeInterface.sendMessage(22, groupId,
				"Com", jsonStr, false, "");
		Logger.d(logTag, "[setControllerCommand] msgType: 22 ,message: %s", jsonStr);
		return CallResponse.fromString(response);
	}

	/**
	 * 发送用户状态消息.
	 * @param sessionId 发送会话唯一标识，点聊为对端用户账号、群聊为讨论组id.
	 * @param text 自定义状态消息内容.
	 * @param msgId 客户端发送的唯一消息标识.
	 * @return 方法调用成功or失败.
     *  @param burnAfter 消息是否支持焚毁 true 支持 false 不支持.
     */
	public static CallResponse sendUserStateMessage(String sessionId,
													String text, String msgId, boolean burnAfter , String extra) {
		// Type code 12. Unlike plain text, extra is forwarded raw and is not wrapped in JSON.
		String response = IMNativeInterface.sendMessage(12, sessionId, text, msgId, burnAfter, extra);
		Logger.d(logTag, "[sendUserStateMessage] msgType: %s , to: %s ,message: %s ,userdata: %s " , ECMessage.Type.STATE.name() , sessionId, text, msgId);
		return CallResponse.fromString(response);
	}

	public static CallResponse sendCmdMessage( String sessionId,
										   String text, String msgId, boolean burnAfter, String extra) {
		// Type code 26, with extra forwarded raw.
		String response = IMNativeInterface.sendMessage(26 , sessionId,
				text, msgId, burnAfter, extra);

		Logger.d(logTag, "[sendCmdMessage] msgType: %s , to: %s ,message: %s ,userdata: %s " ,
				ECMessage.Type.CMD.name() , sessionId, text, msgId);

		return CallResponse.fromString(response);
	}


	/**
	 * Uploads with an empty url, the caller's duration, burnAfter false, and empty extra and
	 * displayName.
	 */
	public static CallResponse uploadMsgFile(String pathName, String sessionId, String msgId, int msgType, int duration) {
		String response = uploadFileRequest("", pathName, sessionId, msgId, msgType, duration, false, "", "");
		Logger.d(logTag, "[upLoadMsgFile] " + response + " , pathName:" + pathName);
		return CallResponse.fromString(response);
	}

	/**
	 * The duration is fixed at MessageFlags.TWO. Only pathName, sessionId and msgId are
	 * null-normalised here; extra and displayName pass through as given.
	 */
	public static CallResponse uploadMsgFileWithOptions(String pathName, String sessionId, String msgId, int msgType, boolean burnAfter, String extra, String displayName) {
		String response = uploadFileRequest(CoreUtils.nullToEmpty(""),
				CoreUtils.nullToEmpty(pathName), CoreUtils.nullToEmpty(sessionId),
				CoreUtils.nullToEmpty(msgId), msgType,
				MessageFlags.TWO, burnAfter, extra, displayName);

		Logger.d(logTag, "[upLoadMsgFile] " + response + " , pathName:" + pathName);
		return CallResponse.fromString(response);
	}

	private static CallResponse sendTextMessageWithExtra(String sessionId,
														 String text, ECMessage.Type msgType,
														 String msgId, boolean burnAfter, String userData) {

		// Stays "{}" when extra fails ExtraChecker or when put throws, so the native side always
		// receives a JSON object string.
		JSONObject exObject = new JSONObject();
		if (ExtraChecker.isValid(userData)) {
			try {
				exObject.put("apsalert", userData);
			} catch (JSONException e) {
				// ignore exception
			}
		}

		String response = IMNativeInterface.sendMessage(msgType.ordinal(), sessionId, text, msgId, burnAfter, exObject.toString());
		Logger.d(logTag, "[sendTextMessage] msgType: %s , to: %s ,message: %s ,userdata: %s", msgType.name(), sessionId, text, msgId);
		return CallResponse.fromString(response);
	}

	private static String uploadFileRequest( String url ,
													 String pathName, String sessionId,
													 String msgId,  int msgType , int duration ,
                                                     boolean burnAfter , String extra , String displayName) {

		// A new random UUID is generated for each upload request.
		String uuid = UUID.randomUUID().toString();
		String companyId = CompanyConfig.getCompanyId();
		String companyPwd = CompanyConfig.getCompanyPwd();
		String laneId = CompanyConfig.getLinkId();

		// Empty for non-video types, or when video metadata cannot be read.
		String content = CoreUtils.nullToEmpty(getVideoPixels(msgType, pathName));
		// The company password is logged as "***" rather than its value.
		Logger.d(logTag, "url %s , uuid %s ,companyId %s ,companyPwd %s ,fileName %s ,to %s , " +
						"reserved %s , type %d linkId %s ,displayName %s" , url , uuid , companyId ,
				"***" , pathName , sessionId , msgId , msgType , laneId , CoreUtils.nullToEmpty(displayName));
		// MessageFlags.ONE - 1 gives 0. The duration is sent minus one, for example 2 becomes 1.
		// The rotation is read from the file only for video.
		return IMNativeInterface.uploadFile(url, uuid, companyId, companyPwd, pathName, sessionId, msgId, msgType,
				MessageFlags.ONE - 1, duration - 1, laneId, content , getVideoRotation(msgType,pathName) /**视频旋转角度**/,
				burnAfter , extra , displayName);
	}

	/**
	 * When the link id is non-empty the result is "linkId|msgType", for example "L1|3". Otherwise
	 * it is an MD5 of the current time plus the type. Unlike the long overload, this does not
	 * check CompanyConfig.isEnabled.
	 */
	public static String buildUserData(int msgType) {
		String srcLaneId = CompanyConfig.getLinkId();
		if(CoreUtils.isNotEmpty(srcLaneId)) {
			return srcLaneId + "|" + msgType;
		}
		return generateMessageId(String.valueOf(msgType));
	}

	/**
	 * Requires both feature 14 and the VIDEO type, and returns "width*height", for example
	 * "1280*720". Any exception is logged and yields "".
	 */
	private static String getVideoPixels(int msgType , String pathname) {
		if( SdkFeatures.isSupported(14)) {
			if(msgType == ECMessage.Type.VIDEO.ordinal()) {
				try {
					MediaMetadataRetriever mmRetriever = new MediaMetadataRetriever();
					mmRetriever.setDataSource(pathname);
					String width = mmRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
					String hight = mmRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					Logger.d(logTag , "getPixels[ width : %s ,height : %s]" ,width, hight );
					if(CoreUtils.isNotEmpty(width) && CoreUtils.isNotEmpty(hight)) {
						return width + "*" + hight;
					}
				} catch (Exception e) {
					Logger.e(logTag , e, " getPixels");
				}

			}
		}
		return "";
	}

	/**
	 * Starts at 0 (ONE - 1), which is returned unless feature 10 is supported, the type is VIDEO
	 * and the metadata reads without an exception.
	 */
	private static int getVideoRotation(int msgType , String path) {
		int rotate = MessageFlags.ONE - 1;
		if( SdkFeatures.isSupported(10)) {
			if(msgType == ECMessage.Type.VIDEO.ordinal()) {
				try {
					MediaMetadataRetriever mmRetriever = new MediaMetadataRetriever();
					mmRetriever.setDataSource(path);
					String value = mmRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
					Logger.d(logTag , "[getRotate] rotation :" + value);
					// The rotation metadata string is parsed with 0 given as the default.
					rotate = CoreUtils.parseIntOrDefault(value, 0);
				} catch (Exception e) {
					Logger.e(logTag , e, " getRotate");
				}

			}
		}
		return rotate;
	}

	/**
	 * Uses the "linkId|time" form only when the company config is enabled and the link id is
	 * non-empty. Otherwise it falls back to an MD5 id.
	 */
	public static String buildUserData(long currentTime) {
		if(CompanyConfig.isEnabled()) {
			String srcLaneId = CompanyConfig.getLinkId();
			if(CoreUtils.isNotEmpty(srcLaneId)) {
				return srcLaneId + "|" + currentTime;
			}
		}
		return generateMessageId(String.valueOf(currentTime));
	}

	/**
	 * 通过用户数据生成消息指定Md5id.
	 *
	 * @param encryptText 用户数据.
     * @return 当前时间与用户数据拼接后的Md5值.
     */
	public static String generateMessageId(String encryptText) {
		// Prefixes the millisecond clock, so "3" at time 12345 hashes "123453". Two calls in the
		// same millisecond with the same text give the same id. getBytes uses the platform default
		// charset.
		String uuid = System.currentTimeMillis() + encryptText;
		return Md5Util.toMd5(uuid.getBytes());
	}

	public static String buildFileOpt(ECFileMessageBody messageBody, String extra) {

		// A null body or null local path returns "" rather than "{}".
		if(messageBody == null || messageBody.getLocalUrl() == null) {
			return "";
		}

		JSONObject json = new JSONObject();
		try {
			String filename = messageBody.getLocalUrl();
			long length = 0;
			// originFileLen stays 0 when the path is empty or the file does not exist.
			if (!TextUtils.isEmpty(filename)) {
				File file = new File(filename);
				if (file.exists()) {
					length = file.length();
				}
			}

			json.put("originFileLen", length);
			if(ExtraChecker.isValid(extra)) {
				json.put("apsalert", extra);
			}
			return json.toString();
		} catch (JSONException e) {
			Logger.e(logTag, e, "get JSONException on build buildFileOpt for ECFileMessageBody");
			return "";
		}
	}

	public static String buildImageOpt(ECImageMessageBody messageBody, String extra) {
		int w = 0;
		int h = 0;
		boolean isHd = false;
		JSONObject json = new JSONObject();
		String sizeW = "";
		String sizeH = "";
		// With a null body, sizeW and sizeH stay empty strings and isHD is "0". Dimensions are
		// stored as strings, not numbers.
		if(messageBody != null) {
			isHd = messageBody.isHPicture();
			BitmapFactory.Options options = CoreUtils.getBitmapOptions(messageBody.getLocalUrl());
			w = options.outWidth;
			h = options.outHeight;
			sizeW = w + "";
			sizeH = h + "";
		}

		try {
			json.put("sizeH", sizeH);
			json.put("sizeW", sizeW);
			json.put("isHD", isHd ? "1" : "0");
			if(ExtraChecker.isValid(extra)) {
				json.put("apsalert", extra);
			}
			return json.toString();
		} catch (JSONException e) {
			Logger.e(logTag, e, "get JSONException on build exopts for ECImageMessageBody");
			return "";
		}
	}

	public static String buildPreviewOpt(ECPreviewMessageBody messageBody, String extra) {
		// Unlike the other builders, this one reads messageBody with no null check, so the body
		// must be non-null. imgPath takes the remote url.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", CoreUtils.nullToEmpty(messageBody.getTitle()));
			jsonObject.put("desc", CoreUtils.nullToEmpty(messageBody.getDescContent()));
			jsonObject.put("url", CoreUtils.nullToEmpty(messageBody.getUrl()));
			jsonObject.put("imgPath", CoreUtils.nullToEmpty(messageBody.getRemoteUrl()));
			if(ExtraChecker.isValid(extra)) {
				jsonObject.put("apsalert", extra);
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			Logger.e(logTag, e, "get JSONException on send ECPreviewMessageBody");
			return "";
		}
	}

	public static String buildVideoOpt(ECVideoMessageBody messageBody, String extra) {

		JSONObject jsonObject = new JSONObject();

		String sizeW = "";
		String sizeH = "";

		// setDataSource sits outside the try block and that block catches only JSONException, so a
		// bad local path throws out of this method.
		if(messageBody != null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(messageBody.getLocalUrl());
			sizeW = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			sizeH = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		}

		try {
			// extractMetadata can return null. Putting a null value in an org.json JSONObject
			// removes the key, so sizeH or sizeW can be missing from the output.
			jsonObject.put("sizeH", sizeH);
			jsonObject.put("sizeW", sizeW);
			if(ExtraChecker.isValid(extra)) {
				jsonObject.put("apsalert", extra);
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			Logger.e(logTag, e, "get JSONException on build exopts for ECVideoMessageBody");
			return "";
		}
	}

	public static String buildVoiceOpt(String extra) {
		JSONObject json = new JSONObject();
		try {
			// Checks only for non-empty text, not ExtraChecker.isValid, so any non-empty extra is
			// stored. With an empty extra the result is "{}".
			if(!TextUtils.isEmpty(extra)) {
				json.put("apsalert", extra);
			}
			return json.toString();
		} catch (JSONException e) {
			Logger.e(logTag, e, "get JSONException on build exopts for buildVoiceOpt");
			return "";
		}
	}

	/**
	 * 构建@消息的扩展字段: @账号列表与推送提示.
	 */
	private static String buildAtParams(String[] atAccounts, String extra) {
		try{
			// Produces, for example, {"at":["a","b"],"apsalert":"x"}. A JSONException is printed
			// and the method returns "".
			JSONArray array = new JSONArray();
			for(String at: atAccounts){
				array.put(at);
			}

			JSONObject object = new JSONObject();
			object.put("at", array);
			if(ExtraChecker.isValid(extra)) {
				object.put("apsalert", extra);
			}
			String result = object.toString();
			Logger.d(logTag , "buildAtParams result " + result);
			return result;
		}catch (JSONException e){
			e.printStackTrace();
		}
		return "";
	}
}
