/*
 * Screen opened from a chat that offers going back, opening the visitor's chat history, editing a
 * remark name or turning the chat into a ticket. Chat id, name and visitor id come from the
 * starting intent and are passed to the history and remark screens. Creating a ticket first
 * creates an end user over HTTP when the stored visitor lacks a user id, then posts a
 * ServiceEventModel on EventBus. Outcomes return as ChatMoreEventModel events handled on the main
 * thread, which close the progress dialog and show tips.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kf5.chat.entity.Visitor;
import com.kf5.chat.eventmodel.ChatMoreEventModel;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.db.KF5SQLManager;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Utils;
import com.kf5.view.MessageBox;
import com.cyvelix.utils.EntityBuilder;
import com.norrelin.R;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 聊天界面更多按钮界面
 */
public class ChatMoreActivity extends BaseActivity {

    /**
     * Chat id from the intent, 0 when absent; passed to the history screen and sent as text with
     * the ticket event.
     */
    private int chat_id;
    /**
     * Visitor id from the intent, -1 when absent; selects the stored visitor and is passed to the
     * history and remark screens.
     */
    private int visitor_id;
    private String name = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_more;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        chat_id = getIntent().getIntExtra("chat_id", 0);
        name = getIntent().getStringExtra("name");
        visitor_id = getIntent().getIntExtra("visitor_id", -1);
        // Unregistered in onDestroy, so the bus holds no reference to the activity once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each posted ChatMoreEventModel; the event code picks the
     * reaction and unlisted codes are ignored.
     */
    public void onEventMainThread(final ChatMoreEventModel event) {
        if (event == null) {
            return;
        }
        switch (event.getEventCode()) {
            case 6:
                try {
                    closeDialog();
                    // The payload must be a JSON string; any other object, bad JSON or a missing
                    // is_new_record flag throws and ends in the failure dialog.
                    JSONObject obj = (JSONObject) JSONObject.parseObject((String) event.getObject());
                    // Without data.ticket.id the progress dialog is closed and nothing else is
                    // shown.
                    if (obj.containsKey("data") && obj.getJSONObject("data").containsKey("ticket") && obj.getJSONObject("data").getJSONObject("ticket").containsKey("id")) {
                        final JSONObject ticketObj = obj.getJSONObject("data").getJSONObject("ticket");
                        final int ticketId = ticketObj.getIntValue("id");
                        String tip;
                        // A true is_new_record shows the new ticket id; otherwise the tip says the
                        // chat already has a ticket.
                        if (ticketObj.getBoolean("is_new_record")) {
                            tip = "工单" + ticketId + "创建成功";
                        } else {
                            tip = "对话已经创建工单！";
                        }
                        MessageBoxUtils.showTipDialogWithTwoBtnOperations(activity, tip, "关闭", "查看", new MessageBox.OnLeftBtnClickListener() {
                            @Override
                            public void onLeftBtnClick(MessageBox messageBox) {
                                messageBox.dismiss();
                                Intent intent = new Intent(activity, OrderDetailActivity.class);
                                intent.putExtra("pass_value", 0);
                                intent.putExtra("ticket_id", ticketId + "");
                                startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showCreateFailureDialog();
                }
                break;
            case 4:
                closeDialog();
                MessageBoxUtils.showTipDialogWithoutOperation(this, "网络不可用,请检查网络!");
                break;
            case 5:
                MessageBoxUtils.showTipDialogWithoutOperation(this, "对话结束成功!");
                break;
            case 3:
                MessageBoxUtils.showTipDialogWithoutOperation(this, "对话结束失败!");
                break;
            case 7:
                showCreateFailureDialog();
                break;
            case 2:
                try {
                    // The payload must be EventParams; type relogin passes true to the login
                    // redirect, any other type passes false, and a wrong payload is only logged.
                    EventParams params = (EventParams) event.getObject();
                    if (TextUtils.equals("relogin", params.type)) {
                        Utils.startToLoginActivity(activity, params.text, true);
                    } else {
                        Utils.startToLoginActivity(activity, params.text, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Used by code 7 and by a failed code 6 parse; closes the progress dialog before the failure
     * tip.
     */
    private void showCreateFailureDialog() {
        closeDialog();
        MessageBoxUtils.showTipDialogWithoutOperation(activity, "创建工单失败，请稍后重试");
    }

    @OnClick({R.id.chat_more_back_img, R.id.chat_more_history_message_layout
            , R.id.chat_more_create_ticket_layout, R.id.chat_more_remark_name_layout})
    public void onViewClick(View view) {
        final Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.chat_more_back_img:
                finish();
                break;
            case R.id.chat_more_history_message_layout:
                intent.setClass(activity, HistoryChatAboutHimActivity.class);
                intent.putExtra("chat_id", chat_id);
                intent.putExtra("name", name);
                intent.putExtra("visitor_id", visitor_id);
                startActivity(intent);
                break;
            case R.id.chat_more_create_ticket_layout:
                // The network is checked only after the user confirms in the dialog, not when the
                // dialog opens.
                MessageBoxUtils.showTipDialogWithTwoBtnOperations(activity, "是否创建工单?", "取消", "创建", new MessageBox.OnLeftBtnClickListener() {
                    @Override
                    public void onLeftBtnClick(MessageBox messageBox) {
                        messageBox.dismiss();
                        if (Utils.isNetworkUable(activity)) {
                            createTicket();
                        } else {
                            MessageBoxUtils.showTipDialogWithoutOperation(activity, "网络已断开，请检查网络!");
                        }
                    }
                });
                break;
            case R.id.chat_more_remark_name_layout:
                intent.setClass(activity, RemarkActivity.class);
                intent.putExtra("visitor_id", visitor_id);
                startActivity(intent);
                break;
        }
    }

    private void createTicket() {
        // 构建参数 创建客户
        final Visitor visitor = KF5SQLManager.getVisitorByVisitorId(activity, visitor_id);
        // With no stored visitor for visitor_id the method returns before any dialog is shown.
        if (visitor == null) {
            return;
        }
        showDialog(getString(R.string.uploading_data_now));
        // 已有客户id时不再创建客户
        if (visitor.getKf5UserId() < 1) {
            // A user id below 1, such as 0, counts as none, so an end user is created from the
            // visitor's details first.
            String userName = visitor.getEmail();
            String phone = visitor.getPhone();
            // This local name hides the field, which keeps the value from the intent.
            String name = visitor.getDisplayName(false);
            String remarkName = visitor.getRemarkName();
            Map<String, String> params = new ArrayMap<>();
            // 个人im id
            params.put("im_visitor_id", visitor_id + "");
            // Empty or null visitor fields are sent as empty strings, so all five keys are always
            // present.
            params.put("username", TextUtils.isEmpty(userName) ? "" : userName);
            params.put("phone", TextUtils.isEmpty(phone) ? "" : phone);
            params.put("name", TextUtils.isEmpty(name) ? "" : name);
            params.put("remark_name", TextUtils.isEmpty(remarkName) ? "" : remarkName);
            HttpSubscriber subscriber = new HttpSubscriber(this, new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String resultJSONStr, boolean isCache) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resultJSONStr);
                    // Error 0 means success: the same ticket event as the existing-user branch is
                    // posted and the progress dialog stays open.
                    int error = EntityBuilder.safeInt(jsonObject, "error");
                    if (error == 0) {
                        EventBus.getDefault().post(new ServiceEventModel(32, chat_id + ""));
                    } else {
                        closeDialog();
                        String message = EntityBuilder.safeGet(jsonObject, "message");
                        message = TextUtils.isEmpty(message) ? "未知错误" : message;
                        showToast(message);
                    }
                }
            }, HttpSubscriber.HttpRequestType.requestTypeWithNone());
            HttpAPI.getInstance(this).createEndUser(subscriber, params);
        } else {
            // The visitor already has a user id, so the ticket event is posted at once with the
            // chat id as text, e.g. chat 15 sends "15".
            EventBus.getDefault().post(new ServiceEventModel(32, chat_id + ""));
        }
    }

}
