/*
 * Declares the single request for CCS orders by pass_id and status, with an optional dialog.
 */
package com.kf5.mvp.api.request;

/**
 * 信息——对方（标记）的抽象方法集合
 */
public interface InfoCounterpartFragmentRequestAPI {
    void getAgentCCSOrders(boolean showDialog,String pass_id, String status);
}
