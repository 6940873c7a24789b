/*
 * Builds JSON request strings with fastjson. Each public static method fills a fresh JSONObject
 * whose path key names the operation. Most methods also add a data key holding a nested object of
 * arguments, and then the method serialises the result. The class keeps no state between calls, so
 * calls may come in any order. Only the text and upload message builders read outside state: they
 * ask the UserApplication singleton whether the chat id is private in order to pick the type
 * field. Several builders drop numeric arguments that are zero or negative, so the server gets no
 * key at all instead of a placeholder value.
 */
package com.kf5.chat.config;

import com.alibaba.fastjson.JSONObject;
import com.kf5.app.UserApplication;

public class SocketParameters {
    private static final String CHAT_MESSAGE = "chat.message";
    /**
     * Key written only by getAgentLoginOutParams(boolean), with the value 1 or 0.
     */
    private static final String WEBOFFLINE = "allOffline";

    private static final String LT = "lt";
    private static final String TOKEN = "token";
    private static final String DATA = "data";
    private static final String PATH = "path";
    private static final String LIMIT = "limit";
    private static final String CHAT_LIST = "chat.list";
    private static final String AGENT_LIVE = "agent.live";
    private static final String AGENT_IDS = "agent_ids";
    private static final String CHAT_CLOSE = "chat.close";
    private static final String PAGE_INDEX = "page_index";
    private static final String CHAT_ID = "chat_id";
    private static final String CURRENT_MESSAGE_ID = "current_message_id";
    private static final String CHAT_OLDMESSAGE = "chat.oldMessage";
    private static final String AGENT_ID = "agent_id";
    private static final String TO_AGENT_ID = "to_agent_id";
    private static final String CREATE_CHAT = "chat.create";
    private static final String END_TIME = "end_time";
    private static final String PHONE = "phone";
    private static final String EMAIL = "email";
    private static final String TYPE = "type";
    private static final String GT = "gt";
    private static final String MSG = "msg";
    private static final String CHAT_SENDTEXTMESSAGE = "chat.sendTextMessage";
    private static final String SHORTCUT_LIST = "shortcut.list";
    private static final String AGENT_GET = "agent.get";
    private static final String CHAT_HISTORY = "chat.history";
    private static final String START_TIME = "start_time";
    private static final String CHAT_TRANSITION = "chat.transition";
    private static final String CHAT_GET = "chat.get";
    private static final String CHAT_SENDUPLOADMESSAGE = "chat.sendUploadMessage";
    private static final String UPLOAD_ID = "upload_id";
    private static final String VISITOR_CHATS = "visitor.chats";
    private static final String VISITOR_ID = "visitor_id";
    private static final String AGENT_LOGOUT = "agent.logout";
    private static final String CHAT_NEWMESSAGE = "chat.newMessage";
    private static final String DISPLAY_NAME = "display_name";
    private static final String REMARK_NAME = "remark_name";
    private static final String VISITOR_UPDATE = "visitor.update";
    private static final String CHAT_END = "chat.end";
    private static final String CHAT_RATING = "chat.rating";
    private static final String AGENT_UPDATE = "agent.update";
    private static final String MAX_SERVE = "max_serve";
    private static final String STATUS = "status";
    private static final String AGENT_STATUS = "agent.status";
    private static final String AGENT_GETSTATUS = "agent.getStatus";
    private static final String AGENT_CREATE_TICKET = "agent.createTicket";
    private static final String CHAT_RECALL = "chat.recall";
    private static final String MESSAGE_ID = "message_id";
    private static final String RECALL_MESSAGE_LIST = "chat.getRecalled";
    private static final String GET_ALL_AGENT = "agent.onlineOrBusy";
    private static final String GET_AGENTS_BY_CHAT_ID = "chat.getAgents";
    private static final String INVITE_AGENT = "chat.cochat";

    /**
     * Produces path agent.update with data {max_serve: maxServer}. For example, 5 yields data
     * {max_serve: 5}; no range check is made, so 0 or negative values are sent as given.
     */
    public static String getSetMaxServerParams(int maxServer){
        JSONObject params = new JSONObject();
        params.put(PATH,AGENT_UPDATE);
        JSONObject data = new JSONObject();
        data.put(MAX_SERVE,maxServer);
        params.put(DATA,data);
        return params.toString();
    }
    /**
     * Path only, with no data key at all, unlike getAllAgentList, which sends an empty data
     * object.
     */
    public static String getChatListParams() {
        JSONObject params = new JSONObject();
        params.put(PATH, CHAT_LIST);
        return params.toJSONString();
    }

    /**
     * The id is put as given, so zero or negative ids are still sent; getNewMessage, by contrast,
     * drops them.
     */
    public static String getCloseChatParams(int id) {
        JSONObject params = new JSONObject();
        params.put(PATH, CHAT_CLOSE);
        JSONObject data = new JSONObject();
        data.put(CHAT_ID, id);
        params.put(DATA, data);
        return params.toString();
    }

    /**
     * @param chatId           需要获取消息的chat_id
     * @param currentMessageId 需要获取的消息id在1~currentMessageId的message，若小于0，为连接中的所有message
     * @param limit            获取消息条数，若小于0,获取所有的消息
     */
    public static String getChatMessageParams(int chatId, int currentMessageId, int limit) {
        JSONObject params = new JSONObject();
        params.put(PATH, CHAT_OLDMESSAGE);
        JSONObject data = new JSONObject();
        data.put(CHAT_ID, chatId);
        // Zero is left out as well as negatives. For example, (7, 0, 20) gives data {chat_id: 7,
        // limit: 20}, while (7, 25, -1) gives {chat_id: 7, current_message_id: 25}.
        if (currentMessageId > 0) {
            data.put(CURRENT_MESSAGE_ID, currentMessageId);
        }
        if (limit > 0) {
            data.put(LIMIT, limit);
        }
        params.put(DATA, data);
        return params.toString();
    }

    /**
     * 获取在线人员
     */
    public static String getOnlineAgentParams() {
        // Path agent.live only, with no data object.
        JSONObject params = new JSONObject();
        params.put(PATH, AGENT_LIVE);
        return params.toJSONString();
    }

    public static String getChatInfoParams(int chatId) {
        JSONObject params = new JSONObject();
        params.put(PATH, CHAT_GET);
        JSONObject data = new JSONObject();
        data.put(CHAT_ID, chatId);
        params.put(DATA, data);
        return params.toString();
    }

    /**
     * The type string is not checked; fastjson leaves out null values by default, so a null type
     * produces no type key in the output.
     */
    public static String getCreateChatParams(int visitorId, String type) {
        JSONObject params = new JSONObject();
        params.put(PATH, CREATE_CHAT);
        JSONObject data = new JSONObject();
        data.put(VISITOR_ID, visitorId);
        data.put(TYPE,type);
        params.put(DATA, data);
        return params.toString();
    }

    /**
     * The type value depends on shared application state. The same (chatId, msg) can give
     * agent.msg after UserApplication marks the chat private, and chat.msg before. The data holds
     * msg, chat_id and type.
     */
    public static String getSendTextMessageParams(int chatId,String msg){
        JSONObject params = new JSONObject();
        params.put(PATH,CHAT_SENDTEXTMESSAGE);
        JSONObject data = new JSONObject();
        data.put(MSG,msg);
        data.put(CHAT_ID, chatId);
        if (UserApplication.getInstance().containPrivateChatId(chatId)) {
            data.put(TYPE, ChatFiled.AGENT_MSG);
        } else {
            data.put(TYPE, ChatFiled.CHAT_MSG);
        }
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * Uses the same private-chat test as the text builder, yielding type agent.upload or
     * chat.upload alongside chat_id and the given token.
     */
    public static String getSendUploadFileMessageParams(int chatId,String token){
        JSONObject params = new JSONObject();
        params.put(PATH,CHAT_SENDUPLOADMESSAGE);
        JSONObject data = new JSONObject();
        data.put(CHAT_ID,chatId);
        data.put(TOKEN, token);
        if(UserApplication.getInstance().containPrivateChatId(chatId)){
            data.put(TYPE,ChatFiled.AGENT_UPLOAD);
        }else{
            data.put(TYPE,ChatFiled.CHAT_UPLOAD);
        }
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * 快捷回复列表
     */
    public static String getShortCutListParams(){
        // Path shortcut.list only, with no data object.
        JSONObject params = new JSONObject();
        params.put(PATH,SHORTCUT_LIST);
        return params.toJSONString();
    }

    /**
     * 获取个人信息
     */
    public static String getAgentInfoParams(int agentId){
        // Path agent.get with data {agent_id: agentId}.
        JSONObject params = new JSONObject();
        params.put(PATH,AGENT_GET);
        JSONObject data = new JSONObject();
        data.put(AGENT_ID,agentId);
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * 获取消息历史记录
     */
    public static String getHistoryMessageParams(long startTime, long endTime, int pageIndex, int limit){
        // All four values are always sent, even zero or negative ones, unlike
        // getHistoryChatListAboutHimParams, which drops non-positive values. The times here are
        // long, not int.
        JSONObject params = new JSONObject();
        params.put(PATH,CHAT_HISTORY);
        JSONObject data = new JSONObject();
        data.put(START_TIME,startTime);
        data.put(END_TIME,endTime);
        data.put(PAGE_INDEX,pageIndex);
        data.put(LIMIT,limit);
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * 转交会话
     */
    public static String getChatTransitionParams(int chatId,int agentId){
        // The target agent goes under to_agent_id, not agent_id. For example, (12, 3) yields data
        // {chat_id: 12, to_agent_id: 3}.
        JSONObject params = new JSONObject();
        params.put(PATH,CHAT_TRANSITION);
        JSONObject data = new JSONObject();
        data.put(CHAT_ID,chatId);
        data.put(TO_AGENT_ID,agentId);
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * 接待结束后的评价
     */
    public static String getChatRatingParams(int chatId){
        // Path chat.rating with data {chat_id: chatId}.
        JSONObject params = new JSONObject();
        params.put(PATH,CHAT_RATING);
        JSONObject data = new JSONObject();
        data.put(CHAT_ID,chatId);
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * 获取访客所有chat_list
     */
    public static String getVisitorChatsParams(int visitorId){
        // Path visitor.chats with data {visitor_id: visitorId}.
        JSONObject params = new JSONObject();
        params.put(PATH,VISITOR_CHATS);
        JSONObject data = new JSONObject();
        data.put(VISITOR_ID,visitorId);
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * @param allOffline 0:客服不下线, 1:客服下线
     */
    public static String getAgentLoginOutParams(boolean allOffline) {
        // The allOffline key is always present: true writes 1 and false writes 0. The no-argument
        // overload differs because it sends no such key.
        JSONObject params = new JSONObject();
        params.put(PATH, AGENT_LOGOUT);
        JSONObject data = new JSONObject();
        if (allOffline) {
            data.put(WEBOFFLINE, 1);
        } else {
            data.put(WEBOFFLINE, 0);
        }
        params.put(DATA, data);
        return params.toJSONString();
    }

    /**
     * Sends an empty data object, so the request carries no allOffline value. This is not the same
     * request as getAgentLoginOutParams(false).
     */
    public static String getAgentLoginOutParams() {
        JSONObject params = new JSONObject();
        params.put(PATH, AGENT_LOGOUT);
        JSONObject data = new JSONObject();
        params.put(DATA, data);
        return params.toString();
    }

    /**
     * Each argument is dropped when it is not above zero, so (0, 0, 0) gives path chat.newMessage
     * with an empty data object. Unlike getChatMessageParams, even chat_id is optional here.
     */
    public static String getNewMessage(int chatId,int currentMessageId,int limit){
        JSONObject params = new JSONObject();
        params.put(PATH,CHAT_NEWMESSAGE);
        JSONObject data = new JSONObject();
        if(chatId>0){
            data.put(CHAT_ID,chatId);
        }
        if(currentMessageId>0){
            data.put(CURRENT_MESSAGE_ID,currentMessageId);
        }
        if(limit>0){
            data.put(LIMIT,limit);
        }
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * 结束会话
     */
    public static String getEndChatParams(int chatId){
        // Path chat.end with data {chat_id: chatId}.
        JSONObject params = new JSONObject();
        params.put(PATH,CHAT_END);
        JSONObject data = new JSONObject();
        data.put(CHAT_ID,chatId);
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * 通过visitor_id 查询历史会话
     */
    public static String getHistoryChatListAboutHimParams(int startTime,int endTime,int pageIndex,int limit,int visitor_id){
        // Shares the chat.history path with getHistoryMessageParams but takes int times and omits
        // any argument not above zero. For example, (0, 0, 1, 20, 88) sends only page_index 1,
        // limit 20 and visitor_id 88.
        JSONObject params = new JSONObject();
        params.put(PATH,CHAT_HISTORY);
        JSONObject data = new JSONObject();
        if(startTime>0){
            data.put(START_TIME,startTime);
        }
        if(endTime>0){
            data.put(END_TIME,endTime);
        }
        if(pageIndex>0){
            data.put(PAGE_INDEX,pageIndex);
        }
        if(limit>0){
            data.put(LIMIT,limit);
        }
        if(visitor_id>0){
            data.put(VISITOR_ID,visitor_id);
        }
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * Path agent.getStatus with no data; setting the status uses a different path, agent.status,
     * in getSetAgentStatusParams.
     */
    public static String getAgentStatusParams(){
        JSONObject params = new JSONObject();
        params.put(PATH,AGENT_GETSTATUS);
        return params.toJSONString();
    }

    /**
     * 设置坐席接待状态
     */
    public static String getSetAgentStatusParams(String status){
        // The status string is put without checks; a null status is left out when fastjson
        // serialises.
        JSONObject params = new JSONObject();
        params.put(PATH,AGENT_STATUS);
        JSONObject data = new JSONObject();
        data.put(STATUS,status);
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * The chat id here is a String, so the JSON value is a string, whereas the int-taking builders
     * send a number.
     */
    public static String getCreateTicketParams(String chatId){
        JSONObject params = new JSONObject();
        params.put(PATH,AGENT_CREATE_TICKET);
        JSONObject data = new JSONObject();
        data.put(CHAT_ID,chatId);
        params.put(DATA,data);
        return params.toString();
    }
    /**
     * messageId is a String here, while getVoice2TextParams takes an int, so the two requests
     * encode message_id as different JSON types.
     */
    public static String getRecallMessageParams(String messageId){
        JSONObject params = new JSONObject();
        params.put(PATH,CHAT_RECALL);
        JSONObject data = new JSONObject();
        data.put(MESSAGE_ID,messageId);
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * Path chat.getRecalled with data {chat_id: chatId}.
     */
    public static String getRecallMessageListParams(int chatId){
        JSONObject params = new JSONObject();
        params.put(PATH,RECALL_MESSAGE_LIST);
        JSONObject data = new JSONObject();
        data.put(CHAT_ID,chatId);
        params.put(DATA,data);
        return params.toString();
    }

    /**
     * Sends an explicit empty data object alongside path agent.onlineOrBusy.
     */
    public static String getAllAgentList(){
        JSONObject params = new JSONObject();
        params.put(DATA,new JSONObject());
        params.put(PATH,GET_ALL_AGENT);
        return params.toString();
    }

    /**
     * Path chat.getAgents with data {chat_id: chatId}.
     */
    public static String getAgentsByChatId(int chatId){
        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();
        data.put(CHAT_ID,chatId);
        params.put(DATA,data);
        params.put(PATH,GET_AGENTS_BY_CHAT_ID);
        return params.toString();
    }

    /**
     * The caller's object becomes the data value as it is; nothing is added or checked, and
     * serialisation happens before returning.
     */
    public static String getInviteAgentParams(JSONObject data){
        JSONObject params = new JSONObject();
        params.put(DATA,data);
        params.put(PATH,INVITE_AGENT);
        return params.toString();
    }

    /**
     * The path is written here as the literal chat.voice2text, not through a named constant; the
     * data is {message_id: messageId}.
     */
    public static String getVoice2TextParams(int messageId){
        JSONObject params = new JSONObject();
        params.put(PATH,"chat.voice2text");
        JSONObject data = new JSONObject();
        data.put(MESSAGE_ID,messageId);
        params.put(DATA,data);
        return params.toString();
    }
}
