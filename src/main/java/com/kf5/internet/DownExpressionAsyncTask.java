/*
 * Fetches one image from the URL in params[0], enlarges it to 8/5 of its size and returns it in a
 * MessageStatus. The status has errorStatus 0 on success, and 1 with the same generic message for
 * every failure. onPostExecute hands the result to the listener when both are non-null.
 */
package com.kf5.internet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kf5.api.LoadDataListener;
import com.kf5.entity.MessageStatus;
import com.kf5.utils.FileUtils;
import com.kf5.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownExpressionAsyncTask extends AsyncTask<String, Integer, MessageStatus> {
    private LoadDataListener listener;
    private Context context;

    public DownExpressionAsyncTask(LoadDataListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected MessageStatus doInBackground(String... params) {
        MessageStatus messageStatus = new MessageStatus();
        // With no network the request is never attempted.
        if (!Utils.isNetworkUable(context)) {
            messageStatus.setErrorStatus(1);
            messageStatus.setMessage(Utils.getError(1, context));
        } else {
            URL url = null;
            try {
                url = new URL(params[0]);
                HttpURLConnection httpConn = (HttpURLConnection) url
                        .openConnection();
                int code = httpConn.getResponseCode();
                // Only HTTP 200 counts as success; any other response code gives error 1.
                if (code == 200) {
                    InputStream is = httpConn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // decodeStream returns null when the bytes are not a decodable image, so the
                    // stream is closed and error 1 is returned early.
                    if (bitmap == null) {
                        is.close();
                        messageStatus.setErrorStatus(1);
                        messageStatus.setMessage(Utils.getError(1, context));
                        return messageStatus;
                    }
                    messageStatus.setErrorStatus(0);
                    //放大为原尺寸的8/5
                    messageStatus.setBitmap(FileUtils.createBitmapBySize(bitmap, bitmap.getWidth() * 8 / 5, bitmap.getHeight() * 8 / 5));
                    if (is != null) {
                        is.close();
                    }
                } else {
                    messageStatus.setErrorStatus(1);
                    messageStatus.setMessage(Utils.getError(1, context));
                }
            } catch (MalformedURLException e) {
                // A malformed URL and any I/O error produce the same status and message.
                e.printStackTrace();
                messageStatus.setErrorStatus(1);
                messageStatus.setMessage(Utils.getError(1, context));
            } catch (IOException e) {
                e.printStackTrace();
                messageStatus.setErrorStatus(1);
                messageStatus.setMessage(Utils.getError(1, context));
            }

        }
        return messageStatus;
    }

    @Override
    protected void onPostExecute(MessageStatus messageStatus) {
        super.onPostExecute(messageStatus);
        if (null != listener && null != messageStatus) {
            listener.onLoadData(messageStatus);
        }
    }
}
