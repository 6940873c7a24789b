/*
 * Requests one page of user-customer history between start and end.
 */
package com.kf5.api;

public interface UserCustomerHistoryFragmentListener {

    void onLoadHistoryUserCustomerFragmenData(long start, long end, int page, int pageSize);
}
