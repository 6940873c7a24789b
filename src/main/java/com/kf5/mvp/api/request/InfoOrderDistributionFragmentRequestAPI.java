/*
 * Declares the single request for acceptance orders by pass_id and status, with an optional
 * dialog.
 */
package com.kf5.mvp.api.request;

/**
 * 信息——其它工单分配的抽象方法集合
 */
public interface InfoOrderDistributionFragmentRequestAPI {
    void getAgentAcceptanceOrders(boolean showDialog,String pass_id, String status);
}
