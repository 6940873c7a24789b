/*
 * Lets the user edit a chat visitor's display name, phone, email and remark name. On start it
 * reads the visitor id from the launching intent, binds the views and fills them from the locally
 * stored visitor. The save click checks the name and posts all four values to the server. On a
 * zero error code it writes them back into the stored visitor, and a confirmation dialog then
 * closes the screen. The visitor_id field is the shared key for the initial load, the request and
 * the local update.
 */
package com.norrelin.ui;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kf5.chat.entity.Visitor;
import com.kf5.db.KF5SQLManager;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.utils.MessageBoxUtils;
import com.cyvelix.utils.EntityBuilder;

import java.util.Map;

public class RemarkActivity extends BaseActivity {

    @Bind(R.id.activity_remark_et_customer_name)
    EditText activityRemarkEtCustomerName;
    @Bind(R.id.activity_remark_et_customer_phone)
    EditText activityRemarkEtCustomerPhone;
    @Bind(R.id.activity_remark_et_customer_email)
    EditText activityRemarkEtCustomerEmail;
    @Bind(R.id.activity_remark_et_customer_remark_name)
    EditText activityRemarkEtCustomerRemarkName;
    /**
     * Minus one when the launching intent carries no "visitor_id" extra; that value is still used
     * for the lookup and sent in the request.
     */
    private int visitor_id;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        visitor_id = getIntent().getIntExtra("visitor_id", -1);
        // Binding has to precede initWidgetsData, which writes into the bound EditText fields, and
        // visitor_id must already be read because the lookup uses it.
        ButterKnife.bind(this);
        initWidgetsData();
    }

    private void initWidgetsData() {
        bindVisitorData(KF5SQLManager.getVisitorByVisitorId(activity, visitor_id));
    }


    private void dealContent() {
        final String name = activityRemarkEtCustomerName.getText().toString();
        // The name is the only required field: empty or whitespace-only input such as "   " stops
        // here with a tip dialog, while " Ann " passes and is sent with its spaces.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            MessageBoxUtils.showTipDialogWithoutOperation(this.activity, "昵称不能为空");
            return;
        }
        final String email = activityRemarkEtCustomerEmail.getText().toString();
        final String phone = activityRemarkEtCustomerPhone.getText().toString();
        final String remarkName = activityRemarkEtCustomerRemarkName.getText().toString();
        final RemarkActivity activity = this;

        // Each field is sent as typed, and an empty field is sent as an empty string; the email
        // goes under the "username" key, and the id is sent as text, so 42 becomes "42".
        Map<String, String> params = new ArrayMap<>();
        params.put("im_visitor_id", visitor_id + "");
        params.put("username", !TextUtils.isEmpty(email) ? email : "");
        params.put("phone", !TextUtils.isEmpty(phone) ? phone : "");
        params.put("name", !TextUtils.isEmpty(name) ? name : "");
        params.put("remark_name", !TextUtils.isEmpty(remarkName) ? remarkName : "");

        HttpAPI.getInstance(this).createEndUser(new HttpSubscriber(this, (response, flag) -> {
            JSONObject dataObject = JSON.parseObject(response);
            // Only an "error" value of zero counts as success; the local record is updated only
            // after the server accepts, so a failed request leaves it unchanged.
            if (EntityBuilder.safeInt(dataObject, "error") == 0) {
                //成功
                // The stored visitor keeps its other fields (kf5_user_id, vid, created...); only
                // the edited ones change.
                Visitor visitor = KF5SQLManager.getVisitorByVisitorId(activity, activity.visitor_id);
                if (visitor != null) {
                    // The values written are the texts captured when save was pressed, not
                    // whatever the fields hold when the response arrives.
                    visitor.setId(activity.visitor_id);
                    visitor.setDisplayName(name);
                    visitor.setRemarkName(remarkName);
                    visitor.setPhone(phone);
                    visitor.setEmail(email);
                    KF5SQLManager.insertVisitor(activity, null, visitor);
                }
                // The screen closes only from this dialog's button, which dismisses the dialog
                // first.
                MessageBoxUtils.showTipDialogWithOneBtnOperations(activity.activity, "访客信息修改成功", box -> {
                    box.dismiss();
                    activity.finish();
                });
            } else {
                //服务器返回错误信息
                String errorMsg = EntityBuilder.safeGet(dataObject, "message");
                // A server failure shows the returned "message" in a dialog and falls back to a
                // generic toast when that message is empty.
                if (TextUtils.isEmpty(errorMsg)) {
                    activity.showToast("未知错误");
                } else {
                    MessageBoxUtils.showTipDialogWithoutOperation(activity.activity, errorMsg);
                }
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithDialog("")), params);

    }

    private void bindVisitorData(Visitor visitor) {
        // When no record is found, every field stays blank, but the user can still fill them in
        // and save.
        if (visitor != null) {
            activityRemarkEtCustomerName.setText(visitor.getDisplayName(false));
            activityRemarkEtCustomerPhone.setText(visitor.getPhone());
            activityRemarkEtCustomerEmail.setText(visitor.getEmail());
            activityRemarkEtCustomerRemarkName.setText(visitor.getRemarkName());
        }
    }

    @OnClick({R.id.activity_remark_back_img, R.id.activity_remark_save})
    public void onViewClick(View view) {
        // Both ids arrive through the bound click listeners; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.activity_remark_back_img:
                finish();
                break;
            case R.id.activity_remark_save:
                dealContent();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remark;
    }
}
