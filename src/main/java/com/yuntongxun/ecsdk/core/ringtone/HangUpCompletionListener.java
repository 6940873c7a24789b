/*
 * Completion callback for the hang-up sound: it stops and releases the owner's shared MediaPlayer,
 * clears the reference, notifies the owner's one-shot finishListener, and sets playStatus to 4
 * when more than 70000 ms have passed since startTime.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.media.MediaPlayer;

import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.util.CoreUtils;

final class HangUpCompletionListener implements MediaPlayer.OnCompletionListener {

    final RingPlayer owner;

	HangUpCompletionListener(RingPlayer owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
        Logger.debug(RingPlayer.LOG_TAG, "PlayHangUpRing MediaPlayer onCompletion");
        if (this.owner.mediaPlayer != null) {
            try {
                Logger.debug(RingPlayer.LOG_TAG, "PlayHangUpRing MediaPlayer onCompletion stop mediaplayer");
                this.owner.mediaPlayer.stop();
                this.owner.mediaPlayer.release();
            } catch (Exception e) {
                Logger.debug(RingPlayer.LOG_TAG, "PlayHangUpRing MediaPlayer OnCompletionListener Exception");
                Logger.printErrStackTrace(RingPlayer.LOG_TAG, e, "PlayHangUpRing MediaPlayer OnCompletionListener, ");
            } finally {
                this.owner.mediaPlayer = null;
                // Notifying inside finally means the listener hears about the end even if stop or
                // release threw; clearing it afterwards keeps the later check from firing it
                // twice.
                if (this.owner.finishListener != null) {
                    this.owner.finishListener.onRingFinish();
                    this.owner.finishListener = null;
                }
            }
        }

        final long timeLenth = CoreUtils.currentTimeMillis() - this.owner.startTime;
        if (timeLenth > 70000) {
            this.owner.playStatus = 4;
        }

        Logger.debug(RingPlayer.LOG_TAG, "RingPlayer setOnCompletionListener onCompletion");
		// Reached also when the player was already gone, so a listener not yet notified above is
		// still told once.
		if (this.owner.finishListener != null) {
			this.owner.finishListener.onRingFinish();
			this.owner.finishListener = null;
		}
	}
}
