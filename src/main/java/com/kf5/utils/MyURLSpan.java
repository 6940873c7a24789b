/*
 * Clickable link span used when rich text is rebuilt; it chooses what a tap does from the link
 * target and the visible text under it. Image labels open an in-app preview, and two custom
 * schemes open voice-call or chat-history screens. Voice labels play inside the app, and anything
 * else goes to an external app picker, with relative targets first prefixed by the download base
 * URL.
 */
package com.kf5.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.kf5.api.VoicePlayListener;
import com.kf5.internet.Kf5Interface;
import com.kf5.manager.ImagePreviewManager;
import com.norrelin.ui.HistoryChatDetailActivity;
import com.norrelin.ui.VoiceDetailActivity;

import java.util.List;

public class MyURLSpan extends ClickableSpan {
    private String mUrl;
    private Context context;
    private String clickText;
    /**
     * Visible label that marks a voice attachment, alongside the English [voice].
     */
    private static final String VOICE ="[语音]";

    MyURLSpan(String url, String clickText, Context context) {
        this.mUrl = url;
        this.context = context;
        this.clickText = clickText;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Uses a fixed blue-grey color and no underline, whatever the TextView's link color is.
        ds.setColor(Color.argb(255, 54, 92, 124));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        LogUtils.printf("点击内容" + mUrl + "====" + clickText);
        // Every exception in the dispatch, such as a non-numeric chat id, is caught and printed.
        try {
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            // The label is checked before the URL, so an image label always opens the preview,
            // whatever scheme the URL uses.
            if (TextUtils.equals("[图片]", clickText) || TextUtils.equals("[image]", clickText)) {
                ImagePreviewManager.startPreviewImage(context, true, 0, mUrl);
            } else if (mUrl.startsWith("kf5ViewVoiceDetail://")) {
                Intent intent = new Intent();
                intent.setClass(context, VoiceDetailActivity.class);
                intent.putExtra("call_id", mUrl.substring("kf5ViewVoiceDetail://".length(), mUrl.length()));
                context.startActivity(intent);
            } else if (mUrl.startsWith("kf5ViewChatDetail://")) {
                Intent intent = new Intent();
                intent.setClass(context, HistoryChatDetailActivity.class);
                intent.putExtra("chat_id", Integer.parseInt(mUrl.substring("kf5ViewChatDetail://".length(), mUrl.length())));
                intent.putExtra("name", "对话详情");
                context.startActivity(intent);
            } else {
                boolean isVoice = TextUtils.equals("[voice]", clickText) || TextUtils.equals(VOICE, clickText);
                if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
                    // mUrl is overwritten, so the prefixed address stays on the span for later
                    // clicks.
                    mUrl = Kf5Interface.getDownUrl(context) + mUrl;
                }
                if (isVoice) {//如果是语音文件就在app内部播放
                    VoicePlayListener.getInstance().startPlay(mUrl);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mUrl);
                    intent.setDataAndType(content_url, "*/*");
                    if (Utils.isIntentAvailable(context, intent)) {
                        // A chooser titled 请选择 is shown each time; the queried list is only passed
                        // to the no-op logger.
                        context.startActivity(Intent.createChooser(intent, "请选择"));
                        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        LogUtils.printf(resolveInfos.size() + "========");
                    } else {
                        Toast.makeText(context, "未找到可用应用", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
