/*
 * Fetches recently viewed orders through RecentLookRequestController and forwards the resulting
 * OrderDetails list to the view. Unlike the other presenters, it gives the controller no listener
 * at construction. Each getRecentLookData call passes its own callback, which hands the list over
 * unchanged when a view is set.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.kf5.entity.OrderDetails;
import com.kf5.mvp.api.request.RecentLookRequestAPI;
import com.kf5.mvp.api.response.RecentLookResponseAPI;
import com.kf5.mvp.controller.RecentLookRequestController;
import com.kf5.mvp.controller.api.OnGetRecentLookDataListener;

import java.util.List;

public class RecentLookPresenter extends BasePresenter {
    private RecentLookRequestAPI recentLookRequestDataAPI;
    private RecentLookResponseAPI recentLookCallBack;

    public RecentLookPresenter(Context mContext, RecentLookResponseAPI recentLookCallBack) {
        super(mContext);
        this.recentLookCallBack = recentLookCallBack;
        // Only the context is passed; results come back through the listener supplied on each
        // call.
        recentLookRequestDataAPI = new RecentLookRequestController(mContext);
    }

    public void getRecentLookData() {
        recentLookRequestDataAPI.getData(new OnGetRecentLookDataListener() {
            @Override
            public void onLoadResult(List<OrderDetails> orderDetailsList) {
                if (recentLookCallBack != null) {
                    recentLookCallBack.onLoadData(orderDetailsList);
                }
            }
        });
    }
}
