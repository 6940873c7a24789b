/*
 * Shows a GIF named by the "url" extra, cached under GlobalVariable.CACHE_IMG with the MD5 of that
 * string as the file name. A cached file is shown at once. Otherwise it is downloaded into that
 * cache path, and onSuccess shows it and hides the progress bar. The same cache name is used
 * whether or not the download address was prefixed.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.internet.HttpDownLoadAPI;
import com.kf5.internet.Kf5Interface;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.MD5Utils;
import com.kf5.view.GIFView;

import java.io.File;

public class GifViewActivity extends BaseActivity implements HttpDownLoadAPI.FileDownLoadCallBack {

  @Bind(R.id.gif_view) GIFView gifView;
  @Bind(R.id.progressBar) ProgressBar progressBar;
  private String path;

  @Override protected void setUpInitializationData() {
    super.setUpInitializationData();
    // path is read before binding and before initWidgets, which needs it to build the cache file
    // name.
    path = getIntent().getStringExtra("url");
    ButterKnife.bind(this);
    initWidgets();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_gif_view;
  }

  private void initWidgets() {
    File file = new File(GlobalVariable.CACHE_IMG, MD5Utils.GetMD5Code(path));
    if (file.exists()) {
      gifView.setMoviePath(file.getAbsolutePath());
      progressBar.setVisibility(View.GONE);
    } else {
      // Values starting with "http" are used as full addresses. Any other value is treated as
      // relative and prefixed with the download base from getDownUrl.
      if (path.startsWith("http")) {
        new HttpDownLoadAPI(file.getAbsolutePath(), path, this).execute();
      } else {
        new HttpDownLoadAPI(file.getAbsolutePath(), Kf5Interface.getDownUrl(activity) + path, this).execute();
      }
    }
  }

  @OnClick(R.id.back_img) public void onBackImgClick() {
    finish();
  }

  @Override public void onSuccess(final File file) {
    // The download callback may run on a worker thread, so the views are touched only inside
    // runOnUiThread.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (file != null && file.exists()) {
          progressBar.setVisibility(View.GONE);
          gifView.setMoviePath(file.getAbsolutePath());
        }
      }
    });
  }

  /**
   * On failure the progress bar is left visible, and only a toast reports the error. Like
   * onSuccess it may arrive off the UI thread, where no toast can be shown.
   */
  @Override public void onFailure(String msg) {
    runOnUiThread(() -> showToast("下载失败"));
  }
}
