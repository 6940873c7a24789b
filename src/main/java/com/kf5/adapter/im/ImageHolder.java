/*
 * Binds one picture or video message in the chat list. initData must run before setUpUI: it stores
 * the context, adapter, position and direction through the base holder, and for sent messages it
 * creates one BaseSendHolder that draws the send state. setUpUI then prefers a local file that
 * still exists over the upload url for display, sizing, viewing and playback. It loads the picture
 * with Glide as a centre crop and attaches the tap and long-press handlers. Because the holder is
 * reused across rows, every step reads the current message rather than a cached one.
 */
package com.kf5.adapter.im;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kf5.chat.entity.Upload;
import com.kf5.utils.FileProviderUtil;
import com.kf5.utils.Utils;
import com.kf5.view.PopList;
import com.norrelin.ui.ImageBrowerActivity;
import com.norrelin.ui.R;

import java.io.File;
import java.util.ArrayList;

/**
 * description: 图片和视频消息对应的ViewHolder。依赖于{@link MessageAdapter}。<br>
 * Shows the picture (or the video's first frame) sized from the upload's dimensions. A tap opens
 * the image viewer or a video player; a long press offers download and recall.
 */
class ImageHolder extends BaseArrowHolder {

    @NonNull private final View view;
    private final ImageView imageView;
    /**
     * Created on the first bind of a sent message and reused on later binds.
     */
    @Nullable private BaseSendHolder sendHolder;
    /**
     * Chooses the message type, the tap action and whether the bounds of a local bitmap may be
     * read.
     */
    private boolean isVideo;

    ImageHolder(@NonNull View rootView) {
        super();
        this.view = rootView;
        // Binds the shared date, avatar, name and arrow views of the base holders.
        ButterKnife.bind(this, view);
        imageView = (ImageView) view.findViewById(R.id.message_item_with_image);
    }

    void initData(MessageAdapter adapter, int position, boolean isReceive, boolean isVideo) {
        super.initData(view.getContext(), adapter, position, isReceive);
        this.isVideo = isVideo;
        if (!isReceive && sendHolder == null) {//发出消息初始化SendHolder
            sendHolder = new BaseSendHolder(view, adapter);
        }
    }

    void setUpUI() {
        // This type goes both to the send-state UI and to the long-press callback.
        MessageType messageType = isVideo ? MessageType.VIDEO : MessageType.IMAGE;
        if (sendHolder != null) {
            sendHolder.setUpSendMessageUI(message, messageType, position);
        }
        final Upload upload = message.getUpload();
        // Looked up once per bind and captured by both listeners, so a tap uses the file state
        // from bind time.
        final File localFile = getLocalFile(upload);
        setImageSize(upload, localFile);
        // Glide takes either a File or a url string, so one load call covers both cases.
        Object source = localFile != null ? localFile : upload.getUrl();
        Glide.with(context).load(source).apply(RequestOptions.centerCropTransform()).into(imageView);
        imageView.setOnClickListener(v -> {
            if (isVideo) {
                playVideo(upload, localFile);
            } else {
                openImage(upload, localFile);
            }
        });
        imageView.setOnLongClickListener(new PopList<>(imageView, new PopListItemCallback(context
                , messageAdapter, message, messageType)));
    }

    @Nullable
    private static File getLocalFile(Upload upload) {
        // An empty path, or a file that no longer exists, falls back to the remote url.
        if (!TextUtils.isEmpty(upload.getLocalPath())) {
            File file = new File(upload.getLocalPath());
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Scales the picture so its longer edge is two fifths of the screen width; the shorter edge
     * keeps at least a quarter of that. Unknown sizes (no dimensions and no readable local
     * image) give a square.
     */
    private void setImageSize(Upload upload, @Nullable File localFile) {
        int width = upload.getWidth();
        int height = upload.getHeight();
        // BitmapFactory can read bounds only from image files, so videos skip this step and end up
        // with a square when no size is known.
        if ((width <= 0 || height <= 0) && localFile != null && !isVideo) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the header for width and height; no pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
            // A file that cannot be decoded leaves both values at -1, which the square fallback
            // below handles.
            width = options.outWidth;
            height = options.outHeight;
        }
        int maxEdge = context.getResources().getDisplayMetrics().widthPixels * 2 / 5;
        int minEdge = maxEdge / 4;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (width <= 0 || height <= 0) {
            params.width = maxEdge;
            params.height = maxEdge;
        } else {
            // On a screen 1080 pixels wide, maxEdge is 432 and minEdge is 108. A 4000×1000 picture
            // gives a scale of 0.108, so 432×108. A 4000×400 picture would give 432×43, and the
            // height is raised to 108.
            float scale = (float) maxEdge / Math.max(width, height);
            params.width = Math.max(minEdge, Math.round(width * scale));
            params.height = Math.max(minEdge, Math.round(height * scale));
        }
        // Setting the params again starts a new layout pass at the new size.
        imageView.setLayoutParams(params);
    }

    /**
     * Opens the viewer on this one image, growing it out of the bubble.
     */
    private void openImage(Upload upload, @Nullable File localFile) {
        // The local path comes first, so the viewer shows the file on the device whenever it
        // exists.
        String path = localFile != null ? localFile.getAbsolutePath() : upload.getUrl();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(path);
        Rect frame = new Rect();
        // The bubble's on-screen bounds give the viewer the starting frame for its grow animation.
        // A view partly scrolled off screen gives only its visible part.
        imageView.getGlobalVisibleRect(frame);
        Intent intent = new Intent(context, ImageBrowerActivity.class);
        // These extra keys must match what ImageBrowerActivity reads. A one-entry list with index
        // 0 opens only this picture.
        intent.putStringArrayListExtra("image_urls", images);
        intent.putExtra("image_index", 0);
        intent.putExtra("rect", frame);
        intent.putExtra("show_anim", true);
        context.startActivity(intent);
    }

    /**
     * Plays the video in another app: the local file when it exists, else the remote url.
     */
    private void playVideo(Upload upload, @Nullable File localFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (localFile != null) {
            // Local files are passed as a content uri from FileProviderUtil, because other apps
            // cannot open a raw file path; the read grant lets the player open it.
            intent.setDataAndType(FileProviderUtil.getUriFromFile(context, localFile), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (!TextUtils.isEmpty(upload.getUrl())) {
            // Remote videos are passed to the player as their url.
            intent.setDataAndType(Uri.parse(upload.getUrl()), "video/*");
        } else {
            return;
        }
        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // throws when no app accepts the intent; the user sees a short toast instead.
        if (Utils.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未找到可用应用", Toast.LENGTH_SHORT).show();
        }
    }
}
