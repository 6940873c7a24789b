/*
 * Hands HttpSubscriber the key under which its responses are cached.
 */
package com.kf5.internet.retrofit.listener;

public interface CacheKeyCallback {
    //这里定义了一个用于缓存的url
    void onLoadCacheKey(String cacheUrl);
}
