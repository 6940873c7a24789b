/*
 * Adds an error callback that receives a JSON string with error and message.
 */
package com.kf5.internet.retrofit.listener;

public interface SubscriberOnNextListenerWithError<T> extends SubscriberOnNextListener<T> {
    void onError(String error);
}
