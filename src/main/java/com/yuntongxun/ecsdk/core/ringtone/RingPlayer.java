/*
 * Plays short ring sounds from asset, content, raw-resource or file URIs and vibrates for incoming
 * and hang-up rings when the ringer settings call for it. playRing checks the per-type enable flag
 * in RingConfig, picks the URI, classifies it with UriScheme and routes to playDescriptor for
 * outgoing and disconnect, playRepeatingVibrate for incoming, or playWithStopCallback for hang-up.
 * Each builds a new MediaPlayer in mediaPlayer, a field the listeners also stop, release and null.
 * Incoming rings repeat by the completion listener posting a RingPlayTask on the main-looper
 * handler, which stop() removes along with the player and vibration.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;

import com.yuntongxun.ecsdk.core.client.CoreClient;
import com.yuntongxun.ecsdk.core.client.CoreClientManager;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.network.ServiceCore;
import com.yuntongxun.ecsdk.core.setting.PublicSetting;
import com.yuntongxun.ecsdk.core.util.CoreHandler;
import com.yuntongxun.ecsdk.core.util.CoreUtils;

import java.io.File;
import java.util.Locale;

/**
 * <p>播放来自文件或者Assets目录等声音资源的短声音文件.
 * 该工具适合播放拨号,回铃音,忙音等短音
 */
public class RingPlayer {

	public static final String LOG_TAG = Logger.getLogTag(RingPlayer.class);

	/**
	 * Set when each play starts; play methods compare against it for the 2000 ms check and
	 * completion listeners for the 70000 ms check.
	 */
	long startTime;

	/**
	 * Set to 3 when starting took over 2000 ms, to 4 when a completion came over 70000 ms after
	 * start, and to 1 on a repeating ring's error.
	 */
	int playStatus;

	/**
	 * Current player, shared with the listeners, which null it after releasing; each play method
	 * replaces it with a new instance.
	 */
	MediaPlayer mediaPlayer;

	private AudioManager audioManager;

	/**
	 * One-shot: called and cleared by playDescriptor when playback fails to start.
	 */
	RingStopListener stopListener;

	/**
	 * One-shot: called and cleared when hang-up playback ends, fails to start, or is skipped
	 * because sound is off.
	 */
	RingFinishListener finishListener;

	private Vibrator vibrator;

	/**
	 * Last scheduled replay of an incoming ring, kept so stop() can remove it from the handler.
	 */
	RingPlayTask playTask;

	public final Context context;

	/**
	 * stop() restores savedSpeakerOn and savedAudioMode only while this is true, and
	 * setSpeakerStatus re-records them only while it is false.
	 */
	private boolean speakerChanged = false;

	private int savedAudioMode = AudioManager.MODE_NORMAL;

	private boolean savedSpeakerOn = false;

	private int streamType;

	public boolean started = false;

	private RingConfig ringConfig = new RingConfig();

	/**
	 * Bound to the main looper, so scheduled replays run on the main thread.
	 */
	CoreHandler handler = new CoreHandler(Looper.getMainLooper());

	/**
	 * Prefers the AudioManager held by ServiceCore and falls back to the system service; with a
	 * null context both audioManager and vibrator stay null.
	 */
	public RingPlayer(Context context) {
		this.context = context;
		if (context != null) {
			audioManager = ServiceCore.getInstance().audioManager;
			// To get AudioManager not empty .
			if (audioManager == null) {
				audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
			}
			vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	/**
	 * 根据AssetFileDescriptor以及Uri播放声音
	 *
	 * @param descriptor AssetFileDescriptor
	 * @param uri        URI
	 * @param streamType 播放类型
	 * @param looping    是否循环播放
	 * @return true播放成功 false播放失败
	 */
	@SuppressWarnings("WeakerAccess")
	private boolean playDescriptor(AssetFileDescriptor descriptor, Uri uri, int streamType, boolean looping) {

		// A descriptor takes priority over uri. On any failure the one-shot stopListener is
		// notified and false is returned.
		startTime = CoreUtils.currentTimeMillis();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		try {
			this.streamType = streamType;
			if (descriptor != null) {
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			} else {
				mediaPlayer.setDataSource(context, uri);
			}

			mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));
			mediaPlayer.setOnErrorListener(new PlayErrorListener(this));

			// Records the current audio mode and speakerphone state for stop(), only while
			// speakerChanged is false.
			setSpeakerStatus(true);
			mediaPlayer.setAudioStreamType(this.streamType);
			mediaPlayer.setVolume((float) 0.6, (float) 0.6);
			mediaPlayer.setLooping(looping);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Example: prepare and start together taking 2500 ms sets playStatus to 3; 1500 ms
			// leaves it unchanged.
			final long timeOut = CoreUtils.currentTimeMillis() - startTime;
			if (timeOut > 2000) {
				playStatus = 3;
			}
			started = true;
			return true;
		} catch (Throwable e) {
			Logger.printErrStackTrace(LOG_TAG, e, "new MediaPlayer failed, ");
			if (stopListener != null) {
				stopListener.onRingStop();
				stopListener = null;
			}
		}

		return false;
	}

	/**
	 * 根据AssetFileDescriptor以及Uri播放声音，满足条件时设备将进行震动
	 *
	 * @param descriptor  AssetFileDescriptor
	 * @param uri         URI
	 * @param intervalion 回铃间隔
	 * @param looping     是否播放声音
	 * @param streamType  播放类型
	 * @return 是否成功
	 */
	@SuppressWarnings("WeakerAccess")
	private boolean playRepeatingVibrate(AssetFileDescriptor descriptor, Uri uri, long intervalion, boolean looping, int streamType) {

		// Also the re-entry point of RingPlayTask, so each pass builds a fresh player and listener
		// carrying the same interval.
		startTime = CoreUtils.currentTimeMillis();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();

		try {

			this.streamType = streamType;
			if (descriptor != null) {
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			} else {
				mediaPlayer.setDataSource(context, uri);
			}
			mediaPlayer.setOnCompletionListener(new CustomRingCompletionListener(this, descriptor, uri, intervalion, looping, streamType));
			mediaPlayer.setOnErrorListener(new CustomRingErrorListener(this));
			mediaPlayer.setAudioStreamType(this.streamType);

			// When looping is true the sound plays once per pass and repetition comes from the
			// completion listener waiting intervalion ms; when false the player is never prepared
			// or started, so no completion fires and no replay is scheduled.
			if (looping) {
				mediaPlayer.setVolume((float) 0.6, (float) 0.6);
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}

			// vibrate by case judging of the conditions .
			final int ringerMode = audioManager.getRingerMode();
			int alert = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

			// Vibrates in vibrate mode, or in normal mode when ringer vibration is on. The pattern
			// waits 1000 ms, vibrates 1000 ms, waits 1000 ms, vibrates 1000 ms, and repeat index 0
			// loops it until stop() cancels the vibrator.
			if (ringerMode == AudioManager.RINGER_MODE_VIBRATE
					|| (ringerMode == AudioManager.RINGER_MODE_NORMAL && alert == AudioManager.VIBRATE_SETTING_ON)) {
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(new long[]{1000, 1000, 1000, 1000}, 0);
				}
			}
			// Set before returning so the completion listener keeps scheduling replays until
			// stop() clears it.
			started = true;

			final long dList = CoreUtils.currentTimeMillis() - startTime;
			if (dList > 2000) {
				playStatus = 3;
			}
			return true;

		} catch (Throwable e) {
			Logger.printErrStackTrace(LOG_TAG, e, "new MediaPlayer failed, ");
		}
		return false;
	}

	/**
	 * 根据AssetFileDescriptor以及Uri播放声音,播放完毕后会回调onRingFinish
	 *
	 * @param descriptor AssetFileDescriptor
	 * @param uri        URI
	 * @param looping    是否播放声音
	 * @param streamType 播放类型
	 * @return 是否成功
	 */
	@SuppressWarnings("WeakerAccess")
	private boolean playWithStopCallback(AssetFileDescriptor descriptor, Uri uri, boolean looping, int streamType) {
		// The finishListener is notified when playback completes, at once when sound is off, or
		// when setup throws.
		startTime = CoreUtils.currentTimeMillis();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();

		try {
			this.streamType = streamType;
			if (descriptor != null) {
				mediaPlayer.setDataSource(
						descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength()
				);
			} else {
				mediaPlayer.setDataSource(context, uri);
			}

			mediaPlayer.setOnCompletionListener(new HangUpCompletionListener(this));
			mediaPlayer.setOnErrorListener(new HangUpErrorListener(this));
			mediaPlayer.setAudioStreamType(this.streamType);
			if (looping) {
				mediaPlayer.setVolume((float) 0.6, (float) 0.6);
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} else {
				// No sound will play, so no completion callback will arrive; the listener is told
				// now instead.
				if (finishListener != null) {
					finishListener.onRingFinish();
					finishListener = null;
				}
			}

			// vibrate by case judging of the conditions
			final int ringerMode = audioManager.getRingerMode();
			int alert = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

			if (ringerMode == AudioManager.RINGER_MODE_VIBRATE
					|| (ringerMode == AudioManager.RINGER_MODE_NORMAL && alert == AudioManager.VIBRATE_SETTING_ON)) {
				vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					// A single 300 ms pulse, unlike the repeating pattern of incoming rings.
					vibrator.vibrate(300);
				}
			}
			final long dList = CoreUtils.currentTimeMillis() - startTime;
			if (dList > 2000) {
				playStatus = 3;
			}
			return true;
		} catch (Throwable e) {
			Logger.printErrStackTrace(LOG_TAG, e, "new MediaPlayer failed, ");

			if (finishListener != null) {
				finishListener.onRingFinish();
				finishListener = null;
			}
		}

		return false;
	}

	/**
	 * 播放自定义声音资源,目前仅支持根目录下面的assets文件夹下的资源
	 *
	 * @param url        声音文件的路径
	 * @param ringType   播放类型
	 * @param intervalon 如果为回铃音，则为回铃间隔
	 * @param streamType 播放类型
	 * @param looping    是否处于静音或震动模式
	 * @return 是否成功
	 */
	@SuppressWarnings("WeakerAccess")
	private boolean playCustomRing(String url, int ringType, long intervalon, int streamType, boolean looping) {
		String path = UriScheme.ASSETS.stripScheme(url);
		try {
			AssetFileDescriptor descriptor = ServiceCore.getContext().getAssets().openFd(path);

			if (ringType == RingType.INCOMING || ringType == RingType.HANG_UP) {
				if (ringType == RingType.HANG_UP) {
					return playWithStopCallback(descriptor, null, !looping, streamType);
				}

				return playRepeatingVibrate(descriptor, null, intervalon, !looping, streamType);
			}

			final boolean playLooping = ringType == RingType.OUTGOING;
			return playDescriptor(descriptor, null, streamType, playLooping);

		} catch (Exception e) {
			Logger.printErrStackTrace(LOG_TAG, e, "get Exception on startPlayCustomRing");
		}

		return false;
	}

	/**
	 * 根据声音的URI来播放声音,目前仅支持content://等URI地址
	 *
	 * @param uri        声音文件uri
	 * @param ringType   播放类型
	 * @param intervalon 如果为回铃音,则为回铃间隔
	 * @param streamType 播放类型
	 * @param looping    是否处于静音或震动模式
	 * @return 是否成功
	 */
	@SuppressWarnings("WeakerAccess")
	private boolean playUriRing(String uri, int ringType, long intervalon, int streamType, boolean looping) {
		// Same routing and inversion of looping as playCustomRing, but plays the parsed URI with
		// no descriptor.
		try {
			Uri audioUri = Uri.parse(uri);

			if (ringType != RingType.INCOMING && ringType != RingType.HANG_UP) {
				final boolean playLooping = ringType == RingType.OUTGOING;
				return playDescriptor(null, audioUri, streamType, playLooping);
			}

			if (ringType == RingType.HANG_UP) {
				return playWithStopCallback(null, audioUri, !looping, streamType);
			}
			return playRepeatingVibrate(null, audioUri, intervalon, !looping, streamType);

		} catch (Exception e) {
			Logger.printErrStackTrace(LOG_TAG, e, "get Exception on startPlayCustomRing");
		}

		return false;
	}

	/**
	 * 停止当前的播放
	 */
	public final void stop() {
		// If stop throws, release is still tried, and mediaPlayer ends null either way.
		Logger.debug(LOG_TAG, "stop isStarted: %b", started);
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		// Removing the task keeps a scheduled replay from building a new player after this stop.
		if (playTask != null) {
			handler.removeTask(playTask);
		}
		if (mediaPlayer != null) {
			try {
				Logger.debug(LOG_TAG, "RingPlayer stop ");
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e) {
				try {
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}

				} catch (Exception exception) {
					Logger.printErrStackTrace(LOG_TAG, e, "get Exception MediaPlayer stop mMediaPlayer.release()");
				}
				Logger.debug(LOG_TAG, "RingPlayer stop Exception");
				Logger.printErrStackTrace(LOG_TAG, e, "get Exception MediaPlayer stop");
			}
			finally{
				mediaPlayer = null;
			}
		}

		try {

			// Clearing started keeps a completion callback already queued from posting another
			// replay.
			started = false;
            if (speakerChanged) {
				// 恢复之前保存的扬声器状态和mode
				audioManager.setSpeakerphoneOn(savedSpeakerOn);
				audioManager.setMode(savedAudioMode);
			}

			// Freescale设备(XE1109S、XE1103H除外)将mode置为-1
			if(Build.BRAND.equalsIgnoreCase("Freescale")
					&&!(Build.MODEL.equalsIgnoreCase("XE1109S")
					|| Build.MODEL.equalsIgnoreCase("XE1103H"))) {
				audioManager.setMode(-1);
			}

			speakerChanged = false;

		} catch (Exception e) {
			Logger.debug(LOG_TAG, "RingPlayer stop Exception2");
		}
		mediaPlayer = null;
	}

	public final void setFinishListener(RingFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public final void setStopListener(RingStopListener stopListener) {
		this.stopListener = stopListener;
	}

	/**
	 * Reads, and does not change, audio state: while speakerChanged is false it saves the current
	 * mode and speakerphone flag for stop(); isSpeakerOn is only logged.
	 */
	public final void setSpeakerStatus(boolean isSpeakerOn) {

		Logger.verbose(LOG_TAG, "setSpeakerStatus, isSpeakerOn: %b, mIsSpkStatusChanged: %b",
				isSpeakerOn, speakerChanged);

		if (!speakerChanged) {
			savedAudioMode = audioManager.getMode();
			savedSpeakerOn = audioManager.isSpeakerphoneOn();
		}

		Logger.info(LOG_TAG, "setSpeakerStatus mode is" + audioManager.getMode());
	}

	/**
	 * type is matched case-sensitively: InComing, OutGoing, Disconnect and HangUp set that ring's
	 * enable flag and URI and mark the config dirty for syncRingConfig, Ring_silent stops current
	 * playback, and any other value changes nothing. Disconnect writes busyUri.
	 */
	public final void updateRingConfig(boolean enable, String type, String uri) {
		if (this.ringConfig == null) {
			this.ringConfig = new RingConfig();
		}

		if ("InComing".equals(type)) {
			this.ringConfig.incomingEnabled = enable;
			this.ringConfig.incomingUri = uri;
			this.ringConfig.dirty = true;
		}
		if ("OutGoing".equals(type)) {
			this.ringConfig.outgoingEnabled = enable;
			this.ringConfig.outgoingUri = uri;
			this.ringConfig.dirty = true;
		}
		if ("Disconnect".equals(type)) {
			this.ringConfig.disconnectEnabled = enable;
			this.ringConfig.busyUri = uri;
			this.ringConfig.dirty = true;
		}

		if ("Ring_silent".equals(type)) {
			stop();
		}

		if ("HangUp".equals(type)) {
			this.ringConfig.hangUpEnabled = enable;
			this.ringConfig.playEndUri = uri;
			this.ringConfig.dirty = true;
		}

	}

	/**
	 * A missing config enables every type; an unknown type is disabled.
	 */
	public final boolean isRingEnabled(int ringType) {
		if (this.ringConfig == null) {
			return true;
		}

		switch (ringType) {
			case RingType.INCOMING:
				return this.ringConfig.incomingEnabled;
			case RingType.OUTGOING:
				return this.ringConfig.outgoingEnabled;
			case RingType.DISCONNECT:
				return this.ringConfig.disconnectEnabled;
			case RingType.HANG_UP:
				return this.ringConfig.hangUpEnabled;
		}

		return false;
	}

	/**
	 * 播放声音
	 *
	 * @param ringType   铃声类型
	 * @param interval 如果为回铃音，则为回铃间隔
	 * @param streamType 播放类型
	 * @return 是否成功
	 */
	public final boolean playRing(int ringType, long interval, int streamType) {
		if (!isRingEnabled(ringType)) {
			Logger.debug(LOG_TAG, "not enable play ringTone .");
			return false;
		}
		String uri = null;
		switch (ringType) {
			case RingType.INCOMING:
				// On the brand checked here the bundled assets replace configured URIs: for
				// incoming only on the two listed models, for the other types on every model.
				if(Build.BRAND.equalsIgnoreCase("Freescale")
						&& (Build.MODEL.equalsIgnoreCase("XE1109S")
						|| Build.MODEL.equalsIgnoreCase("XE1103H"))) {
					uri = "assets://incoming.ogg";
				} else {
					uri = this.ringConfig.incomingUri;
				}
				break;
			case RingType.OUTGOING:
				if(Build.BRAND.equalsIgnoreCase("Freescale")) {
					uri = "assets://outgoing.ogg";
				} else {
					uri = this.ringConfig.outgoingUri;
				}
				break;
			case RingType.DISCONNECT:
				if(Build.BRAND.equalsIgnoreCase("Freescale")) {
					uri = "assets://busy.ogg";
				} else {
					uri = this.ringConfig.busyUri;
				}
				break;
			case RingType.HANG_UP:
				if(Build.BRAND.equalsIgnoreCase("Freescale")) {
					uri = "assets://playend.mp3";
				} else {
					uri = this.ringConfig.playEndUri;
				}
				break;
		}

		// A null uri or one with no recognised scheme maps to UNKNOWN, and playRing returns false.
		final UriScheme scheme = UriScheme.fromUri(uri);

		// Silent or vibrate mode counts as silenced; the asset and content paths invert this flag
		// themselves, while the raw and file paths below pass its inverse directly, so all four
		// play sound only when not silenced.
		boolean isSilenced = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;

		switch (scheme) {
			case ASSETS:
				return playCustomRing(uri, ringType, interval, streamType, isSilenced);
			case CONTENT:
				return playUriRing(uri, ringType, interval, streamType, isSilenced);
			case RAW:
				final int rawId = CoreUtils.parseInt(UriScheme.RAW.stripScheme(uri), 0);
				if (ringType == RingType.INCOMING || ringType == RingType.HANG_UP) {
					if (ringType == RingType.HANG_UP) {
						return playWithStopCallback(null, Uri.parse("android.resource://"
								+ context.getPackageName() + "/" + rawId), !isSilenced, streamType);
					}
					return playRepeatingVibrate(null, Uri.parse("android.resource://"
							+ context.getPackageName() + "/" + rawId), interval, !isSilenced, streamType);
				}
				boolean playLooping = ringType == RingType.OUTGOING;
				return playDescriptor(null, Uri.parse("android.resource://"
						+ context.getPackageName() + "/" + rawId), streamType, playLooping);
			case FILE:
				String filePath = UriScheme.FILE.stripScheme(uri);
				if (ringType == RingType.INCOMING || ringType == RingType.HANG_UP) {
					if (ringType == RingType.HANG_UP) {
						return playWithStopCallback(null, Uri.fromFile(new File(filePath)), !isSilenced, streamType);
					}
					return playRepeatingVibrate(null, Uri.fromFile(new File(filePath)), interval, !isSilenced, streamType);
				}
				return playDescriptor(null, Uri.fromFile(new File(filePath)), streamType,
						ringType == RingType.OUTGOING);
				default:
				Logger.info(LOG_TAG,
						"UIL doesn't support scheme(protocol) by default [%s]. "
								+ "You should implement this support yourself (BaseImageDownloader"
								+ ".getStreamFromOtherSource(...))", uri);
				break;
		}
		return false;
	}

	/**
	 * 重置AudioManager的mode: XE1109S、XE1103H置为AudioManager.MODE_NORMAL, 其他设备置为-1
	 */
	public final void resetAudioMode() {
		// The two listed models are matched by model name alone; every other device gets mode -1
		// when an AudioManager is present.
		if(Build.MODEL.equalsIgnoreCase("XE1109S")
				|| Build.MODEL.equalsIgnoreCase("XE1103H")) {
			Logger.info(LOG_TAG, "set mode 0 for car device");
			Logger.info(LOG_TAG, "oncallrelease");
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			if(audioManager != null){
				audioManager.setMode(-1);
			}
		}
	}

	/**
	 * Captures one pass's arguments so the replay posted by CustomRingCompletionListener repeats
	 * the same source, interval and stream type.
	 */
	@SuppressWarnings("WeakerAccess")
	final class RingPlayTask implements Runnable {

		public RingPlayTask(AssetFileDescriptor descriptor, Uri uri, long intervalion, boolean looping, int streamType) {
			this.descriptor = descriptor;
			this.uri = uri;
			this.intervalion = intervalion;
			this.looping = looping;
			this.streamType = streamType;
		}

		private AssetFileDescriptor descriptor;
		private Uri uri;
		private long intervalion;
		private boolean looping;
		private int streamType;

		@Override
		public final void run() {
			playRepeatingVibrate(descriptor, uri, intervalion, looping, streamType);
		}
	}

	public interface RingStopListener {
		void onRingStop();
	}

	public interface RingFinishListener {
		void onRingFinish();
	}

	public static final class RingType {

		public static final int INCOMING = 1;

		public static final int OUTGOING = 2;

		public static final int DISCONNECT = 3;

		public static final int HANG_UP = 4;

		/**
		 * Returns a copy so callers cannot change the shared VALUES array.
		 */
		public static int[] values2() {
			return VALUES.clone();
		}

		private static final int[] VALUES;

		static {
			VALUES = new int[]{INCOMING, OUTGOING, DISCONNECT, HANG_UP};
		}

		protected RingType() {
		}
	}

	public enum UriScheme {

		FILE("file"), CONTENT("content"), ASSETS("assets"), RAW("raw"), UNKNOWN("");

		private String prefixScheme;
		private String schemePrefix;

		UriScheme(String scheme) {
			prefixScheme = scheme;
			schemePrefix = scheme + "://";
		}

		public static UriScheme fromUri(String uri) {
			if(uri != null) {
				for (UriScheme v : values()) {
					if (v.matchesScheme(uri)) {
						return v;
					}
				}
			}
			return UNKNOWN;
		}

		private boolean matchesScheme(String uri) {
			return uri.toLowerCase(Locale.US).startsWith(schemePrefix);
		}

		public final String stripScheme(String uri) {
			if (!matchesScheme(uri)) {
				throw new IllegalArgumentException(String.format(
						"URI [%1$s] doesn't have expected scheme [%2$s]", uri,
						prefixScheme));
			}
			return uri.substring(schemePrefix.length());
		}

	}

	/**
	 * Stream type of the most recent play call, stored even if that call then failed.
	 */
	public final int getStreamType() {
		return streamType;
	}

	/**
	 * True only while a player exists and started is set; stop() and the listeners' nulling of
	 * mediaPlayer both end it.
	 */
	public final boolean isPlaying() {
		return mediaPlayer != null && started;
	}

	/**
	 * 同步铃声配置信息
	 */
	public final void syncRingConfig() {
		// A locally dirty config is pushed to the client's PublicSetting under numeric keys and
		// its dirty flag cleared; otherwise, if the stored flag under key 24 is true, values are
		// pulled back. Without a client it returns early, leaving dirty set so the push is retried
		// on the next call.
		if (this.ringConfig == null) {
			this.ringConfig = new RingConfig();
		}

		if (this.ringConfig.dirty) {
			Logger.debug(LOG_TAG, "update RingPlayer builder.");
			CoreClient coreClient = CoreClientManager.getClient();
			if (coreClient == null) {
				return;
			}
			PublicSetting publicSetting = coreClient.getPublicSetting();
			// Stores true here, which is what later lets a clean config pull these values.
			publicSetting.set(24, this.ringConfig.dirty);
			publicSetting.set(19, this.ringConfig.incomingEnabled);
			publicSetting.set(18, this.ringConfig.incomingUri);

			publicSetting.set(21, this.ringConfig.outgoingEnabled);
			publicSetting.set(20, this.ringConfig.outgoingUri);

			publicSetting.set(23, this.ringConfig.disconnectEnabled);
			publicSetting.set(22, this.ringConfig.busyUri);

			publicSetting.set(26, this.ringConfig.hangUpEnabled);
			publicSetting.set(25, this.ringConfig.playEndUri);

			this.ringConfig.dirty = false;
		} else {
			CoreClient coreClient = CoreClientManager.getClient();
			if (coreClient == null) {
				return;
			}
			PublicSetting publicSetting = coreClient.getPublicSetting();
			Boolean dirty = (Boolean) publicSetting.get(24);
			if (CoreUtils.nullAsFalse(dirty)) {
				this.ringConfig.incomingEnabled = CoreUtils.nullAsFalse((Boolean) publicSetting.get(19));
				// A URI is pulled only when its type is enabled; disabled types keep their current
				// local URI.
				if (this.ringConfig.incomingEnabled) {
					this.ringConfig.incomingUri = CoreUtils.nullAsEmpty((String) publicSetting.get(18));
				}
				this.ringConfig.outgoingEnabled = CoreUtils.nullAsFalse((Boolean) publicSetting.get(21));
				if (this.ringConfig.outgoingEnabled) {
					this.ringConfig.outgoingUri = CoreUtils.nullAsEmpty((String) publicSetting.get(20));
				}

				this.ringConfig.disconnectEnabled = CoreUtils.nullAsFalse((Boolean) publicSetting.get(23));
				if (this.ringConfig.disconnectEnabled) {
					this.ringConfig.busyUri = CoreUtils.nullAsEmpty((String) publicSetting.get(22));
				}

				this.ringConfig.hangUpEnabled = CoreUtils.nullAsFalse((Boolean) publicSetting.get(26));
				if (this.ringConfig.hangUpEnabled) {
					this.ringConfig.playEndUri = CoreUtils.nullAsEmpty((String) publicSetting.get(25));
				}
			}
		}
	}

	/**
	 * Defaults: incoming, outgoing and disconnect enabled, hang-up disabled, and every URI
	 * pointing at a bundled asset.
	 */
	public static final class RingConfig {
		boolean dirty = false;

		boolean incomingEnabled = true;
		boolean outgoingEnabled = true;
		boolean disconnectEnabled = true;

		boolean hangUpEnabled = false;

		String incomingUri = "assets://incoming.ogg";
		String outgoingUri = "assets://outgoing.ogg";
		String busyUri = "assets://busy.ogg";
		String playEndUri = "assets://playend.mp3";
	}
}
