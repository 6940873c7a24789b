/*
 * Looks up the people that match a keyword and delivers them as Person objects to a
 * MatchEmailResponseAPI listener. getMatchEmailList sends the keyword through a
 * MatchEmailController, which holds this presenter as its OnLoadDataListener. onLoadResult keeps
 * the reply's error code and message in the inherited resultCode and resultMessage fields. When
 * the code is 0, it fills the list from the "datas" array.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.Person;
import com.kf5.entity.gson.ModelManager;
import com.kf5.mvp.api.request.MatchEmailRequestAPI;
import com.kf5.mvp.api.response.MatchEmailResponseAPI;
import com.kf5.mvp.controller.MatchEmailController;
import com.kf5.mvp.controller.api.OnLoadDataListener;

import java.util.ArrayList;
import java.util.List;

public class MatchEmailPresenter extends BasePresenter implements OnLoadDataListener {
    private MatchEmailRequestAPI matchEmailRequestAPI;
    private MatchEmailResponseAPI matchEmailResponseAPI;

    public MatchEmailPresenter(Context context,MatchEmailResponseAPI matchEmailResponseAPI) {
        super(context);
        // The controller gets this presenter as its listener, which routes results into
        // onLoadResult.
        matchEmailRequestAPI = new MatchEmailController(context,this);
        this.matchEmailResponseAPI = matchEmailResponseAPI;
    }
    public void getMatchEmailList(String keyword){
        matchEmailRequestAPI.getEmailList(keyword);
    }

    @Override
    public void onLoadResult(String json_str, boolean isCache) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json_str);
            this.resultCode = jsonObject.getIntValue("error");
            this.resultMessage = jsonObject.getString("message");
            List<Person> personList = new ArrayList<Person>();
            if (resultCode == 0) {
                // If "datas" is missing, dataArray is null and toString throws. The catch below
                // only prints the exception, so the listener is not called for that reply.
                JSONArray dataArray = jsonObject.getJSONArray("datas");
                String data_str = dataArray.toString();
                personList.addAll(ModelManager.getInstance().buildPersonList(data_str));
            }
            if (matchEmailResponseAPI != null)
                matchEmailResponseAPI.onLoadResult(resultCode, resultMessage, personList);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
