/*
 * Gets a list from KF5SQLManager.getOrderdetailsList and passes it straight to the listener, with
 * no network request or subscriber involved.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.db.KF5SQLManager;
import com.kf5.mvp.api.request.RecentLookRequestAPI;
import com.kf5.mvp.controller.api.OnGetRecentLookDataListener;

public class RecentLookRequestController extends BaseController implements RecentLookRequestAPI {

    public RecentLookRequestController(final Context context) {
        super(context);
    }

    @Override
    public void getData(OnGetRecentLookDataListener listener) {
        // The query runs on the calling thread and is skipped entirely when the listener is null.
        if (listener != null) {
            listener.onLoadResult(KF5SQLManager.getOrderdetailsList(context));
        }
    }
}
