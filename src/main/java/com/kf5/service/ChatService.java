/*
 * Runs the agent-side chat connection as a bound Android service that owns one Socket.IO socket
 * and sends every socket request as a string on the "message" event. Screens ask for work by
 * posting ServiceEventModel events, which onEventMainThread dispatches by integer code to a
 * request method. Most request methods check the network, then the socket, and report no-network,
 * not-connected, failure or success to one screen through that screen's own EventBus event codes.
 * Server pushes go through messageListener, which refreshes the chat list, stores visitors, chats
 * and messages in the local database, and raises notifications when the screen is locked or the
 * chat screens are not showing. Outgoing messages are written to the database first, and the row
 * id is kept so that row can be updated once the server answers. sendBindSocket uses the query
 * that onBind stored, and onDestroy removes the EventBus subscriber and network receiver that
 * onBind registered.
 */
package com.kf5.service;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.api.VoiceDownLoadCallBack;
import com.kf5.app.UserApplication;
import com.kf5.chat.config.SocketParameters;
import com.kf5.chat.entity.ChatActive;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.Upload;
import com.kf5.chat.entity.Visitor;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.AgentTransferEventModel;
import com.kf5.chat.eventmodel.ChatEventModel;
import com.kf5.chat.eventmodel.ChatListFragmentEventModel;
import com.kf5.chat.eventmodel.ChatMoreEventModel;
import com.kf5.chat.eventmodel.CommonHistoryChatEventModel;
import com.kf5.chat.eventmodel.EventParams;
import com.kf5.chat.eventmodel.HistoryChatAboutHimEventModel;
import com.kf5.chat.eventmodel.HistoryChatDetailEventModel;
import com.kf5.chat.eventmodel.HistoryChatListEventModel;
import com.kf5.chat.eventmodel.HistoryUserCustomEventModel;
import com.kf5.chat.eventmodel.InviteAgentEventModel;
import com.kf5.chat.eventmodel.MainActivityEventModel;
import com.kf5.chat.eventmodel.MessageAdapterEventModel;
import com.kf5.chat.eventmodel.QuickReplyEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.db.KF5SQLManager;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.utils.BadgerUtil;
import com.kf5.utils.IMMessageUtils;
import com.kf5.utils.LogUtils;
import com.kf5.utils.NotifyUtil;
import com.kf5.utils.Preferences;
import com.kf5.utils.ToastUtil;
import com.kf5.utils.Utils;
import com.norrelin.ui.AgentTransferActivity;
import com.norrelin.ui.ChatActivity;
import com.norrelin.ui.ChatMoreActivity;
import com.norrelin.ui.HistoryChatAboutHimActivity;
import com.norrelin.ui.HistoryChatDetailActivity;
import com.norrelin.ui.HistoryChatListActivity;
import com.norrelin.ui.MainActivity;
import com.norrelin.ui.QuickReplyActivity;
import com.norrelin.ui.R;
import com.cyvelix.utils.EntityBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Implements VoiceDownLoadCallBack so a finished voice download can report back through
 * onVoiceDownLoadFinish, which makes the chat screen reload.
 */
public class ChatService extends Service implements VoiceDownLoadCallBack {
    /**
     * Returned from onBind; a client in the same process casts it to MyBinder and calls getService
     * to reach this instance directly.
     */
    private IBinder mBinder = new MyBinder();
    /**
     * The single live connection: createSocket replaces it and offConnect detaches its listeners
     * and disconnects it, but the field is never cleared, so request methods test both socket !=
     * null and socket.connected().
     */
    private Socket socket;
    /**
     * Set by the connect and reconnect listeners and cleared by the connect-error, disconnect,
     * error and reconnect-failed listeners and by offConnect; among the request methods only
     * sendAgentLoginOut reads it, the others ask the socket directly.
     */
    private boolean isConnect;
    /**
     * Connection query taken from the binding intent in onBind and handed to IO.Options in
     * createSocket; it stays empty until the first bind.
     */
    private String query = "";
    //语音消息下载任务
    private List<String> taskList = new ArrayList<String>();
    //消息通知
    private NotifyUtil notifyUtil;
    /**
     * Maps a chat id to its unread count; showNitification refreshes the entry from the database
     * just before the count goes into the notification text.
     */
    private Map<Integer, Integer> mapMessageNum = new ArrayMap<Integer, Integer>();

    /**
     * Handles each server push on the "message" event: args[0] is the payload and an optional
     * args[1] is an Ack the server waits for.
     */
    private Emitter.Listener messageListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            String result = args[0].toString();
            try {
                // The acknowledgement is sent before parsing, so the server is answered even when
                // the payload fails to parse and the catch at the end swallows the error.
                if (args.length > 1 && args[1] != null && args[1] instanceof Ack) {
                    Ack ack = (Ack) args[1];
                    ack.call();
                }
                JSONObject object = JSONObject.parseObject(result);
                LogUtils.printf("收到消息======" + object.toString());
                // A push without a value object is only acknowledged and logged.
                if (object.containsKey("value")) {
                    JSONObject value = object.getJSONObject("value");
                    // Any change to messages, visitors or chats starts a chat list refresh with
                    // false, so failures of that refresh are not reported to the list screen.
                    if (value.containsKey("messages") || value.containsKey("visitors") || value.containsKey("chats")) {
                        sendGetChatListRequest(false);
                    }
                    if (value.containsKey("event")) {
                        JSONObject event_data = value.getJSONObject("event");
                        if (event_data.containsKey("name")) {
                            String name = event_data.getString("name");
                            // getIntValue yields 0 when message_id is absent, so the adapter then
                            // receives message id 0.
                            int message_id = event_data.getIntValue("message_id");
                            JSONObject data = new JSONObject();
                            data.put("message_id", message_id);
                            // These two event names carry the outcome of a conversion submitted by
                            // convertVoice2Text, whose own acknowledgement only reports a refused
                            // submission; code 2 carries a fixed failure text and code 3 the
                            // converted text, both keyed by message_id.
                            if (TextUtils.equals("agent.voicetotext.fail", name)) {
                                data.put("message", "转换失败");
                                EventBus.getDefault().post(new MessageAdapterEventModel(2, data));
                            } else if (TextUtils.equals("agent.voicetotext.success", name)) {
                                data.put("message", event_data.getString("message"));
                                EventBus.getDefault().post(new MessageAdapterEventModel(3, data));
                            }
                        }
                    }
                    if (value.containsKey("chats")) {
                        JSONArray object1 = value.getJSONArray("chats");
                        // Only the first chat of the array is forwarded and checked for a rating;
                        // an empty array throws here, and the outer catch then ends handling of
                        // the whole push, storage steps included.
                        JSONObject jsonObject = object1.getJSONObject(0);
                        EventBus.getDefault().post(new ChatEventModel(4, jsonObject));
                        // When the pushed chat carries both id and rating, the rating is written
                        // to the stored chat so the local copy matches the server.
                        if (jsonObject.containsKey("id") && jsonObject.containsKey("rating")) {
                            int id = jsonObject.getIntValue("id");
                            String rating = jsonObject.getString("rating");
                            KF5SQLManager.updateRatingByChatId(getBaseContext(), id, rating);
                        }
                    }
                    if(value.containsKey("agents")){
                        // Only the first agent is used; it is built into an agent entity and
                        // posted with code 3, the same code getAgentInfoByAgentId uses for its
                        // reply, and a build failure is caught here so the rest of the push is
                        // still handled.
                        JSONObject agent_object = value.getJSONArray("agents").getJSONObject(0);
                        try {
                            EventBus.getDefault().post(new MainActivityEventModel(3,ChatEntityBuilder.buildAgent(agent_object)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (value.containsKey("agent_status")) {//客服状态
                        String agentStatus = value.getString("agent_status");
                        // Code 10 is also what setAgentStatus posts after a successful change, so
                        // the list screen handles both status updates the same way.
                        EventBus.getDefault().post(new ChatListFragmentEventModel(10, agentStatus));
                    }
                    if (value.containsKey("sso")) {
                        // An sso push is delivered to exactly one screen: the checks below run in
                        // order, the first match posts the type and text as EventParams and
                        // returns, and that return also skips the database and notification steps
                        // further down.
                        boolean isSSO = value.getBoolean("sso");
                        String msg = value.getString("text");
                        String messageType = value.getString("type");
                        EventParams params = new EventParams(messageType, msg);
                        if (isSSO) {
                            if (Utils.isForeground(getBaseContext(), HistoryChatDetailActivity.class.getName())) {//历史对话详情
                                EventBus.getDefault().post(new HistoryChatDetailEventModel(2, params));
                                return;
                            }
                            if (Utils.isForeground(getBaseContext(), QuickReplyActivity.class.getName())) {//快捷回复页面
                                EventBus.getDefault().post(new QuickReplyEventModel(3, params));
                                return;
                            }
                            if (Utils.isForeground(getBaseContext(), AgentTransferActivity.class.getName())) {//客服转接
                                EventBus.getDefault().post(new AgentTransferEventModel(5, params));
                                return;
                            }
                            if (Utils.isForeground(getBaseContext(), HistoryChatListActivity.class.getName())) {
                                EventBus.getDefault().post(new HistoryChatListEventModel(0, params));
                                return;
                            }
                            if (Utils.isForeground(getBaseContext(), HistoryChatAboutHimActivity.class.getName())) {//关于他的历史对话页面
                                EventBus.getDefault().post(new HistoryChatAboutHimEventModel(1, params));
                                return;
                            }
                            if (Utils.isForeground(getBaseContext(), ChatMoreActivity.class.getName())) {
                                EventBus.getDefault().post(new ChatMoreEventModel(2, params));
                                return;
                            }
                            // Unlike the checks above, this one asks whether ChatActivity is in
                            // the application's activity list rather than in the foreground;
                            // MainActivity is the fallback when nothing matches.
                            if (UserApplication.getInstance().containActivity(ChatActivity.class.getName())) {//正在进行交流的page
                                EventBus.getDefault().post(new ChatEventModel(3, params));
                                return;
                            }
                            EventBus.getDefault().post(new MainActivityEventModel(0, params));
                        }
                    }
                    // While the keyguard is up, messages only produce notifications; this branch
                    // neither writes them to the database nor posts them to the chat screen.
                    if (isLockWindow()) {//锁屏时只弹出通知
                        if (value.containsKey("messages")) {
                            List<IMMessage> imMessageList = ChatEntityBuilder.buildImMessageList(value);
                            dealMessageList(imMessageList);
                        }
                    } else {//没有设置锁
                        // With the chat list showing, the push is stored so the list can reload
                        // from the database; no ChatEventModel is posted in this branch.
                        if (Utils.isForeground(getBaseContext(), MainActivity.class.getName())) {//当前显示对话列表
                            insertMessageToDB(result);
                            // The keyguard is queried again after the database write; only if it
                            // now reports a locked screen does this branch raise notifications.
                            if (isLockWindow()) {
                                if (value.containsKey("messages")) {
                                    List<IMMessage> imMessageList = ChatEntityBuilder.buildImMessageList(value);
                                    dealMessageList(imMessageList);
                                }
                            }
                        } else if (Utils.isForeground(getBaseContext(), ChatActivity.class.getName())) {//交流页面
                            // With the chat screen showing, the raw push string is posted to it as
                            // code 5 after storage, so the rows it reloads already contain the new
                            // data.
                            insertMessageToDB(result);
                            EventBus.getDefault().post(new ChatEventModel(5, result));
                            if (isLockWindow()) {
                                if (value.containsKey("messages")) {
                                    List<IMMessage> imMessageList = ChatEntityBuilder.buildImMessageList(value);
                                    dealMessageList(imMessageList);
                                }
                            }

                        } else {//其他页面或者退到后台
                            // On any other screen or in the background, the push is stored, posted
                            // as code 5, and each qualifying customer message raises a
                            // notification.
                            insertMessageToDB(result);
                            EventBus.getDefault().post(new ChatEventModel(5, result));
                            if (value.containsKey("messages")) {
                                List<IMMessage> imMessageList = ChatEntityBuilder.buildImMessageList(value);
                                dealMessageList(imMessageList);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Code 1 tells both the main screen and the chat list that the connection is up.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.printf("连接成功");
            isConnect = true;
            EventBus.getDefault().post(new MainActivityEventModel(1, ""));
            EventBus.getDefault().post(new ChatListFragmentEventModel(1, ""));
        }
    };
    private Emitter.Listener reconnectingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.printf("正在重连中。。。。。");
        }
    };
    /**
     * Only clears isConnect; no screen is told about a failed connect attempt.
     */
    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.printf("连接失败。。。。。。。" + args[0].toString());
            if (isConnect) {
                isConnect = false;
            }
        }
    };
    private Emitter.Listener timeoutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.printf("连接超时。。。。。");
        }
    };
    /**
     * Code 6 tells the chat screen the connection dropped; offConnect removes this listener before
     * disconnecting, so a deliberate close posts nothing.
     */
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.printf("断开连接。。。。");
            isConnect = false;
            EventBus.getDefault().post(new ChatEventModel(6, ""));
        }
    };
    /**
     * args[0] is logged before the null check, which string concatenation tolerates; the error
     * text, or an empty string for null, reaches the chat list as code 14.
     */
    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.printf("连接错误。。。。" + args[0]);
            String error_result = "";
            if (args[0] != null) {
                error_result = args[0].toString();
            }
            isConnect = false;
            EventBus.getDefault().post(new ChatListFragmentEventModel(14, error_result));
        }
    };
    /**
     * Marks the link as up after an automatic reconnect but, unlike connectListener, posts nothing
     * to the screens.
     */
    private Emitter.Listener reconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            isConnect = true;
            LogUtils.printf("重连。。。。");
        }
    };
    private Emitter.Listener reconnectAttemptListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.printf("尝试重连。。。" + args[0].toString());
        }
    };
    private Emitter.Listener reconnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The try keeps a reconnect error that arrives with no argument or a null one from
            // escaping the listener.
            try {
                LogUtils.printf("重连错误。。。" + args[0].toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reached when the client stops retrying; after this only isConnect records the state, and the
     * network receiver or another sendBindSocket call can start a new attempt.
     */
    private Emitter.Listener reconnectFailedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.printf("连接失败。。。");
            isConnect = false;
        }
    };

    /**
     * Runs for the first bind of this service instance; because onUnbind returns true, later binds
     * go to onRebind, so the query, the EventBus registration and the network receiver are set up
     * once here. The socket itself is not created until sendBindSocket runs, through event code 18
     * or a direct call via the binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // getStringExtra returns null when the extra is missing, replacing the empty default.
        query = intent.getStringExtra("query");
        LogUtils.printf("绑定Socket" + query);
        EventBus.getDefault().register(this);
        registerNetWorkReceiver();
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Returning true makes the system call onRebind instead of onBind when clients bind again,
     * which keeps the registrations made by the first onBind in place.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; creation alone does
     * not rebuild the socket.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Undoes onBind: the socket listeners are detached and the socket closed first, then the
     * EventBus subscriber and the network receiver are removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        offConnect();
        EventBus.getDefault().unregister(this);
        unregisterNetWorkReceiver();
    }

    /**
     * Code 1 makes the chat screen reload its messages, and the finished file name is dropped from
     * taskList.
     */
    @Override
    public void onVoiceDownLoadFinish(String uri_name) {
        EventBus.getDefault().post(new ChatEventModel(1, ""));
        if (taskList.contains(uri_name)) {
            taskList.remove(uri_name);
        }
    }

    /**
     * Local binder whose getService hands this service instance to the bound client.
     */
    public class MyBinder extends Binder {
        public ChatService getService() {
            return ChatService.this;
        }
    }


    /**
     * EventBus calls this on the main thread for each posted ServiceEventModel; the event code
     * selects the request and getObject carries its payload, which each case casts to the type
     * that request expects.
     */
    public void onEventMainThread(ServiceEventModel event) {
        if (event == null) {
            return;
        }
        // Payloads by code: a JSONObject with an IMMessage under data plus chat_id for sends (4,
        // 5, 31, 40, 25, 33), Integers for ids (3, 6, 22, 23, 24, 38, 41, 42), a Boolean for 19,
        // Strings for 1, 26 and 32, an IMMessage for 35, and JSONObjects of paging fields for 11,
        // 15, 16 and 37. Most cases catch and print a cast failure locally.
        switch (event.getEventCode()) {
            case 4:
                try {
                    JSONObject sendTextMessageData = (JSONObject) event.getObject();
                    IMMessage messageText = (IMMessage) sendTextMessageData.get("data");
                    sendTextMessage(sendTextMessageData.getIntValue("chat_id"), messageText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    JSONObject sendVoiceMessageData = (JSONObject) event.getObject();
                    IMMessage messageVoice = (IMMessage) sendVoiceMessageData.get("data");
                    int chat_id_voice = sendVoiceMessageData.getIntValue("chat_id");
                    sendVoiceMessage(chat_id_voice, messageVoice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 31:
                try {
                    JSONObject sendImageMessageData = (JSONObject) event.getObject();
                    IMMessage messageImage = (IMMessage) sendImageMessageData.get("data");
                    int chat_id_image = sendImageMessageData.getIntValue("chat_id");
                    String path = sendImageMessageData.getString("path");
                    // Codes 31 and 40 differ only in the last argument: 31 deletes the image file
                    // once the upload replies, 40 keeps it.
                    sendImageMessage(chat_id_image, path, messageImage, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 40:
                try {
                    JSONObject sendImageMessageData = (JSONObject) event.getObject();
                    IMMessage messageImage = (IMMessage) sendImageMessageData.get("data");
                    int chat_id_image = sendImageMessageData.getIntValue("chat_id");
                    String path = sendImageMessageData.getString("path");
                    sendImageMessage(chat_id_image, path, messageImage, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 21 is a refresh the user asked for, so its failures are reported to the list
            // screen, unlike refreshes triggered by pushes.
            case 21:
                sendGetChatListRequest(true);
                break;
            case 6:
                try {
                    int chat_id = ((Integer) event.getObject()).intValue();
                    sendChatRating(chat_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 28:
                cancelAllNotification();
                break;
            case 24:
                try {
                    int count = ((Integer) event.getObject()).intValue();
                    sendSetMaxServeRequest(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    int chatId = ((Integer) event.getObject()).intValue();
                    sendCloseChatByChatId(chatId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 22:
                try {
                    int chatID = ((Integer) event.getObject()).intValue();
                    sendEndChatByChatId(chatID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    JSONObject history_chat_data = (JSONObject) event.getObject();
                    // Missing fields come out of getIntValue as 0 and are sent to the server as 0.
                    int start_time = history_chat_data.getIntValue("start_time");
                    int end_time = history_chat_data.getIntValue("end_time");
                    int page_index = history_chat_data.getIntValue("page_index");
                    int limit = history_chat_data.getIntValue("limit");
                    int visitorId = history_chat_data.getIntValue("visitor_id");
                    getHistoryChatListAboutHimData(start_time, end_time, page_index, limit, visitorId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                try {
                    // Uses the logged-in user's id as the agent id, fetching this agent's own
                    // profile.
                    getAgentInfoByAgentId(Preferences.getUser(getBaseContext()).getUser_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 19:
                try {
                    boolean isLogBack = ((Boolean) event.getObject()).booleanValue();
                    sendAgentLoginOut(isLogBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                getShortListData();
                break;
            case 9:
                getOnlineAgentData();
                break;
            case 8:
                try {
                    JSONObject transfer_data = (JSONObject) event.getObject();
                    int transfer_chat_id = transfer_data.getIntValue("chat_id");
                    int transfer_agent_id = transfer_data.getIntValue("agent_id");
                    sendAgentTransfer(transfer_chat_id, transfer_agent_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                try {
                    JSONObject history_user_data = (JSONObject) event.getObject();
                    int st = history_user_data.getIntValue("start_time");
                    int et = history_user_data.getIntValue("end_time");
                    int pi = history_user_data.getIntValue("page_index");
                    int l = history_user_data.getIntValue("limit");
                    getHistoryMessageUserCustom(st, et, pi, l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    JSONObject data = (JSONObject) event.getObject();
                    int chatId = data.getIntValue("chat_id");
                    int currentMessageId = data.getIntValue("current_message_id");
                    int limit_data = data.getIntValue("limit");
                    getChatHistoryDetail(chatId, currentMessageId, limit_data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                releaseDataBase();
                break;
            case 37:
                try {
                    JSONObject common_history_data = (JSONObject) event.getObject();
                    getCommonHistoryMessage(common_history_data.getIntValue("start_time"), common_history_data.getIntValue("end_time"), common_history_data.getIntValue("page_index"), common_history_data.getIntValue("limit"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // Opening a chat clears its stored unread count, then requests the chat
                    // details, answered as ChatEventModel 2, and the recalled messages, answered
                    // as ChatEventModel 17; the two replies arrive independently.
                    int chatIdInfo = ((Integer) event.getObject()).intValue();
                    KF5SQLManager.updateUnReadCountWithZeroByChatId(getBaseContext(), chatIdInfo);
                    String json = SocketParameters.getChatInfoParams(chatIdInfo);
                    getChatInfoByChatId(json);
                    synchronizationRecalledMessages(chatIdInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    String chatParams = (String) event.getObject();
                    endChatByChatId(chatParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 32:
                try {
                    String ticketInfo = (String) event.getObject();
                    createTicket(ticketInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 33:
                try {
                    JSONObject videoChatData = (JSONObject) event.getObject();
                    IMMessage videoChatMessage = (IMMessage) videoChatData.get("data");
                    startVideoChat(videoChatMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 35:
                try {
                    IMMessage recallMessage = (IMMessage) event.getObject();
                    recallMessage(recallMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 38:
                // This cast and those in cases 39, 41 and 42 have no local try, so a payload of
                // the wrong type, or a null Integer being unboxed, throws out of this handler.
                int chat_id_agents = (Integer) event.getObject();
                getAllAgents(chat_id_agents);
                break;
            case 39:
                JSONObject message = (JSONObject) event.getObject();
                inviteAgent(message);
                break;
            case 41:
                int message_id = (Integer) event.getObject();
                convertVoice2Text(message_id);
                break;
            case 42:
                int visitor_id = (Integer) event.getObject();
                createChat(visitor_id);
                break;
            case 34:
                try {
                    // Code 34 logs out without an acknowledgement, unlike code 19, which reports
                    // its result.
                    sendAgentLoginOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18://连接Socket
                sendBindSocket();
                break;
            case 25:
                try {
                    JSONObject video = (JSONObject) event.getObject();
                    int chatId_v = video.getIntValue("chat_id");
                    String token_ = video.getString("token");
                    IMMessage video_message = (IMMessage) video.get("data");
                    // The video message is inserted here because sendUploadMessageWithToken does
                    // not insert; the row id becomes both the message id and the tag later used to
                    // update or fail that row.
                    long message_id_v = KF5SQLManager.insertMessage(getBaseContext(), null, video_message);
                    video_message.setId(message_id_v);
                    sendUploadMessageWithToken(chatId_v, token_, video_message, message_id_v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 26:
                setAgentStatus((String) event.getObject());
                break;
            case 27:
                getAgentStatus();
                break;
            case 29:
                // Code 29 closes the socket while the service stays bound; a later code 18 builds
                // a new one.
                offConnect();
                break;
            default:
                break;
        }
    }


    /**
     * Starting a chat takes two requests: the first, built from the visitor id, returns data whose
     * type and visitor_id build the create-chat request, emitted from inside the first
     * acknowledgement. Results go to the history detail screen: 3 for no network or no connected
     * socket, 5 with a message for any failure, 6 for success.
     */
    private void createChat(int visitor_id) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String visitor_params = SocketParameters.getChatInfoParams(visitor_id);
                LogUtils.printf("创建对话之获取对话信息参数： " + visitor_params);
                // Acknowledgements in this class share one shape: args[0] is non-null on error,
                // otherwise args[1] holds the reply.
                socket.emit("message", visitor_params, (Ack) (args) -> {
                    if (args[0] != null) {
                        LogUtils.printf("创建对话之获取对话信息失败" + args[0].toString());
                        EventBus.getDefault().post(new HistoryChatDetailEventModel(5, "发起对话失败！"));
                    } else {
                        LogUtils.printf("创建对话之获取对话信息成功" + args[1].toString());
                        try {
                            JSONObject object = JSON.parseObject(args[1].toString());
                            JSONObject dataObject = EntityBuilder.safeObject(object, "data");
                            String type = EntityBuilder.safeGet(dataObject, "type");
                            String create_chat_params = SocketParameters.getCreateChatParams(EntityBuilder.safeInt(dataObject, "visitor_id"), type);
                            socket.emit("message", create_chat_params, (Ack) (args1) -> {
                                // The error text is taken from message, then msg, and a fixed text
                                // is used when both are missing or empty.
                                if (args1[0] != null) {
                                    LogUtils.printf("创建对话之创建对话失败" + args1[0].toString());
                                    JSONObject error_data = JSON.parseObject(args1[0].toString());
                                    String error_msg = "";
                                    if (error_data.containsKey("message")) {
                                        error_msg = error_data.getString("message");
                                    } else if (error_data.containsKey("msg")) {
                                        error_msg = error_data.getString("msg");
                                    }
                                    EventBus.getDefault().post(new HistoryChatDetailEventModel(5, TextUtils.isEmpty(error_msg) ? "发起对话失败！" : error_msg));
                                } else {
                                    LogUtils.printf("创建对话之创建对话成功" + args1[1].toString());
                                    EventBus.getDefault().post(new HistoryChatDetailEventModel(6, "发起对话成功！"));
                                }
                            });
                        } catch (Exception e) {
                            // Covers parsing the first reply and building the second request; the
                            // inner acknowledgement runs later on its own, so its parsing is
                            // outside this try.
                            e.printStackTrace();
                            EventBus.getDefault().post(new HistoryChatDetailEventModel(5, "数据解析失败！"));
                        }

                    }
                });
            } else {
                EventBus.getDefault().post(new HistoryChatDetailEventModel(3, "网络不可用,请检查网络!"));
            }
        } else {
            EventBus.getDefault().post(new HistoryChatDetailEventModel(3, "网络不可用,请检查网络!"));
        }
    }

    /**
     * Only submits the conversion; the converted text or a failure arrives later as a push handled
     * in messageListener. Offline, code 1 carries the bare message id; with no connected socket or
     * a refused request, code 2 carries a JSON with message_id and, when the server sent one, its
     * message.
     */
    private void convertVoice2Text(int messageId) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String message_param = SocketParameters.getVoice2TextParams(messageId);
                LogUtils.printf("语音转文字参数： " + message_param);
                socket.emit("message", message_param, (Ack) (args) -> {
                    if (args[0] != null) {
                        LogUtils.printf("语音转文字失败：" + args[0].toString());
                        JSONObject error_data = JSON.parseObject(args[0].toString());
                        String error_msg = "";
                        if (error_data.containsKey("message")) {
                            error_msg = error_data.getString("message");
                        } else if (error_data.containsKey("msg")) {
                            error_msg = error_data.getString("msg");
                        }
                        JSONObject data = new JSONObject();
                        data.put("message", error_msg);
                        data.put("message_id", messageId);
                        EventBus.getDefault().post(new MessageAdapterEventModel(2, data));
                    } else {
                        // Success is only logged because the actual result comes by push.
                        LogUtils.printf("语音转文字成功：" + args[1].toString());
                    }
                });
            } else {
                JSONObject data = new JSONObject();
                data.put("message_id", messageId);
                EventBus.getDefault().post(new MessageAdapterEventModel(2, data));
            }
        } else {
            EventBus.getDefault().post(new MessageAdapterEventModel(1, messageId));
        }
    }

    /**
     * Reports to the invite screen: 4 on success, 5 on refusal with the server text or when the
     * socket is not connected, 6 with no network.
     */
    private void inviteAgent(JSONObject data) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String agent_param = SocketParameters.getInviteAgentParams(data);
                LogUtils.printf("邀请客服之邀请客服参数： " + agent_param);
                socket.emit("message", agent_param, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("邀请客服之邀请客服失败：" + args[0].toString());
                            JSONObject error_data = JSON.parseObject(args[0].toString());
                            // Starts as null rather than empty, so a refusal without message or
                            // msg posts a null payload with code 5.
                            String error_msg = null;
                            if (error_data.containsKey("message")) {
                                error_msg = error_data.getString("message");
                            } else if (error_data.containsKey("msg")) {
                                error_msg = error_data.getString("msg");
                            }
                            EventBus.getDefault().post(new InviteAgentEventModel(5, error_msg));
                        } else {
                            LogUtils.printf("邀请客服之邀请客服成功：" + args[1].toString());
                            EventBus.getDefault().post(new InviteAgentEventModel(4, ""));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new InviteAgentEventModel(5, ""));
            }
        } else {
            EventBus.getDefault().post(new InviteAgentEventModel(6, ""));
        }
    }

    /**
     * Sends two independent requests, all agents and then the agents already in the chat; their
     * replies arrive separately as codes 1 and 2, and each failing one posts code 3, so the screen
     * can receive code 3 twice.
     */
    private void getAllAgents(int chatId) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String agent_param = SocketParameters.getAllAgentList();
                LogUtils.printf("邀请客服之所有客服列表： " + agent_param);
                socket.emit("message", agent_param, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("邀请客服之所有客服列表失败：" + args[0].toString());
                            EventBus.getDefault().post(new InviteAgentEventModel(3, ""));
                        } else {
                            LogUtils.printf("邀请客服之所有客服列表成功：" + args[1].toString());
                            EventBus.getDefault().post(new InviteAgentEventModel(1, args[1].toString()));
                        }
                    }
                });

                String in_chat_agent_param = SocketParameters.getAgentsByChatId(chatId);
                LogUtils.printf("邀请客服之已经进入对话的客服列表：" + in_chat_agent_param);
                socket.emit("message", in_chat_agent_param, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("邀请客服之已经进入对话的客服列表失败：" + args[0].toString());
                            EventBus.getDefault().post(new InviteAgentEventModel(3, ""));
                        } else {
                            LogUtils.printf("邀请客服之已经进入对话的客服列表成功：" + args[1].toString());
                            EventBus.getDefault().post(new InviteAgentEventModel(2, args[1].toString()));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new InviteAgentEventModel(3, ""));
            }
        } else {
            EventBus.getDefault().post(new InviteAgentEventModel(6, ""));
        }
    }

    /**
     * The message's send status is reset to 0 on every path. With no network both 9 and 16 are
     * posted; with no connected socket 15 is posted empty; a refusal posts 15 with the server
     * message; success marks the message recalled in memory and in the database, then posts 16.
     */
    private void recallMessage(IMMessage message) {
        if (Utils.isNetworkUable(getBaseContext())) {
            // The parameters are built and logged before the socket check, so they are logged even
            // when nothing is sent.
            String messageRecallParams = SocketParameters.getRecallMessageParams(message.getMessageId() + "");
            LogUtils.printf("撤回消息参数： " + messageRecallParams);
            if (socket != null && socket.connected()) {
                socket.emit("message", messageRecallParams, new Ack() {
                    @Override
                    public void call(Object... args) {
                        message.setSendStatus(0);
                        if (args[0] != null) {
                            LogUtils.printf("消息撤回失败：" + args[0].toString());
                            JSONObject object = JSON.parseObject(args[0].toString());
                            // getString yields null when the error has no message key, so code 15
                            // can carry null.
                            String errorMsg = object.getString("message");
                            EventBus.getDefault().post(new ChatEventModel(15, errorMsg));
                        } else {
                            LogUtils.printf("消息撤回成功：" + args[1].toString());
                            try {
                                message.setRecalledStatus(1);
                                KF5SQLManager.updateMessageRecalledByMessageId(getBaseContext(), message.getMessageId());
                                EventBus.getDefault().post(new ChatEventModel(16, ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                message.setSendStatus(0);
                EventBus.getDefault().post(new ChatEventModel(15, ""));
            }
        } else {
            message.setSendStatus(0);
            EventBus.getDefault().post(new ChatEventModel(9, ""));
            EventBus.getDefault().post(new ChatEventModel(16, ""));
        }
    }


    /**
     * Goes over HTTP rather than the socket yet still requires a connected socket; a dialog shows
     * while the request runs, and only an error reply produces visible feedback, as a toast with
     * the server's message.
     */
    private void startVideoChat(IMMessage message) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("chat_id", message.getChatId() + "");

        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                HttpAPI.getInstance(getApplicationContext()).startVideoChat(new HttpSubscriber(getApplicationContext(), new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(String data, boolean isFromCache) {
                        JSONObject object = JSONObject.parseObject(data);
                        if (object.containsKey("error")) {
                            ToastUtil.showToast(getApplicationContext(), object.getString("message"));
                        }
                    }
                }, HttpSubscriber.HttpRequestType.requestTypeWithDialog("正在发送视频请求")), params);
            } else {
                ToastUtil.showToast(getApplicationContext(), "连接已断开");
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), "网络不可用，请检查网络");
        }
    }

    /**
     * Ticket results go to the chat-more screen: 6 with the reply text on success, 7 on refusal or
     * no connected socket, 4 with no network.
     */
    private void createTicket(String ticketInfo) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String ticketParams = SocketParameters.getCreateTicketParams(ticketInfo);
                socket.emit("message", ticketParams, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("创建工单失败：" + args[0].toString());
                            EventBus.getDefault().post(new ChatMoreEventModel(7, ""));
                        } else {
                            LogUtils.printf("创建工单成功：" + args[1].toString());
                            EventBus.getDefault().post(new ChatMoreEventModel(6, args[1].toString()));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new ChatMoreEventModel(7, ""));
            }
        } else {
            EventBus.getDefault().post(new ChatMoreEventModel(4, ""));
        }
    }

    /**
     * Sends parameters the caller built already. On success the chat list is refreshed silently
     * before code 5 reaches the chat-more screen; 3 marks failure or no connected socket, 4 no
     * network.
     */
    private void endChatByChatId(String chatParams) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                socket.emit("message", chatParams, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("结束当前会话失败：" + args[0].toString());
                            EventBus.getDefault().post(new ChatMoreEventModel(3, ""));
                        } else {
                            LogUtils.printf("结束当前会话成功：" + args[1].toString());
                            sendGetChatListRequest(false);
                            EventBus.getDefault().post(new ChatMoreEventModel(5, ""));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new ChatMoreEventModel(3, ""));
            }
        } else {
            EventBus.getDefault().post(new ChatMoreEventModel(4, ""));
        }
    }

    /**
     * Checks neither the network nor socket.connected(); both outcomes are posted as
     * ChatEventModel 2 with the raw error or reply text, so the receiver tells them apart by
     * content, and a null socket posts nothing.
     */
    private void getChatInfoByChatId(String chatParams) {
        if (socket != null) {
            socket.emit("message", chatParams, new Ack() {
                @Override
                public void call(Object... args) {
                    if (args[0] != null) {
                        LogUtils.printf("获取当前会话信息失败" + args[0].toString());
                        EventBus.getDefault().post(new ChatEventModel(2, args[0].toString()));
                    } else {
                        LogUtils.printf("获取当前会话信息成功" + args[1].toString());
                        EventBus.getDefault().post(new ChatEventModel(2, args[1].toString()));
                    }
                }
            });
        }
    }

    /**
     * Public so bound clients can call it directly as well as through code 20. The reply's
     * data.agent object is built into an agent and posted as MainActivityEventModel 3; 4 marks
     * refusal or no connected socket, 5 no network, and a parse failure posts nothing.
     */
    public void getAgentInfoByAgentId(int agent_id) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                final String maxRequestJson = SocketParameters.getAgentInfoParams(agent_id);
                socket.emit("message", maxRequestJson, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("最大接入数量错误返回值：" + args[0].toString());
                            EventBus.getDefault().post(new MainActivityEventModel(4, ""));
                        } else {
                            LogUtils.printf("最大接入数量正确返回值：" + args[1].toString());
                            try {
                                JSONObject object = JSONObject.parseObject(args[1].toString()).getJSONObject("data").getJSONObject("agent");
                                EventBus.getDefault().post(new MainActivityEventModel(3,ChatEntityBuilder.buildAgent(object)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            } else {
                EventBus.getDefault().post(new MainActivityEventModel(4, ""));
            }
        } else {
            EventBus.getDefault().post(new MainActivityEventModel(5, ""));
        }
    }

    /**
     * Stores the message first so the screen can show it while the request is in flight; the row
     * id kept as tag lets the acknowledgement overwrite that same row with the server's version or
     * mark it failed. A null socket returns before the insert, so then nothing is stored.
     */
    private void sendTextMessage(int chat_id, IMMessage message) {
        if (message == null) {
            return;
        }
        if (socket == null) {
            return;
        }
        final long tag = KF5SQLManager.insertMessage(getBaseContext(), null, message);
        message.setId(tag);
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String params = SocketParameters.getSendTextMessageParams(chat_id, message.getMessage());
                LogUtils.printf("文本消息发送参数" + params);
                socket.emit("message", params, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("发送消息失败：" + args[0].toString());
                            try {
                                dealMessageSendFailure(message, tag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.printf("发送消息成功：" + args[1].toString());
                            try {
                                JSONObject object = JSONObject.parseObject(args[1].toString());
                                // updateIMMessage merges the reply's data into the local message
                                // before the row is rewritten; code 1 makes the chat screen
                                // reload.
                                IMMessage msg = ChatEntityBuilder.updateIMMessage(message, object.getJSONObject("data"));
                                KF5SQLManager.updateMessageByID(getBaseContext(), tag, msg);
                                EventBus.getDefault().post(new ChatEventModel(1, ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } else {
                dealMessageSendFailure(message, tag);
            }
        } else {
            dealMessageSendFailure(message, tag);
        }
    }

    /**
     * Fetches a chat's messages after last_message_id, inserts each one returned, and posts one
     * ChatListFragmentEventModel 13 per successful reply so the list knows stored messages
     * changed. Refusals are only logged, and with no network or no connected socket nothing
     * happens.
     */
    private void synchronizationNewMessage(int chat_id, int last_message_id, int limit) {
        String param = SocketParameters.getNewMessage(chat_id, last_message_id, limit);
        LogUtils.printf("同步消息参数" + param);
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                socket.emit("message", param, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("同步新消息的状态返回值：" + args[0].toString());
                        } else {
                            LogUtils.printf("同步新消息的状态返回值：" + args[1].toString());
                            try {
                                JSONObject object = JSONObject.parseObject(args[1].toString());
                                JSONObject value = object.getJSONObject("data");
                                List<IMMessage> messageList = ChatEntityBuilder.buildImMessageList(value);
                                if (messageList != null) {
                                    for (int i = 0, size = messageList.size(); i < size; i++) {
                                        IMMessage m = messageList.get(i);
                                        KF5SQLManager.insertMessage(getBaseContext(), null, m);
                                    }
                                }
                                EventBus.getDefault().post(new ChatListFragmentEventModel(13, ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The reply's data is parsed as a message list and handed to the chat screen as code 17; this
     * method writes nothing to the database.
     */
    private void synchronizationRecalledMessages(int chat_id) {
        String param = SocketParameters.getRecallMessageListParams(chat_id);
        LogUtils.printf("撤回消息列表参数" + param);
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                socket.emit("message", param, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("获取撤回消息列表返回值失败：" + args[0].toString());
                        } else {
                            LogUtils.printf("获取撤回消息列表返回值成功：" + args[1].toString());
                            try {
                                JSONObject object = JSON.parseObject(args[1].toString());
                                List<IMMessage> imMessages = ChatEntityBuilder.buildImMessageList(object.getJSONObject("data"));
                                EventBus.getDefault().post(new ChatEventModel(17, imMessages));
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.printf("撤回消息列表逻辑异常", e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Voice messages take two steps: the local audio file is uploaded over HTTP, then the token
     * from the upload reply is sent over the socket by sendVoiceMessageWithToken with the same row
     * tag. A reply with neither data nor error leaves the stored message in its initial status.
     */
    private void sendVoiceMessage(int chat_id, IMMessage message) {
        LogUtils.printf("音频消息");
        if (message == null) {
            return;
        }
        final long tag = KF5SQLManager.insertMessage(getBaseContext(), null, message);
        message.setId(tag);
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                Upload audio = message.getUpload();
                File audioFile = new File(audio.getLocalPath());
                LogUtils.printf("音频文件路径" + audioFile.getAbsolutePath());
                HttpAPI.getInstance(getApplicationContext()).uploadChatAttachment(new HttpSubscriber(getApplicationContext(), new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(String data, boolean isFromCache) {
                        JSONObject object = JSONObject.parseObject(data);
                        if (object.containsKey("data")) {
                            String token = object.getJSONObject("data").getString("token");
                            sendVoiceMessageWithToken(chat_id, token, message, tag);
                        } else if (object.containsKey("error")) {
                            dealMessageSendFailure(message, tag);
                        }
                    }
                }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), getApplicationContext(), audioFile);
            } else {
                dealMessageSendFailure(message, tag);
            }
        } else {
            dealMessageSendFailure(message, tag);
        }
    }

    /**
     * Same upload-then-send flow as voice, except that the upload reply's url is stored on the
     * message's Upload before sendUploadMessageWithToken runs, and the source file may be deleted.
     */
    private void sendImageMessage(final int chat_id, String path, final IMMessage message, final boolean deleteOriginFile) {
        if (message == null) {
            return;
        }
        final long tag = KF5SQLManager.insertMessage(getBaseContext(), null, message);
        message.setId(tag);
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                final File file = new File(path);
                HttpAPI.getInstance(getApplicationContext()).uploadChatAttachment(new HttpSubscriber(getApplicationContext(), new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(String data, boolean isFromCache) {
                        // Deletion happens as soon as any upload reply arrives, before it is
                        // checked, so with deleteOriginFile set the file is removed whether or not
                        // the upload succeeded.
                        if (deleteOriginFile) {
                            file.delete();
                        }
                        JSONObject object = JSONObject.parseObject(data);
                        if (object.containsKey("data")) {
                            Upload upload = message.getUpload();
                            JSONObject v = object.getJSONObject("data");
                            upload.setUrl(v.getString("url"));
                            String token = v.getString("token");
                            sendUploadMessageWithToken(chat_id, token, message, tag);
                        } else if (object.containsKey("error")) {
                            dealMessageSendFailure(message, tag);
                        }
                    }
                }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), getApplicationContext(), file);
            } else {
                dealMessageSendFailure(message, tag);
            }
        } else {
            dealMessageSendFailure(message, tag);
        }
    }

    /**
     * Shared by image and video sends: the token from an earlier upload is sent with the chat id,
     * and the row identified by tag is updated or marked failed. It does not insert the message,
     * so callers insert it first.
     */
    private void sendUploadMessageWithToken(int chat_id, String token, final IMMessage message, final long tag) {
        String param = SocketParameters.getSendUploadFileMessageParams(chat_id, token);
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                socket.emit("message", param, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            try {
                                LogUtils.printf("发送图片消息失败：" + args[0].toString());
                                dealMessageSendFailure(message, tag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                LogUtils.printf("发送图片消息成功：" + args[1].toString());
                                JSONObject object = JSONObject.parseObject(args[1].toString());
                                JSONObject jsonObject = object.getJSONObject("data");
                                IMMessage msg = ChatEntityBuilder.updateIMMessage(message, jsonObject);
                                KF5SQLManager.updateMessageByID(getBaseContext(), tag, msg);
                                EventBus.getDefault().post(new ChatEventModel(1, ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                dealMessageSendFailure(message, tag);
            }
        } else {
            dealMessageSendFailure(message, tag);
        }
    }

    /**
     * Sends the same request as sendUploadMessageWithToken for voice messages; only the logging
     * differs.
     */
    private void sendVoiceMessageWithToken(int chat_id, String token, final IMMessage message, final long tag) {
        String param = SocketParameters.getSendUploadFileMessageParams(chat_id, token);
        LogUtils.printf("音频消息参数：" + param);
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                socket.emit("message", param, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            try {
                                dealMessageSendFailure(message, tag);
                                LogUtils.printf("发送音频文件失败" + args[0].toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JSONObject object = JSONObject.parseObject(args[1].toString());
                                LogUtils.printf("发送音频文件成功" + object.toString());
                                JSONObject jsonObject = object.getJSONObject("data");
                                IMMessage message1 = ChatEntityBuilder.updateIMMessage(message, jsonObject);
                                KF5SQLManager.updateMessageByID(getBaseContext(), tag, message1);
                                EventBus.getDefault().post(new ChatEventModel(1, ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                dealMessageSendFailure(message, tag);
            }
        } else {
            dealMessageSendFailure(message, tag);
        }
    }

    /**
     * Marks the message failed with send status -1, rewrites its row and makes the chat screen
     * reload; the send methods route their failures here.
     */
    private void dealMessageSendFailure(IMMessage message, long tag) {
        message.setSendStatus(-1);
        KF5SQLManager.updateMessageByID(getBaseContext(), tag, message);
        EventBus.getDefault().post(new ChatEventModel(1, ""));
    }


    /**
     * Quick replies: 0 with the reply text, 2 on refusal or no connected socket, 1 with no
     * network.
     */
    private void getShortListData() {
        if (Utils.isNetworkUable(getBaseContext())) {
            final String shortListParam = SocketParameters.getShortCutListParams();
            if (socket != null && socket.connected()) {
                socket.emit("message", shortListParam, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("获取快捷回复失败：" + args[0].toString());
                            EventBus.getDefault().post(new QuickReplyEventModel(2, ""));
                        } else {
                            LogUtils.printf("获取快捷回复正常：" + args[1].toString());
                            EventBus.getDefault().post(new QuickReplyEventModel(0, args[1].toString()));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new QuickReplyEventModel(2, ""));
            }
        } else {
            EventBus.getDefault().post(new QuickReplyEventModel(1, ""));
        }
    }

    /**
     * The raw reply reaches the screen as code 0; the failure codes are the ones named in the
     * comments below.
     */
    private void getHistoryChatListAboutHimData(int start_time, int end_time, int page_index, int limit, int visitor_id) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                final String historyListAboutHimParam = SocketParameters.getHistoryChatListAboutHimParams(start_time, end_time, page_index, limit, visitor_id);
                socket.emit("message", historyListAboutHimParam, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("获取关于TA的历史对话的返回值失败：" + args[0].toString());
                            //获取失败
                            EventBus.getDefault().post(new HistoryChatAboutHimEventModel(3, ""));
                        } else {
                            LogUtils.printf("获取关于TA的历史对话返回值正常：" + args[1].toString());
                            EventBus.getDefault().post(new HistoryChatAboutHimEventModel(0, args[1].toString()));
                        }
                    }
                });
            } else {
                //获取失败
                EventBus.getDefault().post(new HistoryChatAboutHimEventModel(3, ""));
            }
        } else {
            //无网络
            EventBus.getDefault().post(new HistoryChatAboutHimEventModel(2, ""));
        }
    }

    /**
     * Results go to the chat list: 2 means offline done, 7 failure, 5 no network. When isConnect
     * is already false nothing is sent and code 2 is posted with an empty string instead of true,
     * which lets the receiver tell a local-only logout from a server-confirmed one.
     */
    private void sendAgentLoginOut(boolean isLogBack) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (isConnect) {
                if (socket != null && socket.connected()) {
                    final String agentLoginOut = SocketParameters.getAgentLoginOutParams(isLogBack);
                    socket.emit("message", agentLoginOut, new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (args[0] != null) {
                                LogUtils.printf("客服离线失败：" + args[0].toString());
                                EventBus.getDefault().post(new ChatListFragmentEventModel(7, true));
                            } else {
                                LogUtils.printf("客服离线成功：" + args[1].toString());
                                EventBus.getDefault().post(new ChatListFragmentEventModel(2, true));
                            }
                        }
                    });
                } else {
                    EventBus.getDefault().post(new ChatListFragmentEventModel(7, true));
                }
            } else {
                EventBus.getDefault().post(new ChatListFragmentEventModel(2, ""));
            }
        } else {
            //无网络
            EventBus.getDefault().post(new ChatListFragmentEventModel(5, true));
        }
    }

    /**
     * Code 34's variant requests no acknowledgement and posts nothing on any path.
     */
    private void sendAgentLoginOut() {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (isConnect) {
                if (socket != null && socket.connected()) {
                    final String agentLoginOut = SocketParameters.getAgentLoginOutParams();
                    LogUtils.printf("离线参数：" + agentLoginOut);
                    socket.emit("message", agentLoginOut, null);
                }
            }
        }
    }

    /**
     * Builds a fresh socket each time it is called (createSocket closes the previous one).
     */
    public void sendBindSocket() {
        // Without network no socket is built and the list screen gets code 5.
        if (Utils.isNetworkUable(getBaseContext())) {
            createSocket();
        } else {
            //无网络
            EventBus.getDefault().post(new ChatListFragmentEventModel(5, ""));
        }

    }

    /**
     * Success posts nothing directly; the silent list refresh that follows delivers the updated
     * list. Failure or no connected socket posts 6, no network 5.
     */
    private void sendEndChatByChatId(int chat_id) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String params = SocketParameters.getEndChatParams(chat_id);
                socket.emit("message", params, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("结束当前会话失败：" + args[0].toString());
                            EventBus.getDefault().post(new ChatListFragmentEventModel(6, ""));
                        } else {
                            LogUtils.printf("结束当前会话成功：" + args[1].toString());
                            sendGetChatListRequest(false);
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new ChatListFragmentEventModel(6, ""));
            }
        } else {
            //无网络
            EventBus.getDefault().post(new ChatListFragmentEventModel(5, ""));
        }
    }

    /**
     * Reports like sendEndChatByChatId but sends the close parameters.
     */
    private void sendCloseChatByChatId(final int chat_id) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String params = SocketParameters.getCloseChatParams(chat_id);
                socket.emit("message", params, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("关闭当前会话失败：" + args[0].toString());
                            EventBus.getDefault().post(new ChatListFragmentEventModel(6, ""));
                        } else {
                            LogUtils.printf("关闭当前会话成功：" + args[1].toString());
                            sendGetChatListRequest(false);
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new ChatListFragmentEventModel(6, ""));
            }

        } else {
            //无网络
            EventBus.getDefault().post(new ChatListFragmentEventModel(5, ""));
        }
    }

    /**
     * Online agents for transfer: 0 with the reply, 1 on refusal or no connected socket, 2 with no
     * network.
     */
    private void getOnlineAgentData() {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                final String onlineAgentParam = SocketParameters.getOnlineAgentParams();
                socket.emit("message", onlineAgentParam, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("获取在线客服失败：" + args[0].toString());
                            EventBus.getDefault().post(new AgentTransferEventModel(1, ""));
                        } else {
                            LogUtils.printf("获取在线客服成功：" + args[1].toString());
                            EventBus.getDefault().post(new AgentTransferEventModel(0, args[1].toString()));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new AgentTransferEventModel(1, ""));
            }
        } else {
            EventBus.getDefault().post(new AgentTransferEventModel(2, ""));
        }
    }

    /**
     * Transfer result: 4 on success, 3 on refusal or no connected socket, 2 with no network.
     */
    private void sendAgentTransfer(int chat_id, final int agent_id) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String transferParams = SocketParameters.getChatTransitionParams(chat_id, agent_id);
                socket.emit("message", transferParams, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("客服转接失败：" + args[0].toString());
                            EventBus.getDefault().post(new AgentTransferEventModel(3, ""));
                        } else {
                            LogUtils.printf("客服转接成功：" + args[1].toString());
                            EventBus.getDefault().post(new AgentTransferEventModel(4, ""));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new AgentTransferEventModel(3, ""));
            }
        } else {
            EventBus.getDefault().post(new AgentTransferEventModel(2, ""));
        }
    }

    /**
     * Reuses the new-message request with current_message_id as the starting point; the raw reply
     * goes to the history detail screen as code 1.
     */
    private void getChatHistoryDetail(int chat_id, int current_message_id, int limit) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String params = SocketParameters.getNewMessage(chat_id, current_message_id, limit);
                socket.emit("message", params, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("获取历史对话详情失败：" + args[0].toString());
                            EventBus.getDefault().post(new HistoryChatDetailEventModel(4, ""));
                        } else {
                            LogUtils.printf("获取历史对话详情成功：" + args[1].toString());
                            EventBus.getDefault().post(new HistoryChatDetailEventModel(1, args[1].toString()));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new HistoryChatDetailEventModel(4, ""));
            }
        } else {
            EventBus.getDefault().post(new HistoryChatDetailEventModel(3, ""));
        }
    }

    /**
     * Asks the server to start a rating for the chat; success posts nothing, while refusal or no
     * connected socket posts 10 and no network posts 9.
     */
    private void sendChatRating(int chat_id) {
        if (Utils.isNetworkUable(getBaseContext())) {
            final String rateParam = SocketParameters.getChatRatingParams(chat_id);
            if (socket != null && socket.connected()) {
                socket.emit("message", rateParam, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("发起满意度评价失败：" + args[0].toString());
                            EventBus.getDefault().post(new ChatEventModel(10, ""));
                        } else {
                            LogUtils.printf("发起满意度评价成功：" + args[1].toString());
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new ChatEventModel(10, ""));
            }
        } else {
            //无网络,提示消息到页面
            EventBus.getDefault().post(new ChatEventModel(9, ""));
        }
    }

    /**
     * start_time is attached to every result, which lets the screen match a reply to the page it
     * asked for; the int fields from case 37 widen to long here.
     */
    private void getCommonHistoryMessage(long start_time, long end_time, int page_index, int limit) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String params = SocketParameters.getHistoryMessageParams(start_time, end_time, page_index, limit);
                LogUtils.printf("历史对话参数" + params + "===" + Utils.getAllTime(start_time) + "=====" + Utils.getAllTime(end_time));
                socket.emit("message", params, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("历史对话失败：" + args[0].toString());
                            EventBus.getDefault().post(new CommonHistoryChatEventModel(2, "", start_time));
                        } else {
                            LogUtils.printf("历史对话成功：" + args[1].toString());
                            EventBus.getDefault().post(new CommonHistoryChatEventModel(0, args[1].toString(), start_time));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new CommonHistoryChatEventModel(2, "", start_time));
            }
        } else {
            EventBus.getDefault().post(new CommonHistoryChatEventModel(1, "", start_time));
        }
    }

    /**
     * Sends the same request as getCommonHistoryMessage but reports to the custom history screen
     * and does not echo start_time.
     */
    private void getHistoryMessageUserCustom(long start_time, long end_time, int page_index, int limit) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String params = SocketParameters.getHistoryMessageParams(start_time, end_time, page_index, limit);
                LogUtils.printf("自定义历史对话参数" + params + "===" + Utils.getAllTime(start_time) + "=====" + Utils.getAllTime(end_time));
                socket.emit("message", params, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("自定义历史对话获取失败：" + args[0].toString());
                            EventBus.getDefault().post(new HistoryUserCustomEventModel(2, ""));
                        } else {
                            LogUtils.printf("自定义历史对话获取成功：" + args[1].toString());
                            EventBus.getDefault().post(new HistoryUserCustomEventModel(0, args[1].toString()));
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new HistoryUserCustomEventModel(2, ""));
            }
        } else {
            EventBus.getDefault().post(new HistoryUserCustomEventModel(1, ""));
        }
    }

    private void releaseDataBase() {
        KF5SQLManager.releaseDB(getBaseContext());
    }

    /**
     * Only failure is reported, as 6, with 5 for no network; a successful change posts nothing.
     */
    private void sendSetMaxServeRequest(final int maxServeCount) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                final String maxRequestJson = SocketParameters.getSetMaxServerParams(maxServeCount);
                socket.emit("message", maxRequestJson, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("设置最大接待人数失败" + args[0].toString());
                            EventBus.getDefault().post(new MainActivityEventModel(6, ""));
                        } else {
                            LogUtils.printf("设置最大接待人数正常" + args[1].toString());
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new MainActivityEventModel(6, ""));
            }

        } else {
            EventBus.getDefault().post(new MainActivityEventModel(5, ""));
        }
    }


    /**
     * Re-parses the raw push and stores visitors, then chats, then messages; the message list is
     * built without checking for a messages key, and a null list is skipped. An exception here
     * propagates to messageListener's catch.
     */
    private void insertMessageToDB(String results) {
        JSONObject value = JSONObject.parseObject(results).getJSONObject("value");
        if (value.containsKey("visitors")) {
            List<Visitor> visitorList = ChatEntityBuilder.buildVisitorList(value);
            if (visitorList != null) {
                for (int i = 0, size = visitorList.size(); i < size; i++) {
                    KF5SQLManager.insertVisitor(getBaseContext(), null, visitorList.get(i));
                }
            }
        }
        if (value.containsKey("chats")) {
            List<IMChat> chatList = ChatEntityBuilder.buildImChatList(value);
            if (chatList != null) {
                for (int i = 0, size = chatList.size(); i < size; i++) {
                    KF5SQLManager.insertIMChat(getBaseContext(), null, chatList.get(i));
                }
            }
        }
        List<IMMessage> messageList = ChatEntityBuilder.buildImMessageList(value);
        if (messageList != null) {
            for (int i = 0, size = messageList.size(); i < size; i++) {
                IMMessage m = messageList.get(i);
                KF5SQLManager.insertMessage(getBaseContext(), null, m);
            }
        }

    }

    /**
     * On success the requested status is posted as 10, the same code an agent_status push uses,
     * and the chat list is refreshed with failures reported; 9 marks refusal or no connected
     * socket, 5 no network.
     */
    private void setAgentStatus(String status) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                final String setStatusJson = SocketParameters.getSetAgentStatusParams(status);
                socket.emit("message", setStatusJson, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("设置客服状态失败" + args[0].toString());
                            EventBus.getDefault().post(new ChatListFragmentEventModel(9, ""));
                        } else {
                            LogUtils.printf("设置客服状态成功" + args[1].toString());
                            EventBus.getDefault().post(new ChatListFragmentEventModel(10, status));
                            sendGetChatListRequest(true);
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new ChatListFragmentEventModel(9, ""));
            }

        } else {
            EventBus.getDefault().post(new ChatListFragmentEventModel(5, ""));
        }
    }

    /**
     * Posts the server's agent_status as 11 and then refreshes the list with failures reported; 12
     * marks refusal or no connected socket.
     */
    private void getAgentStatus() {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                String json = SocketParameters.getAgentStatusParams();
                socket.emit("message", json, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("获取客服状态失败" + args[0].toString());
                            EventBus.getDefault().post(new ChatListFragmentEventModel(12, ""));
                        } else {
                            LogUtils.printf("获取客服状态成功" + args[1].toString());
                            try {
                                JSONObject object = JSONObject.parseObject(args[1].toString());
                                String agentStatus = object.getJSONObject("data").getString("agent_status");
                                EventBus.getDefault().post(new ChatListFragmentEventModel(11, agentStatus));
                                sendGetChatListRequest(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new ChatListFragmentEventModel(12, ""));
            }

        } else {
            EventBus.getDefault().post(new ChatListFragmentEventModel(5, ""));
        }
    }

    /**
     * is_pull_new decides whether failures reach the list screen (4 for refusal or no connected
     * socket, 5 for no network); push-driven refreshes pass false and fail silently. On success
     * the active chats are stored, new messages are synchronized for each, and code 0 carries the
     * list.
     */
    private void sendGetChatListRequest(final boolean is_pull_new) {
        if (Utils.isNetworkUable(getBaseContext())) {
            if (socket != null && socket.connected()) {
                socket.emit("message", SocketParameters.getChatListParams(), new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null) {
                            LogUtils.printf("获取会话列表错误" + args[0].toString());
                            if (is_pull_new) {
                                EventBus.getDefault().post(new ChatListFragmentEventModel(4, ""));
                            }
                        } else {
                            LogUtils.printf("获取会话列表正常" + args[1].toString());
                            try {
                                String result = args[1].toString();
                                JSONObject object = JSONObject.parseObject(result);
                                List<ChatActive> chatActives = ChatEntityBuilder.buildChatActives(object.getJSONObject("data"));
                                KF5SQLManager.insertChatActiveList(getBaseContext(), chatActives);
                                //同步新消息
                                if (chatActives != null) {
                                    for (int i = 0, size = chatActives.size(); i < size; i++) {
                                        ChatActive chatActive = chatActives.get(i);
                                        IMMessage message = chatActive.getMessage();
                                        if (message != null) {
                                            // A chat with a latest message gets its messages after
                                            // the newest stored id requested, and a positive prev
                                            // id is synchronized the same way; those replies
                                            // arrive separately as code 13 events.
                                            synchronizationNewMessage(message.getChatId(), KF5SQLManager.getLastMessageIdByChatId(getBaseContext(), message.getChatId()), 0);
                                        }
                                        IMChat imChat = chatActive.getImChat();
                                        if (imChat != null && imChat.getPrevId() > 0) {
                                            synchronizationNewMessage(imChat.getPrevId(), KF5SQLManager.getLastMessageIdByChatId(getBaseContext(), imChat.getPrevId()), 0);
                                        }
                                    }
                                }
                                EventBus.getDefault().post(new ChatListFragmentEventModel(0,chatActives));
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.printf("获取会话列表异常", e);
                            }
                        }
                    }
                });
            } else {
                if (is_pull_new) {
                    EventBus.getDefault().post(new ChatListFragmentEventModel(4, ""));
                }
            }
        } else {
            if (is_pull_new) {
                EventBus.getDefault().post(new ChatListFragmentEventModel(5, ""));
            }
        }
    }

    private void createSocket() {
        // A main screen opened again binds again: the previous socket is closed first, or it
        // would stay connected and every push would be handled twice.
        offConnect();
        try {
            // forceNew gives this socket its own Manager instead of one cached for the same URL,
            // and the listeners are attached before buildConnect so the connect event cannot be
            // missed. If IO.socket throws, the field still points at the previous, closed socket.
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.query = query;
            // The connection opens with websocket, the first entry, and polling is the other
            // transport allowed.
            opts.transports=new String[]{"websocket" , "polling"};
            socket = IO.socket(Preferences.getChatUrl(getApplicationContext()), opts);
            LogUtils.printf("SocketUrl"+Preferences.getChatUrl(getApplicationContext()));
            socket.on("connect", connectListener);
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", timeoutListener);
            socket.on("disconnect", disconnectListener);
            socket.on("error", errorListener);
            socket.on("message", messageListener);
            socket.on("reconnect", reconnectListener);
            socket.on("reconnect_attempt", reconnectAttemptListener);
            socket.on("reconnect_error", reconnectErrorListener);
            socket.on("reconnect_failed", reconnectFailedListener);
            socket.on("reconnecting", reconnectingListener);
            buildConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops a connected socket first, then starts a fresh attempt; after createSocket the socket
     * is new, so only the connect call takes effect there.
     */
    private void buildConnect() {
        try {
            if (socket.connected()) {
                socket.disconnect();
            }
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the same eleven listeners createSocket adds, so the two lists must stay in step;
     * because disconnectListener is detached before disconnect, closing here posts no code 6.
     * isConnect is cleared up front, and the field keeps the closed socket.
     */
    private void offConnect() {
        if (socket != null) {
            LogUtils.printf("断开连接");
            isConnect = false;
            socket.off("connect", connectListener);
            socket.off("connect_error", connectErrorListener);
            socket.off("connect_timeout", timeoutListener);
            socket.off("disconnect", disconnectListener);
            socket.off("error", errorListener);
            socket.off("message", messageListener);
            socket.off("reconnect", reconnectListener);
            socket.off("reconnect_attempt", reconnectAttemptListener);
            socket.off("reconnect_error", reconnectErrorListener);
            socket.off("reconnect_failed", reconnectFailedListener);
            socket.off("reconnecting", reconnectingListener);
            socket.disconnect();
        }
    }

    /**
     * True while the keyguard restricts input, which messageListener treats as a locked screen.
     */
    private boolean isLockWindow() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Walks the list from last to first, skipping null entries and messages whose role is agent,
     * and notifies for each remaining message whose type IMMessageUtils accepts; for a batch a, b,
     * c that all qualify, notifications are raised for c, then b, then a.
     */
    private void dealMessageList(List<IMMessage> imMessageList) {
        for (int i = imMessageList.size() - 1; i >= 0; i--) {
            IMMessage message = imMessageList.get(i);
            if (message == null) {
                continue;
            }
            String role = message.getRole();
            if (TextUtils.equals("agent", role)) {
                continue;
            }
            String type = message.getType();
            if (IMMessageUtils.showNewMessageNotification(type)) {
                showNitification(message);
            }
        }
    }

    /**
     * Builds one notification from the stored unread count: with 3 unread, a text "hi" from sender
     * S gives summary "[3条]hi" and content "S:hi", while with 1 unread the summary is "[1条]hi" and
     * the content stays empty. Images and AMR voice get fixed markers instead of text, and any
     * other upload type leaves both strings empty.
     */
    private void showNitification(IMMessage message) {
        if (message == null) {
            return;
        }
        String type = message.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // A new NotifyUtil is created per notification with the chat id; the field keeps only the
        // latest one, which is the one cancelAllNotification clears.
        notifyUtil = new NotifyUtil(getBaseContext(), message.getChatId());
        // The uptime-based request code differs between calls, so each PendingIntent is distinct
        // and FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's
        // intent; the long is truncated to int.
        int requestCode = (int) SystemClock.uptimeMillis();
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        String title = message.getName();
        String content = "";
        String summary = "";
        mapMessageNum.put(message.getChatId(), KF5SQLManager.getUnReadCountsByChatId(getBaseContext(), message.getChatId()));
        if (mapMessageNum.get(message.getChatId()) > 1) {
            if (IMMessageUtils.isTextMessage(type)) {
                summary = "[" + String.valueOf(mapMessageNum.get(message.getChatId())) + "条]" + message.getMessage();
                content = message.getName() + ":" + message.getMessage();
            } else {
                Upload upload = message.getUpload();
                if (Utils.isImage(upload.getType())) {
                    summary = "[" + String.valueOf(mapMessageNum.get(message.getChatId())) + "条][图片]";
                    content = message.getName() + ":[图片]";
                } else if (Utils.isAMR(upload.getType())) {
                    summary = "[" + String.valueOf(mapMessageNum.get(message.getChatId())) + "条][语音]";
                    content = message.getName() + ":[语音]";
                }
            }
        } else {
            if (IMMessageUtils.isTextMessage(type)) {
                summary = "[1条]" + message.getMessage();
            } else {
                Upload upload = message.getUpload();
                if (Utils.isImage(upload.getType())) {
                    summary = "[1条][图片]";
                    content = message.getName() + ":[图片]";
                } else if (Utils.isAMR(upload.getType())) {
                    summary = "[1条][语音]";
                    content = message.getName() + ":[语音]";
                }
            }
        }
        intent.putExtra("chat_id", message.getChatId());
        intent.putExtra("name", message.getName());
        // A service has no activity task of its own, so NEW_TASK is required to start an activity;
        // CLEAR_TASK also clears any existing task so MainActivity opens fresh with the chat_id
        // and name extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi = PendingIntent.getActivity(getBaseContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = R.mipmap.ic_launcher;
        notifyUtil.notify_normal_singline(pi, icon, content, title, summary, true, true, true, false);
        // The launcher badge grows by one for each notification raised.
        BadgerUtil.increaseBadgerNum(getApplicationContext());

    }

    /**
     * Does nothing before the first notification; afterwards it clears through the most recently
     * created NotifyUtil.
     */
    public void cancelAllNotification() {
        if (notifyUtil != null) {
            notifyUtil.clear();
        }
    }

    /**
     * Registered in onBind and removed in onDestroy; the receiver reconnects or disconnects the
     * socket as connectivity changes.
     */
    private void registerNetWorkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, intentFilter);
    }

    private void unregisterNetWorkReceiver() {
        unregisterReceiver(netWorkReceiver);
    }

    /**
     * Two flags turn repeated broadcasts into single transitions: from the initial
     * isConnectNetWork false and isUnConnectNetWork true, an available network sets both true and
     * calls connect once, a lost network sets both false and calls disconnect once, and a second
     * broadcast of the same state changes nothing. While socket is null only the flags move.
     */
    private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    if (!isUnConnectNetWork) {
                        isUnConnectNetWork = true;
                    }
                    if (!isConnectNetWork) {
                        isConnectNetWork = true;
                        if (socket != null) {
                            socket.connect();
                        }
                    }
                } else {
                    if (isUnConnectNetWork) {
                        isUnConnectNetWork = false;
                        if (socket != null) {
                            socket.disconnect();
                        }
                    }
                    if (isConnectNetWork) {
                        isConnectNetWork = false;
                    }
                }
            }
        }
    };

    /**
     * Declared after the receiver but read only when a broadcast arrives, after field
     * initialization has finished; with these starting values the first available broadcast
     * connects and the first lost one disconnects.
     */
    private boolean isConnectNetWork = false;
    private boolean isUnConnectNetWork = true;
}
