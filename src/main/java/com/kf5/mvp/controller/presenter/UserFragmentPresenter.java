/*
 * Loads and searches a paged list of users for a list fragment. Both public methods forward to a
 * UserFragmentController that calls back into this presenter. onLoadResult turns the reply into a
 * Person list plus page, pagesize and count and passes them with isCache to the view. An "error"
 * code other than 0 reaches the view as a code and message, and a transport failure as
 * onLoadError.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.Person;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.UserFragmentRequestAPI;
import com.kf5.mvp.api.response.UserFragmentResponseAPI;
import com.kf5.mvp.controller.UserFragmentController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.List;

public class UserFragmentPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack {
    private UserFragmentResponseAPI userFragmentResponseAPI;
    private UserFragmentRequestAPI userFragmentRequestAPI;

    public UserFragmentPresenter(Context context, UserFragmentResponseAPI userFragmentResponseAPI) {
        super(context);
        this.userFragmentResponseAPI = userFragmentResponseAPI;
        this.userFragmentRequestAPI = new UserFragmentController(context, this);
    }

    public void getUserList(String filterType, int currentPageNumber, HttpSubscriber.HttpRequestType httpRequestType) {
        userFragmentRequestAPI.getUserListData(filterType, currentPageNumber, httpRequestType);
    }

    public void searchUser(String keyword, int loadUserPageNumber, HttpSubscriber.HttpRequestType httpRequestType) {
        // The controller takes the page number before the keyword, the reverse of this method's
        // parameters, so keep that order when editing either side.
        userFragmentRequestAPI.searchUser(loadUserPageNumber, keyword, httpRequestType);
    }

    @Override
    public void onLoadResult(String result, boolean isCache) {
        try {
            JSONObject jsonData = JSONObject.parseObject(result);
            // With fastjson, a missing "error" key reads as 0, and missing paging keys below also
            // read as 0.
            int errorCode = jsonData.getIntValue("error");

            if (0 == errorCode) {
                int page = jsonData.getIntValue("page");
                int pagesize = jsonData.getIntValue("pagesize");
                int count = jsonData.getIntValue("count");
                // If "datas" is absent, jsonArray is null and toString throws, which lands in the
                // catch below.
                JSONArray jsonArray = jsonData.getJSONArray("datas");
                List<Person> personList = ModelManager.getInstance().buildPersonList(jsonArray.toString());
                if (null != userFragmentResponseAPI) {
                    userFragmentResponseAPI.onLoadDataSuccess(personList, page, pagesize, count, isCache);
                }
            } else {
                String message = jsonData.getString("message");
                if (null != userFragmentResponseAPI) {
                    userFragmentResponseAPI.onLoadDataFailure(errorCode, message);
                }
            }
        } catch (Exception e) {
            // An exception here is only printed, so neither onLoadDataSuccess nor
            // onLoadDataFailure reaches the view for that reply.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        if (null != userFragmentResponseAPI) {
            userFragmentResponseAPI.onLoadError();
        }
    }

}
