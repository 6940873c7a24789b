/*
 * Carries the results of a dated common-history request, together with the start time that the
 * request used.
 */
package com.kf5.chat.eventmodel;

public class CommonHistoryChatEventModel extends BaseEventModel {
    /***通用历史记录获取成功*/
    public static final int GET_DATA_SUCCESS = 0;
    /***网络失败获取失败*/
    public static final int NO_INTERNET = 1;
    /***通用历史记录获取失败*/
    public static final int GET_DATA_FAILURE = 2;

    /***请求的开始时间,各标签页只处理自己时间段的结果*/
    public long startTime;

    /**
     * The start time is required, so every event of this type carries one.
     */
    public CommonHistoryChatEventModel(int eventCode, Object object, long startTime) {
        super(eventCode, object);
        this.startTime = startTime;
    }
}
