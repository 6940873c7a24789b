/*
 * Marker type: HttpSubscriber shows no error toast for these listeners.
 */
package com.kf5.internet.retrofit.listener;

public interface SubscriberOnNextListenerWithOutToast<T> extends SubscriberOnNextListenerWithError<T> {

}
