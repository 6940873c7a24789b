package com.kf5.chat.eventmodel;

/**
 * Codes 0 to 2 for loading common history records.
 */
public class CommonHistoryChatEventModel extends BaseEventModel {
    /***通用历史记录获取成功*/
    public static final int GET_DATA_SUCCESS = 0;
    /***网络失败获取失败*/
    public static final int NO_INTERNET = 1;
    /***通用历史记录获取失败*/
    public static final int GET_DATA_FAILURE = 2;

    /**
     * The payload type follows the event code.
     */
    public CommonHistoryChatEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
