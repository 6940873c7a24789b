package com.kf5.api;

/**
 * Fetches and stores the maximum number of agents.
 */
public interface OnGetMaxAgent {

    /**
     * 获取最大的客服数量
     */
    void onGetMaxAgents();

    /**
     * 设置最大的客服数量表示
     * @param maxAgents
     */
    void setMaxAgent(int maxAgents);
}
