/*
 * Loads a list of MaxServer entries and passes it to a MaxServerResponseAPI listener. getMaxServer
 * triggers a MaxServerController created with this presenter as its listener. The reply arrives in
 * onLoadResult, which turns the "max_serve" array into MaxServer objects.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.MaxServer;
import com.kf5.entity.gson.ModelManager;
import com.kf5.mvp.api.request.MaxServerRequestAPI;
import com.kf5.mvp.api.response.MaxServerResponseAPI;
import com.kf5.mvp.controller.MaxServerController;
import com.kf5.mvp.controller.api.OnLoadDataListener;

import java.util.List;

public class MaxServerPresenter extends BasePresenter implements OnLoadDataListener {

    private MaxServerResponseAPI maxServerResponseAPI;
    private MaxServerRequestAPI maxServerRequestAPI;


    public MaxServerPresenter(Context context, MaxServerResponseAPI maxServerResponseAPI) {
        super(context);
        this.maxServerResponseAPI = maxServerResponseAPI;
        // Registers this presenter as the controller's listener, which is how onLoadResult gets
        // called.
        maxServerRequestAPI = new MaxServerController(context,this);
    }
    public void getMaxServer(){
        maxServerRequestAPI.getMaxServer();
    }

    @Override
    public void onLoadResult(String json_str, boolean isCache) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json_str);
            // No error code is read here. The listener is called only when the reply has a
            // "max_serve" key, so a reply without it, or one that fails to parse, produces no
            // callback.
            if (jsonObject.containsKey("max_serve")) {
                JSONArray dataArray = jsonObject.getJSONArray("max_serve");
                String data_str = dataArray.toString();
                List<MaxServer> maxServerList = ModelManager.getInstance().buildMaxServer(data_str);
                if (maxServerResponseAPI != null)
                    maxServerResponseAPI.onLoadMaxServer(maxServerList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
