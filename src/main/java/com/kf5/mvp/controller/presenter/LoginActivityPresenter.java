/*
 * Logs a user in and persists the session. login forwards the parameters to a
 * LoginActivityController, which reports back to this presenter. On a successful reply,
 * onLoadResult saves the user, the user control, a Base64 auth string, the JWT and the optional
 * voice settings to Preferences, and only then tells the view the result. saveAccount stores the
 * login email and address on its own, and resetRequest passes straight through to the controller.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.Account;
import com.kf5.entity.Person;
import com.kf5.entity.UserControl;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.LoginActivityRequestAPI;
import com.kf5.mvp.api.response.LoginActivityResponseAPI;
import com.kf5.mvp.controller.LoginActivityController;
import com.kf5.mvp.controller.api.OnLoadDataListener;
import com.kf5.utils.Preferences;
import com.cyvelix.utils.EntityBuilder;

import java.util.Map;

public class LoginActivityPresenter extends BasePresenter implements OnLoadDataListener {
    private LoginActivityResponseAPI loginActivityResponseAPI;
    private LoginActivityRequestAPI loginActivityRequestAPI;

    public LoginActivityPresenter(Context context, LoginActivityResponseAPI loginActivityResponseAPI) {
        super(context);
        this.loginActivityResponseAPI = loginActivityResponseAPI;
        this.loginActivityRequestAPI = new LoginActivityController(context, this);
    }

    /**
     * 用户登录
     *
     * @param httpRequestType 请求类型
     * @param params          请求参数
     */
    public void login(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> params) {
        loginActivityRequestAPI.login(httpRequestType, params);
    }

    /**
     * 保存登录账户信息
     *
     * @param email   账户
     * @param address 地址
     */
    public void saveAccount(String email, String address) {
        // Builds an Account holding only the email and address before storing it.
        Account account = new Account();
        account.setEmail(email);
        account.setAddress(address);
        Preferences.saveAccount(account, context);
    }

    public void resetRequest() {
        loginActivityRequestAPI.resetRequest();
    }

    @Override
    public void onLoadResult(String result, boolean isCache) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            // Stored in the inherited fields, so they keep the latest login reply's values.
            resultCode = jsonObject.getIntValue("error");
            resultMessage = jsonObject.getString(MESSAGE);
            if (resultCode == RESULT_OK) {
                JSONObject datas = jsonObject.getJSONObject("datas");
                //user数据
                JSONObject juser = datas.getJSONObject("user");
                Person person = ModelManager.getInstance().buildPerson(juser.toString());
                //usercontrol数据
                JSONObject jusercontrol = datas.getJSONObject("usercontrol");
                UserControl userControl = ModelManager.getInstance().buildUserControl(jusercontrol.toString());
                String user_jwt = datas.getString("user_jwt");
                // Every save happens before the view is told, so when the view sees RESULT_OK the
                // stored session is already in place.
                Preferences.saveUserControl(context, userControl);
                Preferences.saveUser(context, person);
                // The encoded text is "jwttoken:" followed by the token, so a token t gives the
                // Base64 of "jwttoken:t". NO_WRAP keeps line breaks out of the result, and
                // getBytes uses the platform default charset.
                String auth = Base64.encodeToString(("jwttoken:" + user_jwt).getBytes(),
                        Base64.NO_WRAP);
                Preferences.saveAuth(context, auth);
                Preferences.saveJWTToken(context, user_jwt);

                JSONObject jvoice = EntityBuilder.safeObject(datas, "voice_setting");
                // Voice settings are optional; saving is skipped when safeObject returns null.
                if (jvoice != null) {
                    Preferences.savePhoneConfig(context,
                            ModelManager.getInstance().buildPhoneConfig(jvoice.toString()));
                }

            }
            if (loginActivityResponseAPI != null) {
                loginActivityResponseAPI.onLoadResult(resultCode, resultMessage);
            }
        } catch (Exception e) {
            // Parsing and saving share one try block, so an exception partway through leaves the
            // earlier saves in place.
            e.printStackTrace();
            if (loginActivityResponseAPI != null) {
                // Unlike the other presenters, a failure here still reaches the view, with code -1
                // and a message asking the user to check the login details.
                loginActivityResponseAPI.onLoadResult(-1, "数据解析失败，请确认登录信息是否正确");
            }
        }
    }
}
