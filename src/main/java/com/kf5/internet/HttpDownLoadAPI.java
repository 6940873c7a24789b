/*
 * Downloads a URL to a file path through the shared OkHttp client. execute enqueues the call and
 * returns at once, and the outcome arrives later through FileDownLoadCallBack. OkHttp runs these
 * callbacks on its own worker thread, not the main thread, so a caller that touches views must
 * switch threads. On the normal path exactly one of onSuccess or onFailure is called, and only
 * when a callback was given.
 */
package com.kf5.internet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownLoadAPI {
    private String path;
    private String url;
    private FileDownLoadCallBack callBack;

    public HttpDownLoadAPI(String path, String url, FileDownLoadCallBack fileDownLoadCallBack) {
        this.path = path;
        this.url = url;
        this.callBack = fileDownLoadCallBack;
    }

    public interface FileDownLoadCallBack {
        void onSuccess(File file);

        void onFailure(String msg);
    }

    public HttpDownLoadAPI execute() {
        // Request.Builder.url throws for a malformed URL here, before anything is enqueued, so
        // that error reaches the caller of execute rather than the callback.
        Request request = new Request.Builder().url(url).build();
        OkHttpInstance.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != callBack)
                    callBack.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // On a non-2xx response the body is closed to release the connection, and the
                    // HTTP reason phrase is passed to onFailure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        if (null != callBack)
                            callBack.onFailure(response.message());
                        return;
                    }
                    is = response.body().byteStream();
                    File file = new File(path);
                    // Parent directories are created only when the file is missing. An existing
                    // file is reused, and FileOutputStream truncates it.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks until read returns -1.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // onSuccess runs before the streams are closed in finally. An exception thrown
                    // from onSuccess lands in the catch below and also triggers onFailure.
                    if (null != callBack)
                        callBack.onSuccess(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callBack)
                        callBack.onFailure(e.getMessage());
                } finally {
                    // Close errors are only printed, because the callback has already been called.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return this;
    }

}
