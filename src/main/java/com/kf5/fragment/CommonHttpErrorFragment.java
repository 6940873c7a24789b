/*
 * Base for fragments that receive HTTP failures through BaseErrorResponseAPI: onError passes the
 * code and message to the shared failure handler only while the fragment is attached, then always
 * calls the onHttpError hook, which subclasses may override; exceptions from either are caught and
 * printed.
 */
package com.kf5.fragment;

import com.kf5.internet.HttpFailedUtils;
import com.kf5.mvp.api.response.BaseErrorResponseAPI;

/**
 *<p>Http 请求出错时会调用 onHttpError 方法</p>
 */

public abstract class CommonHttpErrorFragment extends BaseFragment implements BaseErrorResponseAPI {
    @Override
    public void onError(int errorCode, String errorMsg) {
        try {
            if (isAdded()) {
                HttpFailedUtils.dealFailureResult(getActivity(), errorCode, errorMsg);
            }
            onHttpError();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onHttpError() {
    }
}
