package com.kf5.mvp.api.response;

/**
 * 信息——个人工单的抽象结果接口
 */
public interface InfoOrderFragmentResponseAPI extends InfoOrderDistributionFragmentResponseAPI {
}
