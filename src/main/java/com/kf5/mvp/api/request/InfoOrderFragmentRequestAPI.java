/*
 * Declares the single request for submitted orders by pass_id and status, with an optional dialog.
 */
package com.kf5.mvp.api.request;

/**
 * 信息——个人工单的抽象方法集合
 */
public interface InfoOrderFragmentRequestAPI {
    void getUsersSubmitOrders(boolean showDialog,String pass_id, String status);
}
