/*
 * Opens ImageBrowerActivity with all non-GIF image attachments of a comment, starting at the one
 * named name. The first pass collects their URLs, prefixing relative ones with the download base.
 * The second pass walks the same filtered list to find the start index, so both passes must use
 * the same filter.
 */
package com.kf5.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.kf5.entity.AttachType;
import com.kf5.entity.Attachment;
import com.kf5.entity.Comment;
import com.kf5.internet.Kf5Interface;
import com.norrelin.ui.ImageBrowerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */
public class ImageViewListener extends BaseClickListener {
    private Comment comment;
    private String name;

    public ImageViewListener(Context context, Comment comment, String name) {
        super(context);
        this.comment = comment;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        if (comment == null) {
            return;
        }
        List<Attachment> attachs = comment.getAttachments();
        List<String> urls = new ArrayList<>();
        if (attachs != null) {
            int size = attachs.size();
            for (int i = 0; i < size; i++) {
                Attachment attachment = attachs.get(i);
                if (attachment.getAttachType() == AttachType.IMAGE_TYPE && !attachment.getName().endsWith(".gif")) {
                    if (attachment.getUrl().startsWith("http")) {
                        urls.add(attachment.getUrl());
                    } else {
                        urls.add(Kf5Interface.getDownUrl(context) + attachment.getUrl());
                    }
                }
            }
        }
        // Stays 0, the first image, when name is null or matches no image. Example: attachments
        // a.png, b.doc, c.gif, d.jpg with name d.jpg give urls [a, d] and index 1.
        int index = 0;
        if (attachs != null) {
            int size = attachs.size();
            // 位置按图片列表计算，与urls中的下标对应
            int position = 0;
            for (int i = 0; i < size; i++) {
                Attachment attachment = attachs.get(i);
                if (attachment.getAttachType() != AttachType.IMAGE_TYPE || attachment.getName().endsWith(".gif")) {
                    continue;
                }
                if (name != null && TextUtils.equals(name, attachment.getName())) {
                    index = position;
                    break;
                }
                position++;
            }
        }
        Intent intent = new Intent();
        // The cast holds because urls was created as an ArrayList.
        intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
        intent.putExtra("image_index", index);
        // setClass only takes the package from the application context; the activity is still
        // started from context.
        intent.setClass(context.getApplicationContext(), ImageBrowerActivity.class);
        context.startActivity(intent);
    }
}
