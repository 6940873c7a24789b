package com.kf5.mvp.api.response;

/**
 * 信息——其它工单分配的抽象结果接口
 */
public interface InfoOrderDistributionFragmentResponseAPI extends InfoCounterpartFragmentResponseAPI {
}
