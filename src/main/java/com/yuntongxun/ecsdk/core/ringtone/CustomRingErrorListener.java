/*
 * Error callback for a repeating ring: it stops and releases the owner's shared MediaPlayer,
 * clears the reference even if that throws, sets playStatus to 1 and logs the error codes.
 * Returning false tells MediaPlayer the error was not handled, so the player's completion listener
 * is invoked as well.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.media.MediaPlayer;

import com.yuntongxun.ecsdk.core.log.Logger;

final class CustomRingErrorListener implements MediaPlayer.OnErrorListener {

    final RingPlayer owner;

	CustomRingErrorListener(RingPlayer owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onError(MediaPlayer player, int what, int extra) {
        if (owner.mediaPlayer != null) {
            try {
                owner.mediaPlayer.stop();
                owner.mediaPlayer.release();
            } catch (Exception e) {
                Logger.error(RingPlayer.LOG_TAG, "PlayCustomRing MediaPlayer OnErrorListener Exception");
                Logger.printErrStackTrace(RingPlayer.LOG_TAG, e, "PlayCustomRing MediaPlayer OnErrorListener, ");
            } finally {
                owner.mediaPlayer = null;
            }
        }

        owner.playStatus = 1;

		Logger.error(RingPlayer.LOG_TAG, "RingPlayer startPlayCustomRing MediaPlayer setOnErrorListener onError,"
                + " what: %d :extra: %d ", what, extra);
		return false;
	}
}
