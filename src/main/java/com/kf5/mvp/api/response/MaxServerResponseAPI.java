/*
 * Receives the MaxServer list only; no status or error code is passed.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.MaxServer;

import java.util.List;

public interface MaxServerResponseAPI {
    void onLoadMaxServer(List<MaxServer> maxServerList);
}
