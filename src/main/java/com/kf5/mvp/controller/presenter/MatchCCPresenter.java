/*
 * Fetches the people that match a keyword and hands them to a MatchEmailResponseAPI listener.
 * getMatchEmailList passes the keyword to a MatchCCController that was built with this presenter
 * as its OnLoadDataListener, so the reply comes back through onLoadResult. That method parses the
 * JSON and stores the error code and message on the inherited resultCode and resultMessage fields.
 * On code 0 it turns "datas" into a Person list.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.Person;
import com.kf5.entity.gson.ModelManager;
import com.kf5.mvp.api.request.MatchEmailRequestAPI;
import com.kf5.mvp.api.response.MatchEmailResponseAPI;
import com.kf5.mvp.controller.MatchCCController;
import com.kf5.mvp.controller.api.OnLoadDataListener;

import java.util.ArrayList;
import java.util.List;

public class MatchCCPresenter extends BasePresenter implements OnLoadDataListener {
    private MatchEmailRequestAPI matchEmailRequestAPI;
    private MatchEmailResponseAPI matchEmailResponseAPI;

    public MatchCCPresenter(Context context,MatchEmailResponseAPI matchEmailResponseAPI) {
        super(context);
        // Passing this makes the controller's reply arrive in onLoadResult below.
        matchEmailRequestAPI = new MatchCCController(context,this);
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
            // fastjson's getIntValue gives 0 when "error" is absent, so such a reply counts as
            // success. On any other code the listener gets the code and message with an empty
            // list.
            if (resultCode == 0) {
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
