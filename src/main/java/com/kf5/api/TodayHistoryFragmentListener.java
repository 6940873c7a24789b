/*
 * Requests one page of today's history between start and end.
 */
package com.kf5.api;

public interface TodayHistoryFragmentListener {

    void onLoadHistoryTodayFragmentData(long start, long end, int page, int pageSize);
}
