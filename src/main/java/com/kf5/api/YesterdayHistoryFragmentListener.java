/*
 * Requests one page of yesterday's history between start and end.
 */
package com.kf5.api;

public interface YesterdayHistoryFragmentListener {
    void onLoadHistoryYesterdayFragmentData(long start, long end, int page, int pageSize);
}
