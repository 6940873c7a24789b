/*
 * Drives a MediaRecorder from touch input. The long-click listener starts recording, and
 * onTouchEvent reacts to moves, release and cancel only while recorder is non-null. stopRecording
 * decides between delivering and deleting the file, based on wantCancel, a failing stop() and the
 * minimum length. recorder, recordFile, startTime and wantCancel are shared by these methods, and
 * a non-null recorder is the only sign that a recording is running.
 */
package com.kf5.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.kf5.model.service.GlobalVariable;

import java.io.File;
import java.util.UUID;

/**
 * Hold-to-talk button. A long press starts recording an AMR file under
 * {@link GlobalVariable#RECORDER}; releasing the finger stops it and hands seconds and path to
 * the {@link AudioFinishRecorderListener}. Sliding the finger up out of the button and
 * releasing there cancels the recording, and so does a recording shorter than one second; a
 * cancelled recording is deleted and not reported. The app must hold RECORD_AUDIO.
 */
public class AudioRecordButton extends AppCompatButton {

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_WANT_CANCEL = "松开手指，取消发送";
    private static final long MIN_DURATION_MS = 1000;

    private AudioFinishRecorderListener listener;
    /**
     * Non-null exactly while a recording runs; onTouchEvent tests it as the recording flag.
     */
    private MediaRecorder recorder;
    private File recordFile;
    /**
     * Uses elapsedRealtime, so changes to the wall clock do not affect the measured length.
     */
    private long startTime;
    private boolean wantCancel;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
        // Returning true consumes the long click, so no normal click follows it.
        setOnLongClickListener(v -> {
            startRecording();
            return true;
        });
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (recorder != null) {
                    // The cancel zone starts half a button height above the top edge. For a 100px
                    // button, the finger must be more than 50px above the button (y < -50).
                    wantCancel = event.getY() < -getHeight() / 2f;
                    setText(wantCancel ? TEXT_WANT_CANCEL : TEXT_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (recorder != null) {
                    // Release sends the recording unless the last move left the finger in the
                    // cancel zone.
                    stopRecording(!wantCancel);
                }
                break;
            // ACTION_CANCEL, for example when a parent takes over the gesture, always discards the
            // recording.
            case MotionEvent.ACTION_CANCEL:
                if (recorder != null) {
                    stopRecording(false);
                }
                break;
        }
        // Passing the event to super keeps pressed state and long-press detection working; the
        // recording would never start without it.
        return super.onTouchEvent(event);
    }

    private void startRecording() {
        File dir = new File(GlobalVariable.RECORDER);
        // If RECORDER cannot be created, the app's cache directory is used instead.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = getContext().getCacheDir();
        }
        // A random UUID name means recordings never overwrite each other.
        recordFile = new File(dir, UUID.randomUUID().toString() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this exact order: source, format, encoder, output file, prepare,
            // start. A wrong order or a denied microphone throws, and the catch below handles it.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Releases the recorder, sets it back to null so touch events are ignored again, and
            // deletes any file already created.
            releaseResource();
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        wantCancel = false;
        // Keeps the button drawn as pressed while recording.
        setPressed(true);
        setText(TEXT_RECORDING);
    }

    /**
     * @param send false throws the recording away
     */
    private void stopRecording(boolean send) {
        // The length is taken before stop() and converted to seconds for the listener. Example:
        // 1500 ms becomes 1.5f.
        long duration = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the file is then unusable.
            send = false;
        }
        recorder.release();
        recorder = null;
        setPressed(false);
        setText(TEXT_NORMAL);
        // Only recordings still meant to be sent get the too-short toast. Example: an 800 ms
        // release shows the toast and deletes the file; a cancelled recording is deleted silently.
        if (send && duration < MIN_DURATION_MS) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        // When send is true and no listener is set, neither branch runs, so the file is kept on
        // disk but reported to no one.
        if (send && listener != null) {
            listener.onFinished(duration / 1000f, recordFile.getAbsolutePath());
        } else if (!send) {
            recordFile.delete();
        }
    }

    /**
     * Releases the recorder; a recording in progress is deleted without being reported.
     */
    public void releaseResource() {
        // Does nothing unless a recording runs. It releases the recorder without calling stop()
        // and then deletes the file.
        if (recorder != null) {
            recorder.release();
            recorder = null;
            recordFile.delete();
        }
    }
}
