/*
 * Converts fastjson JSONObject payloads from the ticket service into the app's entity objects,
 * using the null-tolerant readers (safeGet, safeInt, safeLong, safeBoolean, safeObject, safeArray)
 * inherited from KF5EntityBuilder. The builders nest into one another. buildTiket and buildTikets
 * delegate to buildUser, buildComment and buildTag. buildOrderEvent combines buildUser,
 * buildEventInfo, buildComment and buildAttachment. buildCreateForm and buildUpdateForm route each
 * form key into a named slot through buildFormItem, which in turn uses buildFiledList, buildField
 * and sort. No state is shared: every method is static, and each one creates and returns a fresh
 * object, except buildTikets, which fills an OrderDetails supplied by the caller.
 */
package com.kf5.model.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.Attachment;
import com.kf5.entity.CC;
import com.kf5.entity.Comment;
import com.kf5.entity.Company;
import com.kf5.entity.CreateForm;
import com.kf5.entity.Custom;
import com.kf5.entity.CustomMap;
import com.kf5.entity.EventInfo;
import com.kf5.entity.Field;
import com.kf5.entity.FormItem;
import com.kf5.entity.From;
import com.kf5.entity.Group;
import com.kf5.entity.Items;
import com.kf5.entity.MacrosAction;
import com.kf5.entity.MessageStatus;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.OrderEvent;
import com.kf5.entity.OrderReply;
import com.kf5.entity.Person;
import com.kf5.entity.Plancontrol;
import com.kf5.entity.Requester;
import com.kf5.entity.Satisfy;
import com.kf5.entity.Status;
import com.kf5.entity.Sub;
import com.kf5.entity.Tag;
import com.kf5.entity.TicketClassfiy;
import com.kf5.entity.TicketField;
import com.kf5.entity.Title;
import com.kf5.entity.UpdateForm;
import com.kf5.entity.User;
import com.kf5.entity.UserControl;
import com.kf5.entity.UserCustom;
import com.kf5.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Stateless holder of static builders; it declares no fields and adds its own mapping methods on
 * top of the reader helpers it inherits.
 */
public class MyKFEntityBuilder extends KF5EntityBuilder {

    /** 创建消息记录 */
    public static MessageStatus buildMessageStatus(
            JSONObject jsonObject) throws JSONException {
        // The raw response object is stored next to the parsed "error" code and "message", so
        // callers can still read keys this wrapper does not map.
        MessageStatus ms=new MessageStatus();
        ms.setErrorStatus(safeInt(jsonObject,"error"));
        ms.setMessage(safeGet(jsonObject, "message"));
        ms.setJsonObject(jsonObject);
        return ms;
    }
    /** 创建公司实例 */
    public static Company buildCompany(JSONObject jsonObject) throws JSONException {
        Company company = new Company();
        // The id comes from "company_id" rather than "id". The "admin" key feeds the admin e-mail,
        // and "admin_name" feeds the display name.
        company.setId(safeInt(jsonObject, "company_id"));
        company.setAdminEmail(safeGet(jsonObject, "admin"));
        company.setAdminName(safeGet(jsonObject, "admin_name"));
        company.setDomain(safeGet(jsonObject, "domain"));
        company.setPhone(safeGet(jsonObject, "phone"));
        company.setSecretKey(safeGet(jsonObject, "secret_key"));

        return company;
    }
    /** 创建工单分类实例 */
    public static TicketClassfiy buildTiketClassify(
            JSONObject jsonObject) throws JSONException {
        TicketClassfiy tf = new TicketClassfiy();
        // ticket_nums is stored as the string safeGet returns, not as a number, so any arithmetic
        // on it needs the caller to parse it first.
        tf.setId(safeInt(jsonObject, "id"));
        tf.setTitle(safeGet(jsonObject, "title"));
        tf.setType(safeGet(jsonObject, "type"));
        tf.setTicketNums(safeGet(jsonObject, "ticket_nums"));
        return tf;
    }
    /** 创建Group实例*/
    public static com.kf5.entity.Group buildGroup(
            JSONObject jsonObject) throws JSONException {
        Group group = new Group();
        // A null input yields an empty Group instead of null, so callers can always dereference
        // the result.
        if (jsonObject != null) {
            group.setTicket_id(safeGet(jsonObject, "ticket_id"));

            group.setCustom_id(safeGet(jsonObject, "custom_id"));
            group.setType_id(safeGet(jsonObject, "type_id"));
            group.setStatus(safeGet(jsonObject, "status"));
            group.setRequester_id(safeGet(jsonObject, "requester_id"));
            group.setTitle(safeGet(jsonObject, "title"));
            group.setCreated(safeGet(jsonObject, "created"));
            group.setContent(safeGet(jsonObject, "content"));
            // buildRequester accepts a null argument, so a payload without "requester" still
            // leaves a non-null, empty Requester on the group.
            group.setRequester(buildRequester(safeObject(jsonObject, "requester")));

        }
        return group;
    }
    /** 创建Requester实例*/
    public static Requester buildRequester(JSONObject jsonObject) throws JSONException {
        Requester requester = new Requester();
        // This follows the same pattern as buildGroup: a missing object gives an empty Requester
        // rather than null.
        if (jsonObject != null) {
            requester.setUser_id(safeGet(jsonObject, "user_id"));
            requester.setName(safeGet(jsonObject, "name"));
            requester.setUsername(safeGet(jsonObject, "username"));
            requester.setPhone(safeGet(jsonObject, "phone"));
            requester.setLandline(safeGet(jsonObject, "landline"));
            requester.setRole(safeGet(jsonObject, "role"));
            requester.setOrganization_value(safeGet(jsonObject, "organization_value"));
            requester.setPhoto(safeGet(jsonObject, "photo"));
            requester.setCreated(safeGet(jsonObject, "created"));
            // The web URL field is filled from the "weibo_url" key.
            requester.setWeb_url(safeGet(jsonObject, "weibo_url"));
        }
        return requester;
    }

    /** 创建工单实例 */
    public static OrderDetails buildTiket(JSONObject jsonObject) throws JSONException {
        // Maps a ticket summary. Content is taken from "lastcomment" (the latest comment), and
        // closed and created are read as long values.
        OrderDetails od = new OrderDetails();
        od.setId(safeInt(jsonObject, "id"));
        od.setTitle(safeGet(jsonObject, "title"));
        od.setCustom_id(safeGet(jsonObject, "custom_id"));
        od.setClosed(safeLong(jsonObject,"closed"));
        od.setStatus(safeInt(jsonObject,"status"));
        od.setCreated(safeLong(jsonObject, "created"));
        od.setSource(safeGet(jsonObject, "source"));
        od.setTicket_id(safeGet(jsonObject, "ticket_id"));
        od.setIsMark(safeGet(jsonObject, "isMark"));
        od.setContent(safeGet(jsonObject, "lastcomment")); //工单的最后一个评论
        // buildUser returns null when "requester" is absent, so the ticket's requester can be null
        // here.
        od.setRequester(buildUser(safeObject(jsonObject, "requester")));
        Satisfy satisfy = new Satisfy();
        JSONObject jsonObject2=safeObject(jsonObject, "satisfy");
        // Satisfy is attached only when a "satisfy" object is present; otherwise the ticket's
        // satisfy value is left as OrderDetails sets it. The score is read with a plain getString
        // while the content uses safeGet.
        if (jsonObject2 != null){
            satisfy.setScore(jsonObject2.getString("score"));
            satisfy.setContent(safeGet(jsonObject2, "content"));
            od.setSatisfy(satisfy);
        }
        // Each built comment is appended to the list from getComments(), so that list must already
        // exist on a new OrderDetails.
        JSONArray comementArray = safeArray(jsonObject, "comments");
        if (comementArray != null) {
            for (int i = 0; i < comementArray.size(); i++) {
                JSONObject jsonObject1 = comementArray.getJSONObject(i);
                Comment comment = buildComment(jsonObject1);
                // buildComment returns null only for a null element, so null entries in the array
                // are skipped rather than added.
                if (comment != null) {
                    od.getComments().add(comment);
                }
            }
        }
        JSONArray cc_array = safeArray(jsonObject, "ccs");
        if (cc_array != null) {
            for (int i = 0; i < cc_array.size(); i++) {
                JSONObject cc_jsonObject = cc_array.getJSONObject(i);
                // Carbon-copied users are built as Person objects through the same buildUser used
                // for the requester.
                Person userCreator = buildUser(cc_jsonObject);
                if (userCreator != null) {
                    od.getCcs().add(userCreator);
                }
            }
        }

        // Tags are built one by one with buildTag and appended in array order.
        JSONArray jsonArray_tag = safeArray(jsonObject, "tags");
        if (jsonArray_tag != null) {
            for (int i = 0; i < jsonArray_tag.size(); i++) {
                JSONObject jsonObject1 = jsonArray_tag.getJSONObject(i);
                Tag tag = buildTag(jsonObject1);
                if (tag != null) {
                    od.getTags().add(tag);
                }
            }
        }

        return od;
    }
    /** 填充已有的工单实例 */
    public static OrderDetails buildTikets(JSONObject jsonObject, OrderDetails od) throws JSONException {
        // Fills an existing OrderDetails instead of creating one. Unlike buildTiket, it reads
        // "content" rather than "lastcomment", sets assigneed, and skips satisfy and custom_id.
        // Its lists are appended to, not replaced, so calling it twice on the same object doubles
        // the comments, ccs and tags.
        od.setId(safeInt(jsonObject, "id"));
        od.setTitle(safeGet(jsonObject, "title"));
        od.setContent(safeGet(jsonObject, "content"));
        od.setStatus(safeInt(jsonObject,"status"));
        od.setCreated(safeLong(jsonObject, "created"));
        od.setAssigneed(safeLong(jsonObject,"assigneed"));
        od.setRequester(buildUser(safeObject(jsonObject, "requester")));
        JSONArray comementArray = safeArray(jsonObject, "comments");
        // The null check sits in the loop condition, so a missing array runs zero iterations.
        for (int i = 0; comementArray != null && i < comementArray.size(); i++) {
            JSONObject jsonObject1 = comementArray.getJSONObject(i);
            Comment comment = buildComment(jsonObject1);
            if (comment != null) {
                od.getComments().add(comment);
            }
        }
        JSONArray cc_array = safeArray(jsonObject, "ccs");
        for (int i = 0; cc_array != null && i < cc_array.size(); i++) {
            JSONObject cc_jsonObject = cc_array.getJSONObject(i);
            Person userCreator = buildUser(cc_jsonObject);
            if (userCreator != null) {
                od.getCcs().add(userCreator);
            }
        }
        JSONArray jsonArray_tag = safeArray(jsonObject, "tags");
        for (int i = 0; jsonArray_tag != null && i < jsonArray_tag.size(); i++) {
            JSONObject jsonObject1 = jsonArray_tag.getJSONObject(i);
            Tag tag = buildTag(jsonObject1);
            if (tag != null) {
                od.getTags().add(tag);
            }
        }
        return od;
    }

    /** 创建标签实例 */
    public static Tag buildTag(JSONObject jsonObject) throws JSONException {
        Tag tag = new Tag();
        // The tag's value comes from the "name" key.
        tag.setId(safeInt(jsonObject, "id"));
        tag.setValue(safeGet(jsonObject, "name"));
        return tag;
    }

    /** 构建回复实体 */
    public static OrderReply buildOrderReply(JSONObject jsonObject) throws JSONException {
        OrderReply reply = new OrderReply();
        // Only id and title are mapped for a reply template.
        reply.setId(safeInt(jsonObject, "id"));
        reply.setTitle(safeGet(jsonObject, "title"));
        return reply;
    }

    /** 创建Custom实例 */
    public static Custom buildCustom(JSONObject jsonObject) throws JSONException {
        Custom custom = new Custom();
        // With a null input the Custom is returned with no fields set. ticket_id is read as an
        // int, and custom_id is kept as a string.
        if (jsonObject != null) {
            custom.setTicketId(safeInt(jsonObject, "ticket_id"));
            custom.setCustom_id(safeGet(jsonObject, "custom_id"));
        }
        return custom;
    }

    /** 创建From表单实例 */
    public static From buildForm(JSONObject jsonObject)
            throws JSONException {
        From from = new From();
        // The CC and Title builders each accept null and return empty objects, so missing "cc" or
        // "title" keys still leave non-null parts.
        if (jsonObject != null) {
            from.setCc(buildCc(safeObject(jsonObject, "cc")));
            from.setTitle(buildTitle(safeObject(jsonObject, "title")));
        }
        return from;
    }

    /** 创建Status状态实例 */
    public static Status buildStatus(JSONObject jsonObject)
            throws JSONException {
        Status status = new Status();
        // Every status attribute is kept as a string. The display text comes from the "text" key.
        if (jsonObject != null) {
            status.setType(safeGet(jsonObject, "type"));
            status.setLabel(safeGet(jsonObject, "label"));
            status.setName(safeGet(jsonObject, "name"));
            status.setValue(safeGet(jsonObject, "value"));
            status.setTextString(safeGet(jsonObject, "text"));
        }
        return status;
    }

    /** 创建Title标题实例 */
    public static Title buildTitle(JSONObject jsonObject)
            throws JSONException {
        Title title = new Title();
        if (jsonObject != null) {
            // setTpye is the setter's actual name, and it receives the "type" key.
            title.setTpye(safeGet(jsonObject, "type"));
            title.setMaxlength(safeGet(jsonObject, "maxlength"));
            title.setLabel(safeGet(jsonObject, "label"));
            title.setName(safeGet(jsonObject, "name"));
            title.setValue(safeGet(jsonObject, "value"));
            title.setText(safeGet(jsonObject, "text"));
            // "required" is the only boolean here; the rest are strings, including maxlength.
            title.setRequired(safeBoolean(jsonObject, "required"));
        }
        return title;
    }

    /** 创建Cc抄送实例 */
    public static CC buildCc(JSONObject jsonObject) throws JSONException {
        CC cc = new CC();
        if (jsonObject != null) {
            cc.setType(safeGet(jsonObject, "type"));
            // maxlength is read as an int and turned back into text. For example, 200 becomes
            // "200".
            cc.setMaxLength(String.valueOf(safeInt(jsonObject, "maxlength")));
            cc.setAutoComplete(safeGet(jsonObject, "autocomplete"));
            cc.setLabel(safeGet(jsonObject, "label"));
            cc.setName(safeGet(jsonObject, "name"));
        }
        return cc;
    }

    /** 创建工单操作记录实体类 */
    public static OrderEvent buildOrderEvent(JSONObject jsonObject) throws JSONException {
        OrderEvent orderEvent = new OrderEvent();
        // Maps one entry from a ticket's history: who acted, when, from which client and IP, plus
        // event details and an optional comment.
        orderEvent.setId(safeInt(jsonObject, "id"));
        orderEvent.setClient(safeGet(jsonObject, "client"));
        orderEvent.setCreated(safeLong(jsonObject, "created"));
        orderEvent.setIp(safeGet(jsonObject, "ip"));
        Person user = buildUser(safeObject(jsonObject, "user"));
        // buildUser yields null for a missing "user", so an empty Person is put in its place and
        // getPerson never returns null from this path.
        orderEvent.setPerson(user == null ? new Person() : user);
        JSONArray jsonArray = safeArray(jsonObject, "event_infos");
        // Events are set only when "event_infos" is present. Each element goes through
        // buildEventInfo, which always returns an object.
        if (jsonArray != null) {
            List<EventInfo> eventInfos = new ArrayList<EventInfo>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                EventInfo eventInfo = buildEventInfo(jsonObject2);
                if (eventInfo != null) {
                    eventInfos.add(eventInfo);
                }
            }
            orderEvent.setEvents(eventInfos);
        }
        JSONObject commentObj = safeObject(jsonObject, "comment");
        // The comment is built only when a "comment" object exists, so getComment otherwise keeps
        // whatever OrderEvent starts with.
        if (commentObj != null) {
            orderEvent.setComment(buildComment(commentObj));
            JSONArray jsonArray1 = safeArray(commentObj,
                    "attachments");
            if (jsonArray1 != null) {
                List<Attachment> attachments = new ArrayList<Attachment>();
                for (int i = 0; i < jsonArray1.size(); i++) {
                    JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                    Attachment attachment = buildAttachment(jsonObject2);
                    if (attachment != null) {
                        attachments.add(attachment);
                    }
                }
            }
        }
        return orderEvent;
    }

    //构建工单详情
    public static OrderDetails buildOrderDetails(JSONObject jsonObject){
        // Unlike the other ticket builders, this one uses getString directly for several keys, so
        // jsonObject must not be null.
        OrderDetails orderDetails=new OrderDetails();
        orderDetails.setTicket_id(jsonObject.getString("ticket_id"));
        orderDetails.setCustom_id(jsonObject.getString("custom_id"));
        orderDetails.setType_id(jsonObject.getString("type_id"));
        orderDetails.setStatus(safeInt(jsonObject, "status"));
        orderDetails.setTitle(jsonObject.getString("title"));
        // created is read as an Integer and unboxed here, while buildTiket reads the same key as a
        // long.
        orderDetails.setCreated(safeInt(jsonObject, "created").intValue());
        orderDetails.setContent(jsonObject.getString("content"));
        JSONObject requesterJson = jsonObject.getJSONObject("requester");
        // The requester is set only when the nested object exists; otherwise it keeps
        // OrderDetails' default.
        if (requesterJson != null) {
            Person requester = buildUser(requesterJson);
            orderDetails.setRequester(requester);
        }
        return orderDetails;
    }


    /**
     *
     * 创建用户实例
     * */
    public static Person buildUser(JSONObject jsonObject)
            throws JSONException {
        // This returns null for a null input, unlike most builders here, which return empty
        // objects. Callers such as buildOrderEvent therefore check the result.
        Person user = null;
        if (jsonObject != null) {
            user = new Person();
            // user_id goes through safeUserInt, a separate inherited reader from the safeInt used
            // elsewhere.
            user.setUser_id(safeUserInt(jsonObject, "user_id"));
            user.setUserName(safeGet(jsonObject, "username"));
            user.setPhoto(safeGet(jsonObject, "photo"));
            user.setPhone(safeGet(jsonObject, "phone"));
            user.setRole(safeGet(jsonObject, "role"));
            user.setOrganizationvalue(safeGet(jsonObject, "organization_value"));
            user.setCreated(safeLong(jsonObject, "created"));
            user.setWeiboUrl(safeGet(jsonObject, "weibo_url"));
            user.setOrganization_id(safeGet(jsonObject, "organization_id"));
            user.setLandline(safeGet(jsonObject, "landline"));
            // remark_name and name are stored separately, and neither replaces the other.
            String remarkName = safeGet(jsonObject, "remark_name");
            String name = safeGet(jsonObject, "name");
            user.setRemarkName(remarkName);
            user.setName(name);
        }

        return user;
    }

    /**
     * 创建评论(可创建用户评论/官方回复)
     */
    public static Comment buildComment(JSONObject jsonObject)
            throws JSONException {
        Comment comment = null;
        // A null input gives a null Comment, which the list loops in buildTiket and buildTikets
        // rely on to skip entries.
        if (jsonObject != null) {
            comment = new Comment();
            comment.setTicketId(safeInt(jsonObject, "ticket_id"));
            comment.setContent(safeGet(jsonObject, "content"));
            comment.setUserId(safeInt(jsonObject, "user_id"));
            comment.setCreated(safeLong(jsonObject, "created"));
            comment.setType(safeGet(jsonObject, "type"));
            comment.setVoice_call_id(safeGet(jsonObject,"voice_call_id"));
            // The public flag is read from the key "Public" with a capital P.
            comment.setIsPublic(safeInt(jsonObject,"Public"));
            comment.setComment_id(safeGet(jsonObject,"comment_id"));
            // The comment maker is null when the comment has no "user" object, because buildUser
            // returns null then.
            comment.setCommentMaker(buildUser(safeObject(
                    jsonObject, "user")));
            comment.setApp_address(safeGet(jsonObject,"app_address"));
            comment.setCallId(safeInt(jsonObject,"call_id"));
            comment.setChatId(safeInt(jsonObject,"chat_id"));
            JSONArray jsonArray = safeArray(jsonObject, "attachments");
            // The attachment list is assigned to the comment only when "attachments" is present,
            // so a comment without that key keeps its own default.
            List<Attachment> attachs = new ArrayList<Attachment>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // Attachments are parsed inline with getString and Java parsing rather than
                    // through buildAttachment. A missing or non-numeric "size" makes
                    // Long.parseLong throw NumberFormatException, which escapes this method.
                    Attachment attachment=new Attachment();
                    attachment.setName(jsonObject1.getString("name"));
                    attachment.setSize(Long.parseLong(jsonObject1.getString("size")));
                    attachment.setToken(jsonObject1.getString("token"));
                    attachment.setUrl(jsonObject1.getString("url"));
                    // created, user_id and comment_id are parsed only when present. For example,
                    // "user_id":"12" becomes 12, while an absent key leaves the field unset.
                    if (jsonObject1.getString("created")!=null)
                        attachment.setCreated(Long.parseLong(jsonObject1.getString("created")));
                    if (jsonObject1.getString("user_id")!=null)
                        attachment.setUser_id(Integer.parseInt(jsonObject1.getString("user_id")));
                    if (jsonObject1.getString("comment_id")!=null)
                        attachment.setComment_id(Integer.parseInt(jsonObject1.getString("comment_id")));
                    attachment.setAttachment_id(jsonObject1.getString("attachment_id"));
                    attachment.setLink(jsonObject1.getString("link"));
                    // The attachment type is derived from the file name through Utils.isPic, so it
                    // must run after setName.
                    attachment.setAttachType(Utils.isPic(attachment.getName()));//判断是否是图片
                    attachs.add(attachment);
                }
                comment.setAttachments(attachs);
            }
        }
        return comment;
    }

    /**
     * 创建附件
     */
    public static Attachment buildAttachment(JSONObject jsonObject)
            throws JSONException {
        Attachment attachment = null;
        // A null input returns null. Here the typed fields come from the safe readers instead of
        // manual parsing.
        if (jsonObject != null) {
            attachment = new Attachment();
            attachment.setId(safeInt(jsonObject, "id"));
            attachment.setComment_id(safeInt(jsonObject, "comment_id"));
            attachment.setCreated(safeLong(jsonObject, "created"));
            attachment.setLink(safeGet(jsonObject, "link"));
            attachment.setUrl(safeGet(jsonObject, "url"));
            attachment.setName(safeGet(jsonObject, "name"));
            attachment.setSize(safeLong(jsonObject, "size"));
            attachment.setToken(safeGet(jsonObject, "token"));
            attachment.setUser_id(safeInt(jsonObject, "user_id"));
            // The attachment type depends on the name read a few lines above, so this line must
            // stay after setName.
            attachment.setAttachType(Utils.isPic(attachment.getName()));
        }
        return attachment;
    }

    /**
     * 构建事件类型里的详细信息实体类
     */
    public static EventInfo buildEventInfo(JSONObject jsonObject)
            throws JSONException {
        // No null check is made here; all three fields are read through safeGet, and an EventInfo
        // is always returned.
        EventInfo eventInfo = new EventInfo();
        eventInfo.setType(safeGet(jsonObject, "type"));
        eventInfo.setMessage(safeGet(jsonObject, "message"));
        eventInfo.setTrigger(safeGet(jsonObject, "trigger"));
        return eventInfo;
    }

    /** 构建宏指令操作实体类 */
    public static MacrosAction buildMacrosAction(JSONObject jsonObject) throws JSONException {
        MacrosAction action = new MacrosAction();
        // The shown value is filled from "text", while "value", "subject" and "body" map to their
        // own fields.
        action.setId(safeInt(jsonObject, "id"));
        action.setRuleId(safeInt(jsonObject, "rule_id"));
        action.setSource(safeGet(jsonObject, "source"));
        action.setValue(safeGet(jsonObject, "value"));
        action.setSubject(safeGet(jsonObject, "subject"));
        action.setShowValue(safeGet(jsonObject, "text"));
        action.setBody(safeGet(jsonObject, "body"));
        return action;
    }

    /** 创建新建工单的表单 */
    public static CreateForm buildCreateForm(JSONObject jsonObject) throws JSONException {
        // Every top-level key becomes a CustomMap that holds the key and its parsed FormItem.
        // Known keys fill named slots on CreateForm, and any other key is appended to the customs
        // list in key-set order. For example, "group_id" goes to setGroup, while an unlisted key
        // lands in getCustoms(). jsonObject must not be null, since keySet() is called directly.
        CreateForm createForm = new CreateForm();
        Set<String> keys = jsonObject.keySet();
        for (Object obj : keys) {
            String key = String.valueOf(obj);
            CustomMap customMap = new CustomMap();
            customMap.setKey(key);
            // If safeObject yields null for the key, buildFormItem returns null and the CustomMap
            // carries a null object.
            customMap.setObject(buildFormItem(safeObject(jsonObject, key)));
            if (TextUtils.equals(key, "cc")) {
                createForm.setCc(customMap);
            } else if (TextUtils.equals(key, "requester")) {
                createForm.setRequester(customMap);
            }else if (TextUtils.equals(key, "group_id")) {
                createForm.setGroup(customMap);
            }
            else if (TextUtils.equals(key, "assignee_id")) {
                createForm.setAssignee(customMap);
            }
            else if (TextUtils.equals(key, "content")) {
                createForm.setDesc(customMap);
            }
            else if (TextUtils.equals(key, "title")) {
                createForm.setTitle(customMap);
            }
            else if (TextUtils.equals(key, "status")) {
                createForm.setState(customMap);
            }
            else if (TextUtils.equals(key, "content")) {
                createForm.setDesc(customMap);
            }
            else if (TextUtils.equals(key, "type_id")) {
                createForm.setType(customMap);
            }
            else if (TextUtils.equals(key, "priority")) {
                createForm.setPriority(customMap);
            }
            else if (TextUtils.equals(key, "tag")) {
                createForm.setTag(customMap);
            }
            else if (TextUtils.equals(key, "due_date")) {
                createForm.setDueDate(customMap);
            }
            else if (TextUtils.equals(key, "linked_id")) {
                createForm.setAssociatedFailure(customMap);
            }
            else {
                createForm.getCustoms().add(customMap);
            }
        }
        return createForm;
    }
    /** 创建更新工单的表单 */
    public static UpdateForm buildUpdateForm(JSONObject jsonObject) throws JSONException {
        UpdateForm updateForm = new UpdateForm();
        // Only the nested "form" object is walked; the ticket itself is read last from "ticket".
        // Keys that match none of the branches are dropped, and there is no requester slot, unlike
        // in buildCreateForm.
        JSONObject object = safeObject(jsonObject, "form");
        // keySet() is called on the result directly, so the response must contain a "form" object.
        Set<String> keys = object.keySet();
        for (Object obj : keys) {
            String key = String.valueOf(obj);
            CustomMap customMap = new CustomMap();
            customMap.setKey(key);
            // A CustomMap is built for every key, including "form_custom", whose own map is not
            // stored because its entries come from the array below.
            customMap.setObject(buildFormItem(safeObject(object, key)));

            if (TextUtils.equals(key, "cc")) {
                updateForm.setCc(customMap);
            }
            else if (TextUtils.equals(key, "group_id")) {
                updateForm.setGroup(customMap);
            }
            else if (TextUtils.equals(key, "assignee_id")) {
                updateForm.setAssignee(customMap);
            }
            else if (TextUtils.equals(key, "content")) {
                updateForm.setDesc(customMap);
            }
            else if (TextUtils.equals(key, "title")) {
                updateForm.setTitle(customMap);
            }
            else if (TextUtils.equals(key, "status")) {
                updateForm.setState(customMap);
            }
            else if (TextUtils.equals(key, "content")) {
                updateForm.setDesc(customMap);
            }
            else if (TextUtils.equals(key, "type_id")) {
                updateForm.setType(customMap);
            }
            else if (TextUtils.equals(key, "priority")) {
                updateForm.setPriority(customMap);
            }
            else if (TextUtils.equals(key, "tag")) {
                updateForm.setTag(customMap);
            }
            else if (TextUtils.equals(key, "due_date")) {
                updateForm.setDueDate(customMap);
            }
            else if (TextUtils.equals(key, "linked_id")) {
                updateForm.setAssociatedFailure(customMap);
            }
           else if (TextUtils.equals(key, "public")) {
               updateForm.setPublicComment(customMap);
            }

            else if (TextUtils.equals(key, "form_custom")) {
                JSONArray jsonArray=safeArray(object, "form_custom");
                if (jsonArray!=null){
                    int size=jsonArray.size();
                    for (int i=0;i<size;i++){
                        // Each element of form_custom becomes a keyless CustomMap that holds only
                        // its FormItem, appended in array order.
                        CustomMap customMap1 = new CustomMap();
                        JSONObject j= jsonArray.getJSONObject(i);
                        customMap1.setObject(buildFormItem(j));
                        updateForm.getCustoms().add(customMap1);
                    }
                }
            }
        }
        // Ticket details are built through buildTiket, so they carry the same summary, comments,
        // ccs and tags as the ticket list.
        updateForm.setDetails(buildTiket(safeObject(jsonObject, "ticket")));
        return updateForm;
    }

    /** 创建表单实例数据 */
    private static FormItem buildFormItem(
            JSONObject jsonObject) throws JSONException {
        // A null input gives null. Otherwise the form field's metadata is mapped, along with its
        // option list and any grouped sub-fields.
        FormItem fromItem = null;
        if (jsonObject != null) {
            fromItem = new FormItem();
            fromItem.setType(safeGet(jsonObject, "type"));
            fromItem.setLabel(safeGet(jsonObject, "label"));
            fromItem.setMaxlength(safeInt(jsonObject, "maxlength"));
            fromItem.setSize(safeInt(jsonObject, "size"));
            fromItem.setName(safeGet(jsonObject, "name"));
            fromItem.setRequired(safeBoolean(jsonObject, "required"));
            // The field's value comes from "key" and its display text from "text", which mirrors
            // buildField.
            fromItem.setValue(safeGet(jsonObject, "key"));
            fromItem.setShowValue(safeGet(jsonObject, "text"));
            fromItem.setQrCode(safeBoolean(jsonObject,"qr_code"));
            fromItem.setDisabled(safeBoolean(jsonObject,"disabled"));
            fromItem.setOptions(safeGet(jsonObject,"options"));
            JSONArray downListArray = safeArray(
                    jsonObject, "items");
            // Each option becomes a CustomMap whose key is the option's "key" and whose object is
            // its "value" string. Any "sub_items" on an option are stored as their toString forms.
            if (downListArray != null) {
                for (int i = 0; i < downListArray.size(); i++) {
                    String key = ((JSONObject) downListArray.get(i)
                    ).getString("key");
                    CustomMap customMap = new CustomMap();
                    customMap.setKey(key);
                    customMap.setObject(((JSONObject) downListArray
                            .get(i)).getString("value"));
                    if (((JSONObject) downListArray.get(i)).containsKey("sub_items")){
                        JSONArray subItemsArray = ((JSONObject) downListArray
                                .get(i)).getJSONArray("sub_items");
                        List<String> subItemList=new ArrayList<String>();
                        for (int j=0;j<subItemsArray.size();j++){
                            subItemList.add(subItemsArray.get(j).toString());
                        }
                        customMap.setSubItemList(subItemList);
                    }
                    fromItem.getDownList().add(customMap);
                }
                // Options are sorted only when there are at least two of them; the order is set by
                // the "item_" comparator in sort.
                if (fromItem.getDownList()!=null && fromItem.getDownList().size() > 1) {
                    sort(fromItem.getDownList());
                }
            }
            JSONArray subitems = safeArray(
                    jsonObject, "subitems");
            // Each "subitems" entry becomes a Sub with a title and, when a "sub" array exists, a
            // list of Field objects built by buildFiledList.
            if (subitems != null) {
                List<Sub> list=new ArrayList<Sub>();
                for (int i = 0; i < subitems.size(); i++) {
                    JSONObject subObject=subitems.getJSONObject(i);
                    Sub sub = new Sub();
                    sub.setTitle(safeGet(subObject,"title"));
                    JSONArray array=safeArray(
                            subObject, "sub");
                    if (array!=null){
                        sub.setListFields(buildFiledList(array));
                    }
                    list.add(sub);
                }
                fromItem.setSubList(list);
            }
        }
        return fromItem;
    }

    /**
     * This never returns null: a null or empty array gives an empty list, and otherwise each
     * element maps one-to-one through buildField.
     */
    public static List<Field>buildFiledList(JSONArray array) {
        List<Field>list=new ArrayList<Field>();
        if (array== null || array.isEmpty()){
            return list;
        }
        for (int i=0;i<array.size();i++){
            list.add(buildField(array.getJSONObject(i)));
        }
        return list;
    }

    public static Field buildField(JSONObject jsonObject) {
        // A null input returns an empty Field rather than null, so buildFiledList can add the
        // result unconditionally.
        Field field = new Field();
        if (jsonObject != null) {
            field.setId(safeGet(jsonObject,"id"));
            field.setType(safeGet(jsonObject,"type"));
            field.setCascade_id(safeGet(jsonObject,"cascade_id"));
            field.setCascade_value(safeGet(jsonObject,"cascade_value"));
            field.setLabel(safeGet(jsonObject,"label"));
            field.setName(safeGet(jsonObject,"name"));
            field.setText(safeGet(jsonObject,"text"));
            field.setValue(safeGet(jsonObject,"key"));
            field.setRequired(safeBoolean(jsonObject, "required"));
            field.setQrCode(safeBoolean(jsonObject,"qr_code"));
            field.setDisabled(safeBoolean(jsonObject,"disabled"));
            JSONArray jsonArray=null;
            // Any exception from reading "items" is printed and swallowed, which leaves jsonArray
            // null and skips the option list.
            try {
                jsonArray=jsonObject.getJSONArray("items");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each option keeps its "key" and "value" as strings in an Items list, in array order.
            if (jsonArray!=null){
                List<Items>list=new ArrayList<Items>();
                for (int i=0;i<jsonArray.size();i++){
                    Items items=new Items();
                    JSONObject j = jsonArray.getJSONObject(i);
                    items.setKey(safeGet(j,"key"));
                    items.setValue(safeGet(j,"value"));
                    list.add(items);
                }
                field.setItems(list);
            }
        }
        return field;
    }

    /** 按 item_ 后的序号排序，空序号排在最前 */
    private static void sort(List<CustomMap> _list){
        // The "item_" prefix is stripped and the rest is compared as integers. For example,
        // "item_3" against "item_10" becomes 3 - 10 < 0, so the result is -1 and item_3 comes
        // first. An empty remainder sorts before a non-empty one, and a non-numeric remainder
        // makes the pair compare as 0.
        Collections.sort(_list, new Comparator<CustomMap>() {

            @Override
            public int compare(CustomMap customMap, CustomMap customMap2) {
                try {
                    String a = customMap.getKey().replace("item_", "");
                    String b = customMap2.getKey().replace("item_", "");
                    if (TextUtils.equals(a, "") && !TextUtils.equals(b, "")) {
                        return -1;
                    } else if (!TextUtils.equals(a, "") && TextUtils.equals(b, "")) {
                        return 1;
                    }
                    // The sign of the difference decides the order, and a difference of zero also
                    // returns 1.
                    return (Integer.valueOf(a) - Integer
                            .valueOf(b)) >= 0 ? 1 : -1;
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        });
    }
    /**
     * Each top-level key maps to a ticket object. The ticket is built with buildTiket and tagged
     * with that key through setKey, in key-set order.
     */
    public static List<OrderDetails> buildMarkOrder(JSONObject jsonObject)throws JSONException{
        List<OrderDetails> list = new ArrayList<OrderDetails>();
        if (jsonObject != null) {
            Set<String> keys = jsonObject.keySet();
            for (Object obj : keys) {
                String key = String.valueOf(obj);
                OrderDetails orderDetails=buildTiket(safeObject(jsonObject, key));
                orderDetails.setKey(key);
                if (orderDetails != null){
                    list.add(orderDetails);
                }
            }
        }
        return list;
    }
    public static User buildUserList(JSONObject jsonObject) throws JSONException{
        // A null input returns an empty User. Otherwise the profile fields are kept as strings,
        // including created.
        User user = new User();
        if (jsonObject!=null){
            user.setUser_id(safeGet(jsonObject,"user_id"));
            user.setName(safeGet(jsonObject,"name"));
            user.setUsername(safeGet(jsonObject,"username"));
            user.setPhone(safeGet(jsonObject,"phone"));
            user.setLandline(safeGet(jsonObject,"landline"));
            user.setRole(safeGet(jsonObject,"role"));
            user.setOrganization(safeGet(jsonObject,"organization_value"));
            user.setPhoto(safeGet(jsonObject,"photo"));
            user.setCreated(safeGet(jsonObject,"created"));
            user.setWeibo_url(safeGet(jsonObject,"weibo_url"));
            // size() is called on this result directly, so the payload is expected to carry a
            // "user_custom" array. Each entry becomes a UserCustom holding its title and value.
            JSONArray jsonArray = jsonObject.getJSONArray("user_custom");
            List<UserCustom> list=new ArrayList<UserCustom>();
            for (int i=0;i<jsonArray.size();i++){
                JSONObject j = jsonArray.getJSONObject(i);
                UserCustom custom = new UserCustom();
                    custom.setTitle(safeGet(j,"title"));
                    custom.setValue(safeGet(j,"value"));
                    list.add(custom);
            }
            user.setList(list);
        }
        return user;
    }
    public static Plancontrol buildPlancontrol(JSONObject jsonObject) throws JSONException{
        // The plan's macro and ticket_event settings are read as ints; a null input leaves them
        // unset.
        Plancontrol pg = new Plancontrol();
        if (jsonObject!=null){
            pg.setMacro(safeInt(jsonObject,"macro"));
            pg.setTicketEvent(safeInt(jsonObject,"ticket_event"));
        }
        return pg;


    }
    public static UserControl buildUsercontrol(JSONObject jsonObject) throws JSONException {
        // The permission settings and the file size limit are read as ints, and the chat token as
        // a string.
        UserControl uc = new UserControl();
        if (jsonObject!=null){
            uc.setTicketComment(safeInt(jsonObject,"ticket_comment"));
            uc.setTicketEdit(safeInt(jsonObject,"ticket_edit"));
            uc.setTicketTag(safeInt(jsonObject,"ticket_tag"));
            uc.setUserManager(safeInt(jsonObject,"user_manager"));
            uc.setFileSizeLimit(safeInt(jsonObject,"file_size_limit"));
            uc.setChat_token(safeGet(jsonObject,"chat_token"));
        }
        return uc;
    }
    public static TicketField buildTicketField(String content){
        TicketField tf=new TicketField();
        // The string is parsed only when it is non-empty and JSON.isValidObject accepts it as an
        // object. Any other input returns a TicketField with no fields set.
        if (!TextUtils.isEmpty(content)&&JSON.isValidObject(content)){
            JSONObject jsonObject=JSON.parseObject(content);
            tf.setId(safeGet(jsonObject,"id"));
            tf.setType(safeGet(jsonObject,"type"));
            tf.setMaxLength(safeInt(jsonObject,"maxlength"));
            tf.setCascadeId(safeGet(jsonObject,"cascade_id"));
            return tf;
        }
        return tf;
    }
}
