/*
 * Click handler that makes an attachment url absolute and opens it in WebBrowerActivity under the
 * "url" extra.
 */
package com.kf5.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.kf5.internet.Kf5Interface;
import com.norrelin.ui.WebBrowerActivity;

/**
 * 查看文档：opens a document attachment in the in-app browser.
 */
public class DocumentViewListener extends BaseClickListener {
    /**
     * Stored exactly as given; it is made absolute on each click.
     */
    private String url;

    /**
     * The name is part of the shared attachment-listener signature; the browser only needs the url.
     */
    public DocumentViewListener(Context context, String url, String name) {
        super(context);
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // A null or empty url makes the click do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Relative attachment urls are resolved against the download base url, as for downloads.
        String documentUrl = url.startsWith("http") ? url : Kf5Interface.getDownUrl(context) + url;
        Intent intent = new Intent(context, WebBrowerActivity.class);
        intent.putExtra("url", documentUrl);
        context.startActivity(intent);
    }
}
