/*
 * Requests one page of this week's history between start and end.
 */
package com.kf5.api;

public interface ThisWeekHistoryFragmentListener {

    void onLoadHistoryThisWeekFragmentData(long start, long end, int page, int pageSize);
}
