/*
 * Contract for a single request that fetches new replies across views.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public interface HomeFragmentRequestAPI {

    void getViewsNewReply(HttpSubscriber.HttpRequestType httpRequestType);

}
