/*
 * Loads the signed-in user's settings for the splash screen and stores them locally.
 * getUserSettings hands the request to a SplashActivityController built with this presenter as its
 * listener, so the controller's answer comes back through onLoadResult or onLoadError. A
 * successful reply is parsed into user, user-control and optional voice settings, which are
 * written to Preferences. The view hears either onSuccess or onFailure; isCache plays no part.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.Person;
import com.kf5.entity.UserControl;
import com.kf5.entity.gson.ModelManager;
import com.kf5.mvp.api.request.SplashActivityRequestAPI;
import com.kf5.mvp.api.response.SplashActivityResponseAPI;
import com.kf5.mvp.controller.SplashActivityController;
import com.kf5.mvp.controller.api.SplashActivityLoadDataListener;
import com.kf5.utils.Preferences;
import com.cyvelix.utils.EntityBuilder;

public class SplashActivityPresenter extends BasePresenter implements SplashActivityLoadDataListener {
    private SplashActivityResponseAPI splashActivityResponseAPI;
    private SplashActivityRequestAPI splashActivityRequestAPI;

    public SplashActivityPresenter(Context context, SplashActivityResponseAPI splashActivityResponseAPI) {
        super(context);
        this.splashActivityResponseAPI = splashActivityResponseAPI;
        // The controller gets this presenter as its listener, so both callbacks below run for
        // every request made through getUserSettings.
        this.splashActivityRequestAPI = new SplashActivityController(context, this);
    }

    public void getUserSettings() {
        splashActivityRequestAPI.getUserSettings();
    }

    @Override
    public void onLoadResult(String result, boolean isCache) {
        try {
            // 解析JSON
            JSONObject object = JSONObject.parseObject(result);
            // fastjson's getIntValue yields 0 when the key is absent, so a reply with no "error"
            // field takes the success branch.
            int errorCode = object.getIntValue("error");

            if (errorCode == 0) {
                // 获取到数据
                JSONObject datas = object.getJSONObject("datas");
                // A missing "datas" or "user" object throws here, before anything is saved, and
                // the catch below turns it into onFailure.
                JSONObject userJsonObject = datas.getJSONObject("user");
                Person person = ModelManager.getInstance().buildPerson(userJsonObject.toString());

                // 获取usercontrol
                JSONObject userControlJsonObject = datas.getJSONObject("usercontrol");
                UserControl userControl = ModelManager.getInstance().buildUserControl(userControlJsonObject.toString());

                // Both the person and the user control are built before any save, so a malformed
                // section leaves stored preferences as they were.
                Preferences.saveUserControl(context, userControl);

                // 保存信息
                Preferences.saveUser(context, person);

                // 保存声音设置
                JSONObject jsonObject = EntityBuilder.safeObject(datas, "voice_setting");
                // Voice settings are optional: when safeObject finds no such object, stored phone
                // config is left untouched and the load still succeeds.
                if (jsonObject != null) {
                    Preferences.savePhoneConfig(context, ModelManager.getInstance().buildPhoneConfig(jsonObject.toString()));
                }

                if (null != splashActivityResponseAPI) {
                    splashActivityResponseAPI.onSuccess();
                }
            } else {
                if (null != splashActivityResponseAPI) {
                    splashActivityResponseAPI.onFailure();
                }
            }
        } catch (Exception e) {
            // Any parse or mapping failure is reported as a plain failure with no error code or
            // message.
            if (null != splashActivityResponseAPI) {
                splashActivityResponseAPI.onFailure();
            }
        }
    }

    @Override
    public void onLoadError() {
        if (null != splashActivityResponseAPI) {
            splashActivityResponseAPI.onFailure();
        }
    }


}
