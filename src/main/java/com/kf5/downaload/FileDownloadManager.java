/*
 * Builds a FileDownloader task for a URL and local path without starting it; the caller must start
 * the returned task, whose listener receives at most 300 progress callbacks.
 */
package com.kf5.downaload;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

public class FileDownloadManager {

    /**
     * 创建下载任务
     */
    public static BaseDownloadTask commonStartDownload(String url, String path, boolean b,String tag, FileDownloadSampleListener listener) {
		return FileDownloader.getImpl().create(url).
                setPath(path, b).
                setCallbackProgressTimes(300).
                setMinIntervalUpdateSpeed(400).
                setTag(tag).
                setListener(listener);
	}

}
