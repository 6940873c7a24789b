/*
 * Completion callback for a repeating ring: when one pass ends it stops and releases the owner's
 * shared MediaPlayer and, while the owner is still started, schedules a replay of the same source.
 * The constructor arguments are kept only to build that replay, which calls playRepeatingVibrate
 * and so installs a fresh listener of this kind.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.util.CoreUtils;

final class CustomRingCompletionListener implements
		MediaPlayer.OnCompletionListener {

    final RingPlayer owner;

	final AssetFileDescriptor descriptor;
	final Uri uri;
	final long duration;
	final boolean looping;
	final int streamType;

	CustomRingCompletionListener(RingPlayer owner, AssetFileDescriptor descriptor, Uri uri, long duration, boolean looping, int streamType) {
		this.owner = owner;
		this.descriptor = descriptor;
		this.uri = uri;
		this.duration = duration;
		this.looping = looping;
		this.streamType = streamType;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
        if (this.owner.mediaPlayer != null) {
            try {
                this.owner.mediaPlayer.stop();
                this.owner.mediaPlayer.release();
            } catch (Exception e) {
                Logger.error(RingPlayer.LOG_TAG, "PlayCustomRing MediaPlayer onCompletion Exception");
                Logger.printErrStackTrace(RingPlayer.LOG_TAG, e, "PlayCustomRing MediaPlayer OnCompletionListener, ");
            } finally {
                // Cleared even when stop or release throws, so the owner never keeps a released
                // player.
                this.owner.mediaPlayer = null;
            }
        }

		final long timeLength = CoreUtils.currentTimeMillis() - this.owner.startTime;
		if (timeLength > 70000) {
            this.owner.playStatus = 4;
		}

		// 仍在播放状态时, 间隔duration后再次播放
		if (this.owner.started) {
            // Stored on the owner so that stop() can remove this pending replay from the handler
            // before it runs.
            this.owner.playTask = this.owner.new RingPlayTask(
                    descriptor, uri, duration, looping, streamType
            );
            this.owner.handler.postDelayedTask(this.owner.playTask, duration);
		}
	}
}
