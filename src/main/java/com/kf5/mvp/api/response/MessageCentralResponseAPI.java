package com.kf5.mvp.api.response;

/**
 * 表示用于获取数据的状态回调处理，通常可以简单的分成全部成功
 * 全部失败和部分成功三种对应的情况
 */
public interface MessageCentralResponseAPI<T> extends BaseErrorResponseAPI,BasePaginationResponseAPI<T> {
    /**
     * 更新消息的状态
     */
    void onUpdateStatusResult(T dataSet);
}
