/*
 * Binds one voice message in the chat list. initData must run before setUpUI, and for sent
 * messages it creates a single BaseSendHolder for the send state. setUpUI picks the bubble's
 * background and text colour from the direction and message type, looks for the voice file on the
 * device and starts a download when there is none, then shows the length, sizes the bubble and
 * shows any converted text. A finished download writes the local path to the database and redraws
 * the adapter, so a later bind finds the file and reads its length. Taps look the file up again,
 * so a voice downloaded after binding still plays.
 */
package com.kf5.adapter.im;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.kf5.chat.entity.Upload;
import com.kf5.db.KF5SQLManager;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.IMMessageUtils;
import com.kf5.utils.MD5Utils;
import com.kf5.view.PopList;
import com.norrelin.ui.R;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * description: 语音消息对应的ViewHolder。依赖于{@link MessageAdapter}。<br>
 * The bubble shows the length in seconds and grows with it; a tap plays the voice file, a long
 * press offers recall and voice-to-text, and a converted text is shown under the bubble. Voice
 * files that are not on the device yet are downloaded to {@link GlobalVariable#RECORDER}.
 */
class VoiceHolder extends BaseArrowHolder {

    /**
     * Names of voice files being downloaded, so a row bound again does not start a second
     * download. A download that fails stays listed until the process ends.
     */
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<>());
    /**
     * Voices of this length or longer get the widest bubble.
     */
    private static final int MAX_WIDTH_SECONDS = 60;

    @NonNull private final View view;
    private final TextView voiceTv;
    private final TextView translateTv;
    /**
     * Created on the first bind of a sent message and reused on later binds.
     */
    @Nullable private BaseSendHolder sendHolder;

    VoiceHolder(@NonNull View rootView) {
        super();
        this.view = rootView;
        // Binds the shared date, avatar, name and arrow views of the base holders.
        ButterKnife.bind(this, view);
        voiceTv = (TextView) view.findViewById(R.id.message_item_with_voice);
        translateTv = (TextView) view.findViewById(R.id.tv_voice_translate);
    }

    void initData(MessageAdapter adapter, int position, boolean isReceive) {
        super.initData(view.getContext(), adapter, position, isReceive);
        if (!isReceive && sendHolder == null) {//发出消息初始化SendHolder
            sendHolder = new BaseSendHolder(view, adapter);
        }
    }

    void setUpUI() {
        if (sendHolder != null) {
            sendHolder.setUpSendMessageUI(message, MessageType.VOICE, position);
        }
        // Every branch sets both background and colour, so a recycled row never keeps the look of
        // the other direction.
        if (isReceive) {
            voiceTv.setBackgroundResource(R.drawable.chat_list_item_bg_left);
            voiceTv.setTextColor(Color.BLACK);
        } else if (IMMessageUtils.isPrivateMessage(message.getType())) {
            voiceTv.setBackgroundResource(R.drawable.chat_list_item_bg_right_private);
            voiceTv.setTextColor(Color.BLACK);
        } else {
            voiceTv.setBackgroundResource(R.drawable.chat_list_item_bg_right);
            voiceTv.setTextColor(Color.WHITE);
        }
        File voiceFile = getLocalVoiceFile();
        // The length is then 0 and no text shows until the download finishes and the list redraws.
        if (voiceFile == null) {
            downloadVoice();
        }
        showDuration(getDuration(voiceFile));
        showTranslateText();
        voiceTv.setOnClickListener(v -> {
            // Looked up again at tap time, so a file that arrived after binding is found without a
            // rebind.
            File file = getLocalVoiceFile();
            if (file != null) {
                // Playback belongs to the adapter's listener, which receives the absolute path.
                messageAdapter.voicePlayListener.startPlay(file.getAbsolutePath());
            } else {
                Toast.makeText(context, "语音正在下载,请稍后", Toast.LENGTH_SHORT).show();
            }
        });
        voiceTv.setOnLongClickListener(new PopList<>(voiceTv, new PopListItemCallback(context
                , messageAdapter, message, MessageType.VOICE)));
    }

    /**
     * The recorded file for sent voices, else the downloaded copy named by the MD5 of the url;
     * null when neither exists.
     */
    @Nullable
    private File getLocalVoiceFile() {
        Upload upload = message.getUpload();
        // An empty path or a deleted recording falls through to the downloaded copy.
        if (!TextUtils.isEmpty(upload.getLocalPath())) {
            File file = new File(upload.getLocalPath());
            if (file.exists()) {
                return file;
            }
        }
        if (!TextUtils.isEmpty(upload.getUrl())) {
            // The name depends only on the url, so the same url always maps to the same file, and
            // another message with that url reuses it.
            File file = new File(GlobalVariable.RECORDER, voiceFileName(upload.getUrl()));
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    private static String voiceFileName(String url) {
        // Hashing keeps the name free of url characters that a file name cannot hold. The .amr
        // suffix is fixed whatever the source format is.
        return MD5Utils.GetMD5Code(url) + ".amr";
    }

    /**
     * Downloads the voice; when done the local path is stored and the list redrawn, which shows
     * the length.
     */
    private void downloadVoice() {
        String url = message.getUpload().getUrl();
        // Only urls that start with "http" are fetched; anything else is left alone.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        final String fileName = voiceFileName(url);
        // add returns false when the name is already listed, so binding the same voice again, or
        // another message with the same url, starts no second download.
        if (!DOWNLOADING.add(fileName)) {
            return;
        }
        // The callback can outlive this holder's current row, since the holder may be rebound
        // meanwhile. So the application context, the adapter and the message id are captured now
        // instead of being read from fields later.
        final Context appContext = context.getApplicationContext();
        final MessageAdapter adapter = messageAdapter;
        final int messageId = message.getMessageId();
        HttpAPI.getInstance(context).downloadFile(url, GlobalVariable.RECORDER, fileName, voicePath -> {
            // The name is freed once the file is in place, so later binds find it on disk.
            DOWNLOADING.remove(fileName);
            // voicePath is taken as a name inside RECORDER and joined onto it to form the stored
            // absolute path.
            KF5SQLManager.updateLocalPathByMessageID(appContext, new File(GlobalVariable.RECORDER, voicePath).getAbsolutePath(), messageId);
            // The callback runs on the download thread; the list is redrawn on the main thread.
            new Handler(Looper.getMainLooper()).post(adapter::notifyDataSetChanged);
        });
    }

    /**
     * Length in whole seconds (rounded up, at least 1). It is read from the file once and then
     * kept on the upload and in the database; 0 while the file is not available.
     */
    private int getDuration(@Nullable File voiceFile) {
        Upload upload = message.getUpload();
        // A positive stored length means the file need not be opened; 0 or less means the length
        // is not known yet.
        if (upload.getVoiceDuration() > 0) {
            return upload.getVoiceDuration();
        }
        if (voiceFile == null) {
            return 0;
        }
        // MediaPlayer.create prepares the file and returns null when it cannot, for example with
        // an unreadable file. The length then stays unknown and a later bind tries again.
        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(voiceFile));
        if (player == null) {
            return 0;
        }
        // Rounds up: 4001 ms gives (4001 + 999) / 1000 = 5 seconds, and 200 ms gives 1. The max
        // keeps a reported 0 ms at 1 second.
        int seconds = Math.max(1, (player.getDuration() + 999) / 1000);
        // Released at once, since the player was needed only for the length.
        player.release();
        upload.setVoiceDuration(seconds);
        // Stored so that later binds of this message skip MediaPlayer.
        KF5SQLManager.updateVoiceDurationByMessageId(context, message.getMessageId(), seconds);
        return seconds;
    }

    /**
     * Shows the length as 5'' and widens the bubble from its natural width by one sixtieth of the
     * room up to two thirds of the screen per second.
     */
    private void showDuration(int seconds) {
        // With 0 the bubble shows no text and keeps its measured natural width.
        voiceTv.setText(seconds > 0 ? seconds + "''" : "");
        ViewGroup.LayoutParams params = voiceTv.getLayoutParams();
        // Measured at wrap_content first, so a recycled row does not keep the previous width.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        voiceTv.measure(unspecified, unspecified);
        int minWidth = voiceTv.getMeasuredWidth();
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        // When the natural width already reaches maxWidth, or the length is unknown, the bubble
        // stays at wrap_content.
        if (seconds > 0 && maxWidth > minWidth) {
            // On a screen 1080 pixels wide, maxWidth is 720. With a natural width of 120, a
            // 15-second voice gets 120 + 600 × 15 / 60 = 270 pixels, and any voice of 60 seconds
            // or more gets 720.
            params.width = minWidth + (maxWidth - minWidth) * Math.min(seconds, MAX_WIDTH_SECONDS) / MAX_WIDTH_SECONDS;
        }
        // Applied again so the new width is laid out.
        voiceTv.setLayoutParams(params);
    }

    /**
     * Status 3 means a conversion is running; otherwise a converted or failure text is shown when
     * the adapter has one for this message.
     */
    private void showTranslateText() {
        int messageId = message.getMessageId();
        String text;
        // The converting status comes before any earlier converted or failure text.
        if (message.getSendStatus() == 3) {
            text = "正在转换...";
        } else if (messageAdapter.mapTranslate.containsKey(messageId)) {
            text = messageAdapter.mapTranslate.get(messageId);
        } else {
            // get returns null when there is no failure text either, which hides the line.
            text = messageAdapter.mapFailureTranslate.get(messageId);
        }
        if (TextUtils.isEmpty(text)) {
            // GONE also removes the space, so rows without text keep only the bubble's height.
            translateTv.setVisibility(View.GONE);
        } else {
            translateTv.setVisibility(View.VISIBLE);
            translateTv.setText(text);
        }
    }
}
