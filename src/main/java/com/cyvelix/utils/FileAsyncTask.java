/*
 * Downloads the resource at a URL into a file under GlobalVariable.ZIP_FILE and reports the
 * outcome as a MessageStatus. doInBackground takes the URL as params[0] and the file name as
 * params[1]. It streams the response to disk and sets status 0 on success. onPostExecute then
 * hands the result to the DataLoadListener given in the constructor.
 */
package com.cyvelix.utils;

import android.content.Context;

import com.kf5.internet.AsyncTask;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.Utils;
import com.cyvelix.model.MessageStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileAsyncTask extends AsyncTask<String, Integer, MessageStatus> {

    private DataLoadListener linstener;

    private Context mContext;

    public FileAsyncTask(Context context, DataLoadListener l) {
        this.linstener = l;
        this.mContext = context;
    }

    @Override
    protected MessageStatus doInBackground(String... params) {
        MessageStatus messageStatus = new MessageStatus();
        // Without a network the download is skipped and the status is set to SERVER_UNUSUAL, not
        // NO_NETWORK.
        if (!Utils.isNetworkUable(mContext)) {
            messageStatus.setErrorStatus(DataLoadListener.SERVER_UNUSUAL);
        } else {
            URL url;
            try {
                url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Only an HTTP 200 writes a file; any other code sets SERVER_UNUSUAL.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    // The name is appended directly to ZIP_FILE with no separator added.
                    File file = new File(GlobalVariable.ZIP_FILE + params[1]);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // FileOutputStream truncates an existing file, so a file already present is
                    // overwritten.
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    out.close();
                    messageStatus.setErrorStatus(0);
                    inputStream.close();
                } else {
                    messageStatus.setErrorStatus(DataLoadListener.SERVER_UNUSUAL);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return messageStatus;
    }

    @Override
    protected void onPostExecute(MessageStatus result) {
        super.onPostExecute(result);
        if (linstener != null && result != null) {
            linstener.onLoadData(result);
        }
    }
}
