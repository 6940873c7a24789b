/*
 * Contract for fetching a list of email entries that match the given text.
 */
package com.kf5.mvp.api.request;

public interface MatchEmailRequestAPI {
    void getEmailList(String match);
}
