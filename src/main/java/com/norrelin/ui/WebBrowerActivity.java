/*
 * Shows the page named by the "url" extra in a WebView, with a wait dialog while pages load. Link
 * taps load in the same view and reopen the dialog. The dialog closes when progress reaches 100 or
 * an error is reported. Downloads go to another app through ACTION_VIEW, and the back key walks
 * the WebView history before finishing.
 */
package com.norrelin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.utils.Utils;

public class WebBrowerActivity extends BaseActivity{
	@Bind(R.id.webview)
	WebView webview;
	private String url;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_brower;
	}

	@Override
	protected void setUpInitializationData() {
		super.setUpInitializationData();
		// The url is read before initWebSetting, which loads it.
		url = getIntent().getStringExtra("url");
		ButterKnife.bind(this);
		initWebSetting();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		webview = null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebSetting() {
		showDialog("请稍后...");
	  	webview.setHorizontalScrollbarOverlay(false);
		webview.setVerticalScrollBarEnabled(false);
		WebSettings setting = webview.getSettings();
		setting.setBuiltInZoomControls(false);
		setting.setDomStorageEnabled(true);
		setting.setDatabaseEnabled(true);
		setting.setAppCacheEnabled(true);
		setting.setLoadsImagesAutomatically(true);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setAllowFileAccess(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		if(!TextUtils.isEmpty(url)){
			if(url.startsWith("http")){
				webview.loadUrl(url);
			}else{
				webview.loadUrl("http://"+url);
			}
		}
	}
	
	@OnClick({R.id.backimg})
	public void onViewClick(){
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the key steps back and is not consumed; without history, the activity
		// finishes and the key is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(webview.canGoBack()){
				webview.goBack();
			}else {
				finish();
				return true;
			}
		}
		return false;
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			showDialog("请稍后...");
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			closeDialog();
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// 100 means the page has fully loaded.
			if(newProgress == 100){
				closeDialog();
			}
		}
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent= new Intent(Intent.ACTION_VIEW, uri);
			// Opens the download url in another app only if one can handle it; otherwise it shows
			// a toast.
			if(Utils.isIntentAvailable(activity, intent)){
				startActivity(intent);
			}else{
				showToast("未找到可用应用");
			}
		}
	}
}
