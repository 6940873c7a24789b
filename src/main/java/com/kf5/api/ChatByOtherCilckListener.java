package com.kf5.api;

/**
 * 描述：在聊天页面点击图片到其他详情的接口
 */
public interface ChatByOtherCilckListener {

    /**
     * 点击某个资源时回调
     * @param position 点击的哪个资源
     */
    public void onClickIndex(int position);

}
