/*
 * Each grid cell binds one attachment. The extension taken from the attachment's name decides,
 * through Utils.isImage, whether the shared ImageLoader fetches the content url or the cell shows
 * a fixed document icon. The ImageView itself is the tag used on reuse.
 */
package com.kf5.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvelix.model.Attachment;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Attachment grid of a feedback comment: images show their picture, other files a document icon.
 */
public class ImageAdapter extends CommonAdapter<Attachment> {

    /**
     * Supplied by the caller and not configured here, so it has to be set up before the first
     * getView.
     */
    private final ImageLoader imageLoader;

    public ImageAdapter(List<Attachment> attachments, Context context, ImageLoader imageLoader) {
        super(context, attachments);
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_imageview, parent, false);
            imageView = (ImageView) convertView.findViewById(R.id.item_imageview);
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        Attachment attachment = getItem(position);
        String name = attachment.getName();
        // The extension is the text after the last dot; a name without a dot counts as a file.
        String type = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        if (Utils.isImage(type)) {
            imageLoader.displayImage(attachment.getContent_url(), imageView);
        } else {
            // Stops a load started while this recycled view showed an image; otherwise that load
            // could finish later and cover the icon.
            imageLoader.cancelDisplayTask(imageView);
            imageView.setImageResource(R.mipmap.document_type);
        }
        return convertView;
    }
}
