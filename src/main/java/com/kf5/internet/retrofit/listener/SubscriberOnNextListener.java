/*
 * Receives each response string; HttpSubscriber sets the flag in cache modes.
 */
package com.kf5.internet.retrofit.listener;

public interface SubscriberOnNextListener<T> {
    void onNext(T t, boolean isCacheData);
}
