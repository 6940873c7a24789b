/*
 * Turns fastjson objects from server responses into model objects. Each build method creates an
 * empty model and fills it through the inherited safe getters, so absent keys leave null, -100 or
 * false. Most of them return that empty model when passed null. buildComment composes
 * buildAttachment and buildRequest. buildTicketFields and buildUserFields map each array element
 * through the single-item builder.
 */
package com.cyvelix.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Category;
import com.cyvelix.model.Comment;
import com.cyvelix.model.Fields;
import com.cyvelix.model.Forum;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.model.MessageStatus;
import com.cyvelix.model.Post;
import com.cyvelix.model.Requester;
import com.cyvelix.model.TicketField;
import com.cyvelix.model.User;
import com.cyvelix.model.UserField;

import java.util.ArrayList;
import java.util.List;

public class KFSDKEntityBuilder extends EntityBuilder {

    /**
     * A missing or non-integer "status" becomes -100; the raw object is kept so callers can read
     * other keys from it.
     */
    public static MessageStatus buildMessageStatus(JSONObject object) throws JSONException {
        MessageStatus messageStatus = new MessageStatus();
        messageStatus.setErrorStatus(EntityBuilder.safeInt(object, "status"));
        messageStatus.setMessage(EntityBuilder.safeGet(object, "message"));
        messageStatus.setJsonObject(object);
        return messageStatus;
    }

    /**
     * A JSONException is printed and the partly filled Post is still returned.
     */
    public static Post buildPost(JSONObject object) {
        Post post = new Post();
        try {
            post.setId(safeGet(object, Fields.ID_TAG));
            post.setTitle(safeGet(object, Fields.TITLE_TAG));
            post.setContent(safeGet(object, Fields.CONTENT));
            post.setCreate_at(safeGet(object, Fields.CREATED_AT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * A null object yields a User with every field unset.
     */
    public static User buildUser(JSONObject object) throws JSONException {
        User user = new User();
        if (object != null) {
            user.setEmail(safeGet(object, Fields.EMAIL));
            user.setId(safeGet(object, Fields.ID_TAG));
            user.setIsJWTOverdue(safeBoolean(object, Fields.ISJWTOVERDUE));
            user.setJwtToken(safeGet(object, Fields.JWTTOKEN));
            user.setName(safeGet(object, Fields.NAME));
            user.setPhoto(safeGet(object, Fields.PHOTO_TAG));
            user.setStatus(safeGet(object, Fields.STATUS));
        }
        return user;
    }

    public static Category buildCategory(JSONObject object) throws JSONException {
        Category category = new Category();
        if (object != null) {
            category.setId(safeGet(object, Fields.ID_TAG));
            category.setTitle(safeGet(object, Fields.TITLE_TAG));
        }
        return category;
    }

    public static Forum buildForum(JSONObject object) throws JSONException {
        Forum forum = new Forum();
        if (object != null) {
            forum.setId(safeGet(object, Fields.ID_TAG));
            forum.setCategory_id(safeGet(object, Fields.CATEGORY_ID));
            forum.setTitle(safeGet(object, Fields.TITLE_TAG));
        }
        return forum;
    }

    public static Attachment buildAttachment(JSONObject object) throws JSONException {
        Attachment attachment = new Attachment();
        if (object != null) {
            attachment.setContent_url(safeGet(object, Fields.CONTENT_URL));
            attachment.setToken(safeGet(object, Fields.TOKEN));
            attachment.setName(safeGet(object, Fields.NAME));
        }
        return attachment;
    }


    public static Comment buildComment(JSONObject object) throws JSONException {
        Comment comment = new Comment();
        if (object != null) {
            comment.setContent(safeGet(object, Fields.CONTENT));
            comment.setAuthor_name(safeGet(object, Fields.AUTHOR_NAME));
            comment.setCreated_at(safeGet(object, Fields.CREATED_AT));
            // Every comment built here is marked SUCCESS.
            comment.setMessageStatu(MessageStatu.SUCCESS);
        }
        // When "attachments" is absent, fastjson returns null and the comment's list stays unset.
        // Otherwise each element becomes one Attachment, in array order.
        JSONArray jsonArray = object.getJSONArray(Fields.ATTACHMENTS);
        if (jsonArray != null) {
            List<Attachment> list = new ArrayList<Attachment>();
            for (int i = 0; i < jsonArray.size(); i++) {
                Attachment attachment = buildAttachment(jsonArray.getJSONObject(i));
                list.add(attachment);
            }
            comment.setList(list);
        }
        // safeObject turns a missing or non-object "request" into null, and buildRequest then
        // returns an empty Requester, never null.
        comment.setRequester(buildRequest(safeObject(object, Fields.REQUEST)));
        return comment;
    }

    public static Requester buildRequest(JSONObject jsonObject) throws JSONException {
        Requester requester = new Requester();
        if (jsonObject != null) {
            requester.setId(safeGet(jsonObject, Fields.ID_TAG));
            requester.setTitle(safeGet(jsonObject, Fields.TITLE_TAG));
            requester.setDescription(safeGet(jsonObject, Fields.DESCRIPTION));
            requester.setCreated_at(safeGet(jsonObject, Fields.CREATED_AT));
            requester.setStatus(safeGet(jsonObject, Fields.STATUS));
            requester.setUpdated_at(safeGet(jsonObject, Fields.UPDATED_AT));
        }
        return requester;
    }

    public static TicketField buildTicketField(JSONObject object) throws JSONException {
        TicketField ticketFiled = new TicketField();
        // The id is read as an integer, so a missing or non-numeric id becomes -100; required is
        // true only for "true".
        ticketFiled.setId(safeInt(object, Fields.ID_TAG));
        ticketFiled.setFieldName(safeGet(object, Fields.NAME));
        ticketFiled.setRequired(safeBoolean(object, Fields.ENDUSER_REQUIRED));
        ticketFiled.setTitle(safeGet(object, Fields.TITLE_TAG));
        ticketFiled.setType(safeGet(object, Fields.TYPE));
        return ticketFiled;
    }

    /**
     * A null array gives an empty list rather than null; the size is read once before the loop.
     */
    public static List<TicketField> buildTicketFields(JSONArray array) throws JSONException {
        List<TicketField> ticketFields = new ArrayList<TicketField>();
        if (array != null) {
            for (int i = 0, size = array.size(); i < size; i++) {
                TicketField ticketField = buildTicketField(array.getJSONObject(i));
                ticketFields.add(ticketField);
            }
        }
        return ticketFields;
    }


    public static UserField buildUserField(JSONObject object) throws JSONException {
        UserField userFiled = new UserField();
        userFiled.setName(safeGet(object, Fields.NAME));
        userFiled.setValue(safeGet(object, Fields.VALUE));
        return userFiled;
    }

    /**
     * Same shape as buildTicketFields: a null array gives an empty list, and each element yields
     * one UserField holding its name and value.
     */
    public static List<UserField> buildUserFields(JSONArray array) throws JSONException {
        List<UserField> userFields = new ArrayList<UserField>();
        if (array != null) {
            for (int i = 0, size = array.size(); i < size; i++) {
                UserField userField = buildUserField(array.getJSONObject(i));
                userFields.add(userField);
            }
        }
        return userFields;
    }
}
