/*
 * Contract for one request that loads the classification of views.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public interface OrderFragmentRequestAPI {
    void getViewsClassify(HttpSubscriber.HttpRequestType httpRequestType);
}
