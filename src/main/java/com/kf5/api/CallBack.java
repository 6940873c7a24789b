/*
 * Callbacks reporting refresh success or failure and a text view's visibility.
 */
package com.kf5.api;

public interface CallBack {

    void dealTextViewVisibility(int visibility);

    void refreshSuccess();

    void refreshFailed();
}
