/*
 * Turns fastjson objects from the chat service into entities: visitors, messages, chats,
 * active-conversation entries, agents, histories, shortcuts, uploads and invite-agent records.
 * Each single-item builder creates a fresh entity and copies its fields by JSON key through the
 * inherited safeGet, safeInt, safeLong, safeBoolean, safeObject and safeArray helpers. Each list
 * builder takes one named array and maps every element through the matching single builder,
 * keeping array order. Composite builders nest these calls, so buildChatHistory and buildActive
 * reuse the visitor, chat, agent and message builders. updateIMMessage is the one method that
 * changes an existing object in place instead of creating one, and every method is static with no
 * shared state.
 */
package com.kf5.chat.entity.entitybuilder;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.chat.entity.Agent;
import com.kf5.chat.entity.ChatActive;
import com.kf5.chat.entity.ChatHistory;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.InviteAgent;
import com.kf5.chat.entity.SendStatus;
import com.kf5.chat.entity.ShortCut;
import com.kf5.chat.entity.Upload;
import com.kf5.chat.entity.Visitor;
import com.kf5.model.service.KF5EntityBuilder;
import com.kf5.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatEntityBuilder extends KF5EntityBuilder {


    /**
     * 解析访客信息
     */
    public static Visitor buildVisitor(JSONObject jsonVisitor) {
        // Copies each visitor field by its JSON key: created is read as a long, id, company_id and
        // kf5_user_id as ints, and the rest as strings.
        Visitor visitor = new Visitor();
        visitor.setAppid(safeGet(jsonVisitor, "appid"));
        visitor.setCompanyId(safeInt(jsonVisitor, "company_id"));
        visitor.setDisplayName(safeGet(jsonVisitor, "display_name"));
        visitor.setEmail(safeGet(jsonVisitor, "email"));
        visitor.setFrom(safeGet(jsonVisitor, "from"));
        visitor.setId(safeInt(jsonVisitor, "id"));
        visitor.setKf5UserId(safeInt(jsonVisitor, "kf5_user_id"));
        visitor.setMetadata(safeGet(jsonVisitor, "metadata"));
        visitor.setCreated(safeLong(jsonVisitor, "created"));
        visitor.setNotes(safeGet(jsonVisitor, "notes"));
        visitor.setPhone(safeGet(jsonVisitor, "phone"));
        visitor.setVid(safeGet(jsonVisitor, "vid"));
        visitor.setRemarkName(safeGet(jsonVisitor, "remark_name"));
        return visitor;
    }

    /**
     * Returns an empty list when the argument or its visitors array is absent; otherwise it
     * returns one Visitor per array element, in array order.
     */
    public static List<Visitor> buildVisitorList(JSONObject jsonVisitors) {
        List<Visitor> visitors = new ArrayList<>();
        if (jsonVisitors != null) {
            JSONArray jsonArray = safeArray(jsonVisitors, "visitors");
            if (jsonArray != null) {
                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    visitors.add(buildVisitor(jsonArray.getJSONObject(i)));
                }
            }
        }
        return visitors;
    }


    /**
     * 解析单个消息对象
     */
    public static IMMessage buildImMessage(JSONObject jsonObject) {
        // Most fields are copied directly, but the message text, sender direction and send status
        // are derived.
        IMMessage message = new IMMessage();
        message.setChatId(safeInt(jsonObject, "chat_id"));
        message.setMessageId(safeInt(jsonObject, "id"));
        message.setUploadId(safeInt(jsonObject, "upload_id"));
        message.setCreated(safeLong(jsonObject, "created"));
        message.setName(safeGet(jsonObject, "name"));
        message.setRole(safeGet(jsonObject, "role"));
        message.setUserId(safeInt(jsonObject, "user_id"));
        message.setIsRead(safeBoolean(jsonObject, "is_read"));
        message.setType(safeGet(jsonObject, "type"));
        // TextUtils.equals is null-safe, so a null type falls to the else branch. For type
        // chat.transfer the text gets the fixed transfer-note prefix, so msg "please help" becomes
        // "[转接附言]please help".
        if (TextUtils.equals("chat.transfer", message.getType())) {
            message.setMessage("[转接附言]" + safeGet(jsonObject, "msg"));
        } else {
            message.setMessage(safeGet(jsonObject, "msg"));
        }
        // setUpload runs only when the Upload key exists. Messages without that key skip
        // attachment parsing entirely; when it exists, its object goes to buildUpload.
        if (jsonObject.containsKey("Upload")) {//实体不为空
            JSONObject uploadJson = safeObject(jsonObject, "Upload");
            Upload upload = buildUpload(uploadJson, message.getMessageId() + "");
            message.setUpload(upload);
        }
        // Role agent or robot gives isComeMsg false. Every other role, including null, gives true;
        // for example, role visitor is marked incoming.
        if (TextUtils.equals("agent", message.getRole()) || TextUtils.equals("robot", message.getRole())) {
            message.setIsComeMsg(false);
        } else {
            message.setIsComeMsg(true);
        }
        // Parsed messages always get SEND_SUCCESS, and the recalled value is kept as the server's
        // raw integer.
        message.setSendStatus(SendStatus.SEND_SUCCESS);
        message.setRecalledStatus(safeInt(jsonObject, "recalled"));
        return message;
    }

    /**
     * Unlike the other list builders, this one catches exceptions. An exception while parsing
     * stops the loop and is only printed, so the caller receives the messages built before the
     * failure, possibly none.
     */
    public static List<IMMessage> buildImMessageList(JSONObject jsonObject) {
        List<IMMessage> messages = new ArrayList<>();
        try {
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("messages");
                if (jsonArray != null) {
                    for (int i = 0, size = jsonArray.size(); i < size; i++) {
                        messages.add(buildImMessage(jsonArray.getJSONObject(i)));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return messages;
    }


    /**
     * The visitor, last_message and chat parts are each parsed only when their key is present, so
     * absent parts are never set on the entry.
     */
    public static ChatActive buildActive(JSONObject activeJson) {
        ChatActive chatActive = new ChatActive();
        if (activeJson.containsKey("visitor")) {
            chatActive.setVisitor(buildVisitor(safeObject(activeJson, "visitor")));
        }
        if (activeJson.containsKey("last_message")) {
            chatActive.setMessage(buildImMessage(safeObject(activeJson, "last_message")));
        }
        if (activeJson.containsKey("chat")) {
            LogUtils.printf("含有对话信息");
            chatActive.setImChat(buildImChat(safeObject(activeJson, "chat")));
        } else
            LogUtils.printf("不包含对话");
        // Every entry built here has isTitle set to false.
        chatActive.setIsTitle(false);
        return chatActive;
    }

    /**
     * 解析单个chat会话
     */
    public static IMChat buildImChat(JSONObject jsonObject) {
        // A null argument yields a blank IMChat, so buildChatHistory and the list builder always
        // receive a non-null chat.
        IMChat chat = new IMChat();
        if (jsonObject != null) {
            chat.setCreated(safeLong(jsonObject, "created"));
            chat.setAssigneed(safeLong(jsonObject, "assigneed"));
            chat.setRating(safeGet(jsonObject, "rating"));
            chat.setStartBy(safeGet(jsonObject, "started_by"));
            chat.setAgentId(safeInt(jsonObject, "agent_ids"));
            chat.setEnd(safeInt(jsonObject, "end"));
            chat.setTag(safeGet(jsonObject, "tags"));
            chat.setCompanyId(safeInt(jsonObject, "company_id"));
            chat.setVisitorId(safeInt(jsonObject, "visitor_id"));
            chat.setStatus(safeGet(jsonObject, "status"));
            chat.setLogoUrl(safeGet(jsonObject, "logo"));
            chat.setType(safeGet(jsonObject, "type"));
            chat.setId(safeInt(jsonObject, "id"));
            chat.setPrevId(safeInt(jsonObject, "prev_id"));
        }
        return chat;
    }

    /**
     * Builds one IMChat per element of the chats array, in order; a null argument or a missing
     * array gives an empty list.
     */
    public static List<IMChat> buildImChatList(JSONObject jsonObject) {
        List<IMChat> chats = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray jsonArray = safeArray(jsonObject, "chats");
            if (jsonArray != null) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    chats.add(buildImChat(jsonArray.getJSONObject(i)));
                }
            }
        }
        return chats;
    }

    /**
     * Merges two arrays into one list, with every active entry first and every other entry after
     * it, each built by buildActive. Either array may be missing without affecting the other.
     */
    public static List<ChatActive> buildChatActives(JSONObject jsonActives) {
        List<ChatActive> activeList = new ArrayList<>();
        JSONArray jsonActiveArray = safeArray(jsonActives, "active");
        if (jsonActiveArray != null) {
            for (int i = 0, size = jsonActiveArray.size(); i < size; i++) {
                activeList.add(buildActive(jsonActiveArray.getJSONObject(i)));
            }
        }
        JSONArray jsonOtherArray = safeArray(jsonActives, "other");
        if (jsonOtherArray != null) {
            for (int i = 0, size = jsonOtherArray.size(); i < size; i++) {
                activeList.add(buildActive(jsonOtherArray.getJSONObject(i)));
            }
        }
        return activeList;
    }

    /**
     * 解析接口返回的最新的消息列表
     */
    public static List<ChatActive> buildNewActiveList(JSONObject jsonObject) {
        // Wraps each element of messages in a ChatActive that holds only the message. Unlike
        // buildActive, no visitor or chat is set here.
        List<ChatActive> activeList = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.getJSONArray("messages");
            if (jsonArray != null) {
                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    JSONObject jsonMessage = jsonArray.getJSONObject(i);
                    ChatActive active = new ChatActive();
                    IMMessage message = buildImMessage(jsonMessage);
                    active.setMessage(message);
                    activeList.add(active);
                }
            }
        }
        return activeList;
    }

    /**
     * 更新单条消息数据
     */
    public static IMMessage updateIMMessage(IMMessage message, JSONObject jsonChatMessage) {
        // Overwrites an existing message in place and returns the same instance; a null message
        // comes back as null. Unlike buildImMessage, it adds no transfer prefix and leaves
        // isComeMsg and the recalled status as they were.
        LogUtils.printf("更新消息对象属性");
        if (message != null) {
            message.setChatId(safeInt(jsonChatMessage, "chat_id"));
            message.setMessageId(safeInt(jsonChatMessage, "id"));
            message.setCreated(safeLong(jsonChatMessage, "created"));
            message.setName(safeGet(jsonChatMessage, "name"));
            message.setRole(safeGet(jsonChatMessage, "role"));
            message.setUserId(safeInt(jsonChatMessage, "user_id"));
            message.setType(safeGet(jsonChatMessage, "type"));
            message.setIsRead(safeBoolean(jsonChatMessage, "is_read"));
            message.setMessage(safeGet(jsonChatMessage, "msg"));
            message.setSendStatus(SendStatus.SEND_SUCCESS);
            // Attachment fields are copied only into the message's existing Upload. When the
            // message has none, or the JSON value is not an object, nothing is copied.
            if (jsonChatMessage.containsKey("Upload")) {//实体不为空
                JSONObject jsonUpload = safeObject(jsonChatMessage, "Upload");
                Upload upload = message.getUpload();
                if (upload != null && jsonUpload != null) {
                    upload.setId(safeInt(jsonUpload, "id"));
                    upload.setType(safeGet(jsonUpload, "type"));
                    upload.setUrl(safeGet(jsonUpload, "url"));
                    upload.setSize(safeInt(jsonUpload, "size"));
                    upload.setName(safeGet(jsonUpload, "name"));
                    upload.setHeight(safeInt(jsonUpload, "height"));
                    upload.setWidth(safeInt(jsonUpload, "width"));
                }
            }
        }
        return message;
    }

    /**
     * 解析单个客服信息
     */
    public static Agent buildAgent(JSONObject jsonAgent) {
        // A null argument yields a blank Agent. Otherwise created is read as a long, enabled as a
        // boolean, and id, company_id, freeze_max and max_serve as ints.
        Agent agent = new Agent();
        if (jsonAgent != null) {
            agent.setId(safeInt(jsonAgent, "id"));
            agent.setEnabled(safeBoolean(jsonAgent, "enabled"));
            agent.setDisplayName(safeGet(jsonAgent, "display_name"));
            agent.setCompanyId(safeInt(jsonAgent, "company_id"));
            agent.setStatus(safeGet(jsonAgent, "status"));
            agent.setCreated(safeLong(jsonAgent, "created"));
            agent.setEmail(safeGet(jsonAgent, "email"));
            agent.setName(safeGet(jsonAgent, "name"));
            agent.setRole(safeGet(jsonAgent, "role"));
            agent.setPhoto(safeGet(jsonAgent, "photo"));
            agent.setPassword(safeGet(jsonAgent, "password"));
            agent.setFreeze_max(safeInt(jsonAgent, "freeze_max"));
            agent.setMax_serve(safeInt(jsonAgent, "max_serve"));
        }
        return agent;
    }

    /**
     * 解析agent列表
     */
    public static List<Agent> buildAgentList(JSONObject jsonObject) {
        // Builds one Agent per element of the agents array; a null argument or a missing array
        // gives an empty list.
        List<Agent> agents = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray jsonArray = safeArray(jsonObject, "agents");
            if (jsonArray != null) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    agents.add(buildAgent(jsonArray.getJSONObject(i)));
                }
            }
        }
        return agents;
    }

    /**
     * 解析历史单个会话唯一
     */
    public static ChatHistory buildChatHistory(JSONObject jsonObject) {
        // For a non-null argument, all three setters always run. Each sub-object is looked up by
        // key and handed to its own builder.
        ChatHistory history = new ChatHistory();
        if (jsonObject != null) {
            JSONObject jsonAgent = safeObject(jsonObject, "agent");
            history.setAgent(buildAgent(jsonAgent));
            JSONObject jsonChat = safeObject(jsonObject, "chat");
            history.setChat(buildImChat(jsonChat));
            JSONObject jsonVisitor = safeObject(jsonObject, "visitor");
            history.setVisitor(buildVisitor(jsonVisitor));
        }
        return history;
    }

    /**
     * 解析历史会话
     */
    public static List<ChatHistory> buildChatHistoryList(JSONObject jsonObject) {
        // Reads the same chats key as buildImChatList, but here each element is a history entry
        // wrapping nested agent, chat and visitor objects.
        List<ChatHistory> histories = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray jsonArray = safeArray(jsonObject, "chats");
            if (jsonArray != null) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    histories.add(buildChatHistory(jsonArray.getJSONObject(i)));
                }
            }
        }
        return histories;
    }

    /**
     * 解析快捷回复消息实体
     */
    public static ShortCut buildShortCut(JSONObject jsonObject) {
        // A null argument yields a blank ShortCut with no fields set.
        ShortCut shortCut = new ShortCut();
        if (jsonObject != null) {
            shortCut.setCompanyId(safeInt(jsonObject, "company_id"));
            shortCut.setId(safeInt(jsonObject, "id"));
            shortCut.setMessage(safeGet(jsonObject, "message"));
            shortCut.setName(safeGet(jsonObject, "name"));
        }
        return shortCut;
    }

    /**
     * 解析快捷回复列表
     */
    public static List<ShortCut> buildShortCutList(JSONObject jsonObject) {
        // Builds one ShortCut per element of the shortcuts array, in order.
        List<ShortCut> shortCuts = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray jsonArray = safeArray(jsonObject, "shortcuts");
            if (jsonArray != null) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    shortCuts.add(buildShortCut(jsonArray.getJSONObject(i)));
                }
            }
        }
        return shortCuts;
    }

    private static Upload buildUpload(JSONObject uploadJson, String messageId) {
        // A null argument yields a blank Upload. It reads the same seven keys that updateIMMessage
        // refreshes in place, with id, size, height and width as ints.
        Upload upload = new Upload();
        if (uploadJson != null) {
            upload.setId(safeInt(uploadJson, "id"));
            upload.setType(safeGet(uploadJson, "type"));
            upload.setUrl(safeGet(uploadJson, "url"));
            upload.setSize(safeInt(uploadJson, "size"));
            upload.setName(safeGet(uploadJson, "name"));
            upload.setHeight(safeInt(uploadJson, "height"));
            upload.setWidth(safeInt(uploadJson, "width"));
        }
        return upload;
    }

    /**
     * 解析邀请客服对象
     */
    public static InviteAgent buildInviteAgent(JSONObject jsonObject) {
        // Unlike buildAgent, this reads enabled and created as ints. A null argument is logged and
        // a blank InviteAgent is returned.
        InviteAgent agent = new InviteAgent();
        if (jsonObject != null) {
            agent.setAppStatus(safeGet(jsonObject, "appStatus"));
            agent.setEnabled(safeInt(jsonObject, "enabled"));
            agent.setCompany_id(safeInt(jsonObject, "company_id"));
            agent.setEwxStatus(safeGet(jsonObject, "ewxStatus"));
            agent.setPhone(safeGet(jsonObject, "phone"));
            agent.setMax_serve(safeInt(jsonObject, "max_serve"));
            agent.setPhoto(safeGet(jsonObject, "photo"));
            agent.setId(safeInt(jsonObject, "id"));
            agent.setLandline(safeGet(jsonObject, "landline"));
            agent.setDisplay_name(safeGet(jsonObject, "display_name"));
            agent.setCreated(safeInt(jsonObject, "created"));
            agent.setEmail(safeGet(jsonObject, "email"));
            agent.setName(safeGet(jsonObject, "name"));
            agent.setRole(safeGet(jsonObject, "role"));
            agent.setWebStatus(safeGet(jsonObject, "webStatus"));
            agent.setQq(safeGet(jsonObject, "qq"));
            agent.setFreeze_max(safeInt(jsonObject, "freeze_max"));
        } else {
            LogUtils.printf("解析邀请客服对象，json对象为空");
        }
        return agent;
    }

    /**
     * 解析邀请客服对象数组
     */
    public static List<InviteAgent> buildInviteAgentList(JSONArray jsonArray) {
        // This takes the array itself, not a wrapping object, and sizes the ArrayList to the array
        // length. A null array is logged and gives Collections.emptyList(), which is immutable, so
        // callers must not add to that result.
        List<InviteAgent> inviteAgents;
        if (jsonArray != null) {
            int size = jsonArray.size();
            inviteAgents = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                inviteAgents.add(buildInviteAgent(jsonArray.getJSONObject(i)));
            }
        } else {
            LogUtils.printf("解析邀请客服数组，json数组为空");
            inviteAgents = Collections.emptyList();
        }
        return inviteAgents;
    }
}
