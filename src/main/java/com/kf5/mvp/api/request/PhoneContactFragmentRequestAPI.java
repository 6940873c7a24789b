/*
 * Contract for paged user lists: loading a page by page key, or searching users by keywords on a
 * given page.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public interface PhoneContactFragmentRequestAPI {
    void getUserListData(int pageKey,HttpSubscriber.HttpRequestType httpRequestType);
    void searchUser(int page, String keyWords, HttpSubscriber.HttpRequestType httpRequestType);
}
