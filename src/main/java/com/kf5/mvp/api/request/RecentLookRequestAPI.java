/*
 * Contract for loading recent-look data, which arrives through the given listener since the method
 * returns nothing.
 */
package com.kf5.mvp.api.request;

import com.kf5.mvp.controller.api.OnGetRecentLookDataListener;

public interface RecentLookRequestAPI {
    void getData(OnGetRecentLookDataListener getRecentLookDataListener);
}
