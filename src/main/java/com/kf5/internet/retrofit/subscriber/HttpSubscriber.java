/*
 * Adapts a Retrofit call to the caller's string listener. It reads each ResponseBody into a
 * string, passes it on with a cache flag, and drives a loading indicator chosen by the request's
 * NotifyType. onStart decides up front whether to deliver cached text first, show a progress
 * dialog through DialogHandler, show the activity's inline progress bar, or end early with a
 * no-internet JSON result. onNext stores CACHE and REFRESH responses under cacheKey, and
 * onCompleted or onError hide whatever indicator was shown. onStart reads the cache key, so
 * onLoadCacheKey has to be called before subscribing.
 */
package com.kf5.internet.retrofit.subscriber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.kf5.cache.HttpCacheManager;
import com.kf5.internet.retrofit.listener.CacheKeyCallback;
import com.kf5.internet.retrofit.listener.HttpCancelListener;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithOutToast;
import com.kf5.internet.retrofit.progress.DialogHandler;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class HttpSubscriber extends Subscriber<ResponseBody> implements HttpCancelListener, CacheKeyCallback {
    /**
     * May be null, so every callback through it is guarded; its runtime subtype decides how
     * dealError reports failures.
     */
    private SubscriberOnNextListener<String> mSubscriberOnNextListener;
    private DialogHandler dialogHandler;
    private Context context;
    private HttpRequestType requestType;
    private String cacheKey;
    /**
     * True only when CACHE mode found cached data in onStart; dismissProgressDialog then hides the
     * inline bar instead of the dialog.
     */
    private boolean useCache;

    public HttpSubscriber(Context context, SubscriberOnNextListener<String> listener, @NonNull HttpRequestType requestType) {
        this.context = context;
        this.mSubscriberOnNextListener = listener;
        this.requestType = requestType;
    }

    private void showProgressDialog() {
        // Worked cases: CACHE with cached text and no network delivers the cached text with the
        // flag true, then the no-internet JSON with the flag false. CACHE with nothing cached and
        // a network shows the dialog. REFRESH and NONE show nothing and react only to a missing
        // network.
        if (requestType.notifyType == NotifyType.CACHE) {
            if (cacheEnable()) {
                useCache = true;
                if (mSubscriberOnNextListener != null) {
                    mSubscriberOnNextListener.onNext(HttpCacheManager.getInstance().get(cacheKey), true);
                }
                if (!Utils.isNetworkUable(context)) {
                    callbackNoInternetData();
                } else {
                    visibleMaterialView();
                }
            } else {
                if (Utils.isNetworkUable(context)) {
                    useCache = false;
                    showLoadingDialog();
                } else {
                    callbackNoInternetData();
                }
            }
        } else if (requestType.notifyType == NotifyType.SHOW_DIALOG) {
            useCache = false;
            if (Utils.isNetworkUable(context)) {
                showLoadingDialog();
            } else {
                callbackNoInternetData();
            }
        } else {
            useCache = false;
            if (!Utils.isNetworkUable(context)) {
                callbackNoInternetData();
            }
        }
    }

    private void callbackNoInternetData() {
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(buildNoInternetJsonString(), false);
        }
        // The no-internet result goes out with the flag false and the subscriber then
        // unsubscribes, which also turns any later onCancelHttpRequest call into a no-op.
        unsubscribe();
    }

    /**
     * Uses the same shape, error -1 plus a message, that dealError sends, so listeners parse
     * failures one way; here the result arrives through onNext, not onError.
     */
    private static String buildNoInternetJsonString() {
        JSONObject errorObj = new JSONObject();
        errorObj.put("error", -1);
        errorObj.put("message", "网络未链接，请检查网络");
        return errorObj.toJSONString();
    }

    /**
     * REFRESH and NONE never show an indicator, so there is nothing to hide for them.
     */
    private void dismissProgressDialog() {
        if (requestType.notifyType == NotifyType.CACHE) {
            if (useCache) {
                invisibleMaterialView();
            } else {
                dismissLoadingDialog();
            }
        } else if (requestType.notifyType == NotifyType.SHOW_DIALOG) {
            dismissLoadingDialog();
        }
    }

    /**
     * The dialog is always cancelable, with this subscriber as its cancel listener, so cancelling
     * it unsubscribes the request; an existing handler is reused.
     */
    private void showLoadingDialog() {
        if (dialogHandler == null) {
            dialogHandler = new DialogHandler(context, true, requestType.dialogContent, this);
        }
        dialogHandler.obtainMessage(DialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
    }

    /**
     * The dismiss message still reaches the old handler, which holds the dialog; clearing the
     * field makes the next show build a new handler and dialog.
     */
    private void dismissLoadingDialog() {
        if (dialogHandler != null) {
            dialogHandler.obtainMessage(DialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            dialogHandler = null;
        }
    }

    /**
     * 显示缓存提示的进度条
     */
    private void visibleMaterialView() {
        // Works only when the context is an Activity whose layout contains that progress bar;
        // otherwise nothing is shown.
        if (context instanceof Activity) {
            MaterialProgressBar progressBar = (MaterialProgressBar) ((Activity) context).findViewById(R.id.cache_loading_progress);
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setAlpha(1f);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void invisibleMaterialView() {
        if (context instanceof Activity) {
            final MaterialProgressBar progressBar = (MaterialProgressBar) ((Activity) context).findViewById(R.id.cache_loading_progress);
            if (progressBar != null && progressBar.getVisibility() != View.INVISIBLE) {
                // Fades over 500 ms, then hides. The alpha stays 0 until visibleMaterialView
                // restores it.
                progressBar.animate().setDuration(500)
                        .alpha(0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
            }
        }
    }

    /**
     * 检查是否有缓存
     */
    private boolean cacheEnable() {
        // Looks up cacheKey in the shared cache; any non-null entry counts as usable cache.
        String cacheData = HttpCacheManager.getInstance().get(cacheKey);
        return cacheData != null;
    }

    @Override
    public void onCancelHttpRequest() {//当dialog消失时，取消请求
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }

    @Override
    public void onStart() {
        LogUtils.printf("onStart");
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        LogUtils.printf("onCompleted");
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        // Hides the indicator first, then shows the toast and reports the error.
        dismissProgressDialog();
        dealError(e);
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        LogUtils.printf("onNext");
        try {
            // The flag passed on is true for CACHE and REFRESH even though this text came from the
            // network; the same condition decides whether the text is written to the cache.
            boolean isCache = requestType.notifyType == NotifyType.CACHE || requestType.notifyType == NotifyType.REFRESH;
            // A null body is forwarded as null, and nothing is cached.
            if (responseBody == null) {
                if (mSubscriberOnNextListener != null) {
                    mSubscriberOnNextListener.onNext(null, isCache);
                }
                return;
            }
            // string() reads the whole body into memory and can be consumed only once; an
            // IOException here goes to dealError.
            String result = responseBody.string();
            if (mSubscriberOnNextListener != null) {
                mSubscriberOnNextListener.onNext(result, isCache);
            }
            if (isCache) {
                // The text is written after the listener runs, so if the listener throws, the
                // response is not cached; the stored text is what a later CACHE request delivers
                // first.
                HttpCacheManager.getInstance().put(cacheKey, result);
            }
        } catch (IOException e) {
            e.printStackTrace();
            dealError(e);
        }
    }

    @Override
    public void onLoadCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        LogUtils.printf("返回了缓存唯一标示" + cacheKey);
    }

    /**
     * 处理错误情况
     *
     * @param e 异常
     */
    private void dealError(Throwable e) {
        LogUtils.printf("这里有问题", (Exception) e);
        // Listeners of the WithOutToast type get no toast. All others get one chosen by exception
        // type: timeout, connect failure, or any other error.
        if (!(mSubscriberOnNextListener instanceof SubscriberOnNextListenerWithOutToast)) {
            if (e instanceof SocketTimeoutException) {
                Toast.makeText(context, "连接超时，请稍后重试", Toast.LENGTH_SHORT).show();
            } else if (e instanceof ConnectException) {
                Toast.makeText(context, "连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

        // WithOutToast extends WithError, so it must be tested first. Both branches send the same
        // JSON with e.getMessage() as the message, and a plain listener gets only the toast.
        if (mSubscriberOnNextListener instanceof SubscriberOnNextListenerWithOutToast) {
            SubscriberOnNextListenerWithOutToast<String> interceptNormalError = (SubscriberOnNextListenerWithOutToast<String>) mSubscriberOnNextListener;
            JSONObject errorObj = new JSONObject();
            errorObj.put("error", -1);
            errorObj.put("message", e.getMessage());
            interceptNormalError.onError(errorObj.toJSONString());
        } else if (mSubscriberOnNextListener instanceof SubscriberOnNextListenerWithError) {
            SubscriberOnNextListenerWithError<String> errorListener = (SubscriberOnNextListenerWithError<String>) mSubscriberOnNextListener;
            JSONObject errorObj = new JSONObject();
            errorObj.put("error", -1);
            errorObj.put("message", e.getMessage());
            errorListener.onError(errorObj.toJSONString());
        }
    }

    /**
     * REFRESH shows no indicator but still caches responses; NONE shows nothing and caches
     * nothing.
     */
    public static enum NotifyType {
        CACHE,//使用缓存加载，先显示缓存数据，然后显示网络加载中的指示器
        REFRESH,
        SHOW_DIALOG,//使用本地自定义的弹窗显示加载中的指示器
        NONE
    }

    /**
     * Immutable pair of notify mode and dialog text. The text is used only when a progress dialog
     * appears, which happens for SHOW_DIALOG, or for CACHE with nothing cached.
     */
    public static class HttpRequestType {
        private final NotifyType notifyType;
        private final String dialogContent;

        public HttpRequestType(NotifyType notifyType, String dialogContent) {
            this.notifyType = notifyType;
            this.dialogContent = dialogContent;
        }

        public static HttpRequestType requestTypeWithCache(String dialogContent) {
            return new HttpRequestType(NotifyType.CACHE, dialogContent);
        }

        public static HttpRequestType requestTypeWithRefresh() {
            return new HttpRequestType(NotifyType.REFRESH, null);
        }

        public static HttpRequestType requestTypeWithDialog(String content) {
            return new HttpRequestType(NotifyType.SHOW_DIALOG, content);
        }

        public static HttpRequestType requestTypeWithNone() {
            return new HttpRequestType(NotifyType.NONE, null);
        }
    }
}
