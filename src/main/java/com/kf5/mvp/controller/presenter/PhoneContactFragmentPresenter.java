/*
 * Loads pages of contacts and user search results through PhoneContactFragmentController and turns
 * the replies into Person lists for the view. The controller reports to this presenter:
 * onLoadResult for a reply body and onLoadError for a failed request. With a zero "error" code the
 * view gets the people plus the paging values page, pagesize and count. Any other code passes the
 * code and message instead. A body that fails to parse is printed and the view is not called.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.Person;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.PhoneContactFragmentRequestAPI;
import com.kf5.mvp.api.response.PhoneContactFragmentResponseAPI;
import com.kf5.mvp.controller.PhoneContactFragmentController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.List;

public class PhoneContactFragmentPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack {
    private PhoneContactFragmentRequestAPI mRequestAPI;
    private PhoneContactFragmentResponseAPI mResponseAPI;

    public PhoneContactFragmentPresenter(Context context, PhoneContactFragmentResponseAPI responseAPI) {
        super(context);
        mResponseAPI = responseAPI;
        mRequestAPI = new PhoneContactFragmentController(context, this);
    }

    public void getUserList(int page, HttpSubscriber.HttpRequestType requestType) {
        mRequestAPI.getUserListData(page, requestType);
    }

    public void searchUser(String query, int page, HttpSubscriber.HttpRequestType requestType) {
        // The controller takes page before query, the reverse of this method's order.
        mRequestAPI.searchUser(page, query, requestType);
    }

    @Override
    public void onLoadResult(String result, boolean isCache) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            int errorCode = jsonObject.getIntValue("error");
            // fastjson reads a missing "error" as 0, so such a reply takes the success path.
            if (errorCode == 0) {
                // The paging values come from the reply, not from the request, so the view sees
                // the page numbers the server returned.
                int page = jsonObject.getIntValue("page");
                int pageSize = jsonObject.getIntValue("pagesize");
                int count = jsonObject.getIntValue("count");

                JSONArray datas = jsonObject.getJSONArray("datas");
                String dataString = datas.toString();
                List<Person> personList = ModelManager.getInstance().buildPersonList(dataString);
                if (mResponseAPI != null) {
                    // isCache is passed through so the view can replace rather than append.
                    mResponseAPI.onLoadDataSuccess(personList, page, pageSize, count, isCache);
                }
            } else {
                String message = jsonObject.getString("message");
                if (mResponseAPI != null) {
                    mResponseAPI.onLoadDataFailure(errorCode, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        if (mResponseAPI != null) {
            mResponseAPI.onLoadError();
        }
    }
}
