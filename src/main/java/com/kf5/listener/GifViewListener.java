/*
 * Opens GifViewActivity for the stored GIF address when the view is clicked, passing it as the
 * "url" extra.
 */
package com.kf5.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrelin.ui.GifViewActivity;

/**
 * 用于查看gif动图
 */
public class GifViewListener extends BaseClickListener {
    private String url;

    public GifViewListener(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(context, GifViewActivity.class);
        // The address is passed unchanged, unlike ImageViewListener, which prefixes relative
        // addresses.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
