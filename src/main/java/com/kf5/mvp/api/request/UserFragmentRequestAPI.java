/*
 * Contract for paged user lists: loading users for a user id and page, or searching by keywords on
 * a page.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public interface UserFragmentRequestAPI {
    void getUserListData(String userId,int page,HttpSubscriber.HttpRequestType httpRequestType);
    void searchUser(int page, String keyWords, HttpSubscriber.HttpRequestType httpRequestType);
}
