/*
 * Keeps one MediaPlayer in a process-wide singleton and uses startPlay as a toggle. Calling it
 * with the source already loaded stops playback; any other source releases the old player and
 * prepares a new one asynchronously. Playback begins in onPrepared. Completion or error releases
 * the player through stop, which also clears currentSource, so the next tap on the same source
 * plays it again.
 */
package com.kf5.api;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * Plays voice messages, one at a time, from a local path or an http(s) URL. Starting the voice
 * that is playing stops it; starting another one replaces it.
 */
public class VoicePlayListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static VoicePlayListener instance;

    private MediaPlayer mediaPlayer;
    /**
     * Source of the player being prepared or played, null when idle; startPlay compares it to
     * detect a second tap.
     */
    private String currentSource;

    public static synchronized VoicePlayListener getInstance() {
        if (instance == null) {
            instance = new VoicePlayListener();
        }
        return instance;
    }

    private VoicePlayListener() {
    }

    public void startPlay(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // Compared before stop() because stop clears currentSource; a tap on the playing voice
        // therefore only stops it.
        boolean same = TextUtils.equals(source, currentSource);
        stop();
        if (same) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
            // Set only after setDataSource and prepareAsync succeed, so a source that failed is
            // never treated as playing.
            currentSource = source;
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Stops the voice that is playing (the screen goes to the background).
     */
    public void onPause() {
        stop();
    }

    /**
     * Stops and releases the player.
     */
    public void onDestroy() {
        stop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ignores callbacks from a player that a newer startPlay has already replaced.
        if (mp == mediaPlayer) {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            stop();
        }
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentSource = null;
    }
}
