/*
 * Cancels an in-flight request; HttpSubscriber does this by unsubscribing.
 */
package com.kf5.internet.retrofit.listener;

public interface HttpCancelListener {
    //这里定义当dialog消失时或者按取消键时，取消retrofit请求
    void onCancelHttpRequest();
}
