/*
 * Contract for one parameterless request, getMaxServer, with no return value.
 */
package com.kf5.mvp.api.request;

public interface MaxServerRequestAPI {
    void getMaxServer();
}
