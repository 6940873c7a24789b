/*
 * Keeps the app's chat, call-history, work-order and search-key data in a local SQLite database
 * through static methods that all share one lazily created instance of this class, with SQLManager
 * supplying openSqlDB() and release(). Incoming chat activity flows from insertChatActiveList to
 * insertChatActive, which upserts the visitor and then the chat. insertMessage upserts single
 * messages and raises the chat's unread counter for new visitor messages. Readers turn cursor rows
 * back into entity objects: getMessageList pages messages 18 at a time, newest page first, and
 * hands each page back oldest first. releaseDB drops the shared instance so that the next call
 * creates a fresh one.
 */
package com.kf5.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.kf5.chat.entity.ChatActive;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.Upload;
import com.kf5.chat.entity.Visitor;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.Person;
import com.kf5.entity.PhoneHistory;
import com.kf5.utils.IMMessageUtils;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public method is static and reaches the database through getInstance, so callers never
 * hold an instance; the private constructor keeps it that way.
 */
public class KF5SQLManager extends SQLManager {

    /**
     * Shared instance behind every static method; null until the first getInstance call and null
     * again after release().
     */
    private static KF5SQLManager instance;

    private KF5SQLManager(Context context) {
        super(context);
    }

    /**
     * Creates the instance on first use with the Context of that first call; later calls reuse it
     * and ignore their own Context until release() clears the field.
     */
    private static KF5SQLManager getInstance(Context context) {
        if (instance == null) {
            instance = new KF5SQLManager(context);
        }
        return instance;
    }

    /**
     * 插入通话记录
     */
    public static void insertPhoneHistory(Context context, PhoneHistory phoneHistory) {
        // A null record or Context is skipped silently; otherwise each call appends a new row with
        // no check for an existing entry, and getPhoneHistoryList later reads only the newest 30.
        if (phoneHistory == null || context == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", phoneHistory.getName());
        contentValues.put("phone", phoneHistory.getPhoneNum());
        contentValues.put("photo", phoneHistory.getPhotoUrl());
        contentValues.put("created", phoneHistory.getCreated());
        getInstance(context).openSqlDB().insert(DataBaseHelper.DB_PHONE_HISTORY, null, contentValues);
    }

    /**
     * 插入动态
     */
    public static void insertChatActive(Context context, ChatActive active) {
        // Only a null activity is rejected; a missing visitor or chat part is simply skipped, so
        // one half of an activity may be stored alone.
        if (active == null) {
            return;
        }
        // One ContentValues is reused for both upserts and cleared before each, because the
        // visitor's columns would otherwise be carried into the chat row.
        ContentValues contentValues = new ContentValues();
        //插入visitor
        Visitor visitor = active.getVisitor();
        if (visitor != null) {
            contentValues.clear();
            insertVisitor(context, contentValues, visitor);
        }
        //插入chat
        IMChat chat = active.getImChat();
        if (chat != null) {
            contentValues.clear();
            insertIMChat(context, contentValues, chat);
        }
        contentValues.clear();
    }

    /**
     * 插入消息
     */
    public static long insertMessage(Context context, ContentValues contentValues, IMMessage imMessage) {
        // A supplied ContentValues keeps any entries it already holds, and they are written
        // together with the message columns; a null one is replaced by a new map.
        if (contentValues == null) {
            contentValues = new ContentValues();
        }
        // Returns -1 for a null message; otherwise the result is the new row id from
        // SQLiteDatabase.insert, or -1 when an existing row was updated or the insert failed.
        if (imMessage == null) {
            return -1;
        }
        contentValues.put("message_id", imMessage.getMessageId());
        contentValues.put("chat_id", imMessage.getChatId());
        contentValues.put("server_time", imMessage.getCreated());
        contentValues.put("message_type", imMessage.getType());
        contentValues.put("name", imMessage.getName());
        contentValues.put("content", imMessage.getMessage());
        contentValues.put("role", imMessage.getRole());
        contentValues.put("user_id", imMessage.getUserId());
        contentValues.put("upload_id", imMessage.getUploadId());
        // Booleans go through the Boolean overload of ContentValues, which SQLite keeps as 1 or 0;
        // getMessageList reads is_read and is_com back by comparing with 1.
        contentValues.put("is_read", imMessage.isRead());
        contentValues.put("send_state", imMessage.getSendStatus());
        contentValues.put("is_com", imMessage.isComeMsg());
        contentValues.put("recalled", imMessage.getRecalledStatus());

        // Attachment columns are written only for upload types that carry an Upload object; a text
        // message leaves them unset on insert and untouched on update.
        if (IMMessageUtils.isUploadMessage(imMessage.getType())) {
            Upload upload = imMessage.getUpload();
            if (upload != null) {
                contentValues.put("url", upload.getUrl());
                contentValues.put("file_type", upload.getType());
                contentValues.put("file_name", upload.getName());
                contentValues.put("upload_width", upload.getWidth());
                contentValues.put("upload_height", upload.getHeight());
                // An empty local path is not written, so a later upsert of the same message does
                // not erase a path stored earlier by updateLocalPathByMessageID.
                if (!TextUtils.isEmpty(upload.getLocalPath())) {
                    contentValues.put("local_path", upload.getLocalPath());
                }
                contentValues.put("voice_duration", upload.getVoiceDuration());
            }
        }

        // Upsert keyed on message_id: a message already stored is updated in place and the unread
        // count is left alone, so replaying the same message does not raise the count twice. A
        // local message has no server id yet (0) and always gets a row of its own.
        boolean isContainThisMessage = imMessage.getMessageId() > 0 && isContainThisObj(context, DataBaseHelper.DB_MESSAGE, "message_id", imMessage.getMessageId());
        if (!isContainThisMessage) {
            // Only a newly stored text or upload message whose role is "visitor" raises the chat's
            // unread_message_count, and this happens before the insert runs; for example a chat at
            // 2 goes to 3. Other roles and types leave the count as it is.
            if (IMMessageUtils.isTextMessageOrUploadMessage(imMessage.getType()) && TextUtils.equals("visitor", imMessage.getRole())) {
                //更新未读数
                updateUnReadCountByChatId(context, imMessage.getChatId());
            }
            //插入
            return getInstance(context).openSqlDB().insert(DataBaseHelper.DB_MESSAGE, null, contentValues);
        } else {
            //更新
            getInstance(context).openSqlDB().update(DataBaseHelper.DB_MESSAGE, contentValues, "message_id = ?", new String[]{String.valueOf(imMessage.getMessageId())});
        }
        // Reached only after the update branch, so -1 here means the message already existed, not
        // that writing failed.
        return -1;
    }

    /**
     * 插入访客信息
     */
    public static void insertVisitor(Context context, ContentValues contentValues, Visitor visitor) {
        // As in insertMessage, a supplied ContentValues keeps any entries it already holds.
        if (contentValues == null) {
            contentValues = new ContentValues();
        }
        if (visitor == null) {
            return;
        }
        contentValues.put("visitor_id", visitor.getId());
        contentValues.put("company_id", visitor.getCompanyId());
        contentValues.put("display_name", visitor.getDisplayName(false));
        contentValues.put("created", visitor.getCreated());
        contentValues.put("email", visitor.getEmail());
        contentValues.put("notes", visitor.getNotes());
        contentValues.put("home_phone_pressed", visitor.getPhone());
        contentValues.put("vid", visitor.getVid());
        contentValues.put("kf5_user_id", visitor.getKf5UserId());
        contentValues.put("appid", visitor.getAppid());
        contentValues.put("ip_from", visitor.getFrom());
        contentValues.put("metadata", visitor.getMetadata());
        contentValues.put("remark_name", visitor.getRemarkName());

        // Upsert keyed on visitor_id: a visitor arriving again has its stored columns rewritten
        // instead of getting a second row.
        boolean isContainThisVisitor = isContainThisObj(context, DataBaseHelper.DB_VISITOR, "visitor_id", visitor.getId());
        if (!isContainThisVisitor) {
            getInstance(context).openSqlDB().insert(DataBaseHelper.DB_VISITOR, null, contentValues);
        } else {
            getInstance(context).openSqlDB().update(DataBaseHelper.DB_VISITOR, contentValues, "visitor_id = ? ", new String[]{String.valueOf(visitor.getId())});
        }

    }

    /**
     * 插入聊天
     */
    public static void insertIMChat(Context context, ContentValues contentValues, IMChat chat) {
        if (contentValues == null) {
            contentValues = new ContentValues();
        }
        if (chat == null) {
            return;
        }
        contentValues.put("chat_id", chat.getId());
        contentValues.put("visitor_id", chat.getVisitorId());
        contentValues.put("company_id", chat.getCompanyId());
        contentValues.put("type", chat.getType());
        contentValues.put("started_by", chat.getStartBy());
        contentValues.put("created", chat.getCreated());
        contentValues.put("assigneed", chat.getAssigneed());
        contentValues.put("end", chat.getEnd());
        contentValues.put("status", chat.getStatus());
        contentValues.put("tags", chat.getTag());
        contentValues.put("agent_ids", chat.getAgentId());
        contentValues.put("rating", chat.getRating());

        // Upsert keyed on chat_id, decided by the same row-existence query used for visitors and
        // messages.
        boolean isContainThisChat = isContainThisObj(context, DataBaseHelper.DB_CHAT, "chat_id", chat.getId());
        if (!isContainThisChat) {
            //新添加的，设置未读数
            contentValues.put("unread_message_count", chat.getUnReadMessageCount());
            getInstance(context).openSqlDB().insert(DataBaseHelper.DB_CHAT, null, contentValues);
        } else {
            getInstance(context).openSqlDB().update(DataBaseHelper.DB_CHAT, contentValues, "chat_id = ? ", new String[]{String.valueOf(chat.getId())});
        }
    }


    /**
     * 插入数据库
     */
    public static void insertChatActiveList(Context context, List<ChatActive> chatList) {
        // A null or empty list does nothing; each element goes through insertChatActive in order,
        // each upsert running its own existence query.
        if (chatList != null && chatList.size() > 0) {
            int count = chatList.size();
            for (int i = 0; i < count; i++) {
                insertChatActive(context, chatList.get(i));
            }
        }
    }

    /**
     * 插入工单到数据库
     */
    public static void insertOrderDetails(Context context, OrderDetails orderDetails) {
        // No null check: the order and its requester must both be non-null. Each call appends a
        // row, and getOrderdetailsList later keeps one row per order_num.
        ContentValues contentValues = new ContentValues();
        contentValues.put("content", orderDetails.getContent());
        contentValues.put("order_num", orderDetails.getCustom_id());
        // The requester's user name goes into the role column; getOrderdetailsList does not read
        // it back.
        contentValues.put("role", orderDetails.getRequester().getUserName());
        contentValues.put("statu", orderDetails.getStatus());
        contentValues.put("time", orderDetails.getCreated());
        contentValues.put("title", orderDetails.getTitle());
        getInstance(context).openSqlDB().insert(DataBaseHelper.DB_HISTORY_TICKET, null, contentValues);
    }

    /**
     * 插入历史工单框查询key
     */
    public static void insertHistorySearchKey(Context mTcontext, String searchKey) {
        // Null, empty and whitespace-only keys are skipped, e.g. "  " trims to length 0; other
        // keys are stored untrimmed, and repeats are collapsed only when read back by
        // getHistorySearchKeys.
        if (TextUtils.isEmpty(searchKey) || searchKey.trim().length() == 0)
            return;
        ContentValues contentValues = new ContentValues();
        contentValues.put("content", searchKey);
        getInstance(mTcontext).openSqlDB().insert(DataBaseHelper.DB_HISTORY_TICKET_SEARCH_KEY, null, contentValues);
    }

    /**
     * 根据消息ID删除消息
     */
    public static void deleteMessageById(Context context, long mMessageID) {
        // Matches the local row id column, not the server message_id that most other methods here
        // use.
        String sql = "DELETE FROM " + DataBaseHelper.DB_MESSAGE + " WHERE id = ?";
        getInstance(context).openSqlDB().execSQL(sql, new String[]{String.valueOf(mMessageID)});
    }

    /**
     * 删除历史工单框查询key
     */
    public static void deleteHistorySearchKeys(Context mContext) {
        // Removes every saved key but keeps the table; when the table is absent the call does
        // nothing instead of letting execSQL fail.
        if (isTableExist(mContext, DataBaseHelper.DB_HISTORY_TICKET_SEARCH_KEY)) {
            String sql = " DELETE FROM " + DataBaseHelper.DB_HISTORY_TICKET_SEARCH_KEY + ";";
            getInstance(mContext).openSqlDB().execSQL(sql);
        }
    }

    /**
     * 根据message_id更新localPath
     */
    public static void updateLocalPathByMessageID(Context context, String localPath, int message_id) {
        // A null or empty path is ignored. Rows are matched by server message_id, not by the local
        // id.
        if (!TextUtils.isEmpty(localPath)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("local_path", localPath);
            getInstance(context).openSqlDB().update(DataBaseHelper.DB_MESSAGE, contentValues, "message_id = ?", new String[]{String.valueOf(message_id)});
        }
    }

    /**
     * 根据message_id更新语音消息content
     */
    public static void updateVoiceMessageContentByMessageID(Context context, String content, int message_id) {
        // Empty content is ignored so stored content is not blanked; rows are matched by server
        // message_id.
        if (!TextUtils.isEmpty(content)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("content", content);
            getInstance(context).openSqlDB().update(DataBaseHelper.DB_MESSAGE, contentValues, "message_id = ?", new String[]{String.valueOf(message_id)});
        }
    }

    /**
     * 更新语音时长
     */
    public static void updateVoiceDurationByMessageId(Context context, int messageID, int voiceDuration) {
        // Non-positive durations and ids are rejected, so rows whose message_id is still 0 are
        // never touched here.
        if (context == null || voiceDuration <= 0 || messageID <= 0) {
            return;
        }
        LogUtils.printf("更新语音时长");
        ContentValues contentValues = new ContentValues();
        contentValues.put("voice_duration", voiceDuration);
        getInstance(context).openSqlDB().update(DataBaseHelper.DB_MESSAGE, contentValues, "message_id = ?", new String[]{String.valueOf(messageID)});

    }

    /**
     * 根据ID(不是msg_id) 更新消息
     */
    public static void updateMessageByID(Context context, long msg_id, IMMessage imMessage) {
        // Keyed on the local id column, so it can set message_id on a row that was stored with 0;
        // an id of 0 is accepted and only negative ids are rejected.
        if (imMessage == null || msg_id < 0) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("chat_id", imMessage.getChatId());
            contentValues.put("message_id", imMessage.getMessageId());
            contentValues.put("server_time", imMessage.getCreated());
            contentValues.put("name", imMessage.getName());
            contentValues.put("role", imMessage.getRole());
            contentValues.put("user_id", imMessage.getUserId());
            contentValues.put("message_type", imMessage.getType());
            contentValues.put("is_read", imMessage.isRead());
            contentValues.put("content", imMessage.getMessage());
            contentValues.put("send_state", imMessage.getSendStatus());

            // url and file_type are overwritten only when non-empty; width and height are always
            // written, while file_name, local_path, voice_duration, is_com, upload_id and recalled
            // are not touched here.
            if (IMMessageUtils.isUploadMessage(imMessage.getType())) {
                Upload upload = imMessage.getUpload();
                if (upload != null) {
                    if (!TextUtils.isEmpty(upload.getUrl())) {
                        contentValues.put("url", upload.getUrl());
                    }

                    if (!TextUtils.isEmpty(upload.getType())) {
                        contentValues.put("file_type", upload.getType());
                    }

                    contentValues.put("upload_width", upload.getWidth());
                    contentValues.put("upload_height", upload.getHeight());
                }
            }

            getInstance(context).openSqlDB().update(DataBaseHelper.DB_MESSAGE, contentValues, "id = ?", new String[]{String.valueOf(msg_id)});

        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller cannot tell whether the row
            // changed.
            e.printStackTrace();
        }

    }

    /**
     * 清零未读数
     */
    public static void updateUnReadCountWithZeroByChatId(Context context, int chatID) {
        // Sets the counter to 0 rather than subtracting, so repeated calls give the same result; a
        // chat with no row stays absent.
        try {
            ContentValues chatCV = new ContentValues();
            chatCV.put("unread_message_count", 0);
            getInstance(context).openSqlDB().update(DataBaseHelper.DB_CHAT, chatCV, "chat_id = ?", new String[]{String.valueOf(chatID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未读数＋1
     */
    public static void updateUnReadCountByChatId(Context context, int chatID) {
        try {
            // Read-modify-write on the stored value, e.g. 3 becomes 4. When no chat row exists the
            // read yields 0 and the update matches nothing, so no row is created.
            int count = getUnReadCountsByChatId(context, chatID);
            ContentValues chatCV = new ContentValues();
            chatCV.put("unread_message_count", count + 1);
            getInstance(context).openSqlDB().update(DataBaseHelper.DB_CHAT, chatCV, "chat_id = ?", new String[]{String.valueOf(chatID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新对话评分
     */
    public static void updateRatingByChatId(Context context, int chatID, String rating) {
        try {
            ContentValues chatCV = new ContentValues();
            // The rating is stored as text, and getRatingByChatId returns it unchanged.
            chatCV.put("rating", rating);
            getInstance(context).openSqlDB().update(DataBaseHelper.DB_CHAT, chatCV, "chat_id = ?", new String[]{String.valueOf(chatID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息撤回状态
     */
    public static void updateMessageRecalledByMessageId(Context context, int messageId) {
        try {
            // The existence check gates the log line and the update; an update on an absent
            // message_id would change nothing either way.
            boolean isContainThisMessage = isContainThisObj(context, DataBaseHelper.DB_MESSAGE, "message_id", messageId);
            if (isContainThisMessage) {
                LogUtils.printf("更新消息为撤回状态");
                ContentValues contentValues = new ContentValues();
                // Marks the row with 1; a later insertMessage upsert of the same message_id
                // rewrites recalled from the message object.
                contentValues.put("recalled", 1);
                getInstance(context).openSqlDB().update(DataBaseHelper.DB_MESSAGE, contentValues, "message_id = ?", new String[]{String.valueOf(messageId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.printf("更新消息撤回状态出错", e);
        }
    }

    /**
     * Returns up to 30 calls, newest first by _id; when the Context is null or the table is empty
     * it returns Collections.emptyList(), which cannot be modified.
     */
    public static List<PhoneHistory> getPhoneHistoryList(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        String sql = "SELECT * FROM " + DataBaseHelper.DB_PHONE_HISTORY + " ORDER BY _id DESC  LIMIT 30 ";
        Cursor cursor = getInstance(context).openSqlDB().rawQuery(sql, null);
        int cursorCount = cursor.getCount();
        // The cursor is closed on this early return too.
        if (cursorCount == 0 || !cursor.moveToFirst()) {
            cursor.close();
            return Collections.emptyList();
        }
        List<PhoneHistory> phoneHistoryList = new ArrayList<>();
        try {
            // Loops by the count taken before reading and steps with moveToNext; a read failure
            // stops the loop and returns the rows gathered so far.
            for (int index = 0; index < cursorCount; index++) {
                PhoneHistory phoneHistory = new PhoneHistory();
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
                String phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
                long phoneCreated = cursor.getLong(cursor.getColumnIndexOrThrow("created"));
                phoneHistory.setName(name);
                phoneHistory.setPhotoUrl(photo);
                phoneHistory.setPhoneNum(phone);
                phoneHistory.setCreated(phoneCreated);
                phoneHistoryList.add(phoneHistory);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return phoneHistoryList;
    }

    /**
     * 获取消息列表
     */
    public static List<IMMessage> getMessageList(Context context, long mcreated, int chatid, int subChatID) {
        // An mcreated below 1 means first page, the 18 newest messages; any other value is a
        // server_time bound and only strictly older messages are fetched, 18 at a time. A
        // subChatID above 0 adds a second chat_id to the same page.
        List<IMMessage> messageList = new ArrayList<>();
        String sqlQuery;
        Cursor cursor;
        if (mcreated < 1) {//无时间戳，取最新的消息
            // Newest first so that LIMIT keeps the latest 18; ties on server_time fall back to
            // message_id, then to the local id. With chatid 5 and subChatID 7 the parameters are
            // ["5", "7"]; with subChatID 0 the OR clause and its parameter are both dropped.
            sqlQuery = "SELECT * FROM " + DataBaseHelper.DB_MESSAGE + " WHERE chat_id"
                    + "= ? " + (subChatID > 0 ? " OR chat_id= ? " : "")
                    + " ORDER BY server_time DESC , message_id DESC , "
                    + "id DESC " + " LIMIT "
                    + 18 + " ";

            LogUtils.printf("查询消息列表语句" + sqlQuery + "====" + chatid + "====" + subChatID);
            String[] queryParams = subChatID > 0 ? new String[]{String.valueOf(chatid), String.valueOf(subChatID)} : new String[]{String.valueOf(chatid)};
            cursor = getInstance(context).openSqlDB().rawQuery(sqlQuery, queryParams);
        } else {//有时间戳，取更早的消息
            // AND binds before OR, so each chat gets its own server_time bound. With mcreated
            // 1000, chatid 5 and subChatID 7 the parameters are ["1000", "5", "1000", "7"], and
            // the strict < leaves out rows at exactly 1000.
            sqlQuery = "SELECT * FROM " + DataBaseHelper.DB_MESSAGE + " WHERE "
                    + "server_time < ? AND "
                    + "chat_id = ? "
                    + (subChatID > 0 ? " OR server_time < ? AND chat_id = ? " : "")
                    + " ORDER BY server_time DESC , "
                    + "message_id DESC , "
                    + "id DESC " + " LIMIT "
                    + 18 + " ";

            LogUtils.printf("查询消息列表语句" + sqlQuery + "=========" + mcreated + "====" + chatid + "====" + subChatID);

            String[] queryParams = subChatID > 0 ? new String[]{String.valueOf(mcreated), String.valueOf(chatid), String.valueOf(mcreated), String.valueOf(subChatID)} : new String[]{String.valueOf(mcreated), String.valueOf(chatid)};
            cursor = getInstance(context).openSqlDB().rawQuery(sqlQuery, queryParams);
        }
        int cursorCount = cursor.getCount();
        // Closes the cursor and returns the empty list.
        if (cursorCount == 0 || !cursor.moveToFirst()) {
            cursor.close();
            return messageList;
        }
        try {
            for (int index = 0; index < cursorCount; index++) {
                IMMessage imMessage = new IMMessage();
                imMessage.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                imMessage.setMessageId(cursor.getInt(cursor.getColumnIndexOrThrow("message_id")));
                imMessage.setChatId(cursor.getInt(cursor.getColumnIndexOrThrow("chat_id")));
                imMessage.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                imMessage.setType(cursor.getString(cursor.getColumnIndexOrThrow("message_type")));
                imMessage.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow("server_time")));
                if (cursor.getInt(cursor.getColumnIndexOrThrow("is_com")) == 1) {
                    imMessage.setIsComeMsg(true);
                } else {
                    imMessage.setIsComeMsg(false);
                }

                // Stored as isRead() (true = 1).
                if (cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) == 1) {
                    imMessage.setIsRead(true);
                } else {
                    imMessage.setIsRead(false);
                }
                imMessage.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                imMessage.setRole(cursor.getString(cursor.getColumnIndexOrThrow("role")));
                imMessage.setUploadId(cursor.getInt(cursor.getColumnIndexOrThrow("upload_id")));
                imMessage.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
                // Only 0 is kept as read; any other stored send_state, for example 1 or 2, comes
                // back as -1.
                int sendState = cursor.getInt(cursor.getColumnIndexOrThrow("send_state"));
                if (sendState == 0) {
                    imMessage.setSendStatus(sendState);
                } else {
                    imMessage.setSendStatus(-1);
                }

                imMessage.setRecalledStatus(cursor.getInt(cursor.getColumnIndexOrThrow("recalled")));

                // Attachment fields are rebuilt only for upload types; other messages get no
                // Upload from this method.
                if (IMMessageUtils.isUploadMessage(imMessage.getType())) {
                    Upload upload = new Upload();
                    upload.setType(cursor.getString(cursor.getColumnIndexOrThrow("file_type")));
                    upload.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    upload.setName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                    upload.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("local_path")));
                    upload.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("upload_width")));
                    upload.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("upload_height")));
                    upload.setVoiceDuration(cursor.getInt(cursor.getColumnIndexOrThrow("voice_duration")));
                    imMessage.setUpload(upload);
                }
                messageList.add(imMessage);
                cursor.moveToNext();
            }
            // The page was read newest first; sortList reverses it so the caller gets oldest
            // first, e.g. server_time 30, 20, 10 becomes 10, 20, 30.
            messageList = sortList(messageList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return messageList;
    }

    /**
     * 根据chatID查找最后一条消息ID
     */
    public static int getLastMessageIdByChatId(Context context, int chatId) {
        // Returns 0 when the chat has no messages. The CAST orders ids as numbers, so 10 ranks
        // above 9 whatever the column's stored form.
        int messageId = 0;
        String sql = "SELECT message_id FROM " + DataBaseHelper.DB_MESSAGE + " WHERE chat_id"
                + " = ?  ORDER BY CAST(message_id AS INTEGER) DESC  LIMIT 1";
        Cursor cursor = getInstance(context).openSqlDB().rawQuery(sql, new String[]{String.valueOf(chatId)});
        if (cursor.getCount() == 0) {
            return messageId;
        }
        if (!cursor.moveToFirst()) {
            return messageId;
        }
        try {
            cursor.moveToFirst();
            messageId = cursor.getInt(cursor.getColumnIndexOrThrow("message_id"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageId;
    }

    /**
     * 根据chatID查找最后一条消息内容
     */
    public static Map<String, String> getLastMessageContentByChatId(Context context, int chatId) {
        Cursor cursor = null;
        // Returns an empty map when the chat has no messages or the query fails; otherwise it
        // holds the keys "content" and "message_type".
        Map<String, String> messageMap = new HashMap<>();
        try {
            // The list query sorts by message_id; the subquery here takes the highest message_id
            // as the latest, which may differ from the latest server_time. Ids are stored as
            // text, so they are compared as numbers.
            String sql = "SELECT content , "
                    + "message_type , "
                    + "file_type"
                    + " FROM " + DataBaseHelper.DB_MESSAGE + " WHERE "
                    + "chat_id= ?"
                    + "ORDER BY CAST(message_id AS INTEGER)"
                    + " DESC LIMIT 1";

            cursor = getInstance(context).openSqlDB().rawQuery(sql, new String[]{"" + chatId});

            if (cursor.getCount() == 0) {
                return messageMap;
            }
            if (!cursor.moveToFirst()) {
                return messageMap;
            }
            if (cursor.moveToFirst()) {
                String type = cursor.getString(cursor.getColumnIndexOrThrow("message_type"));
                // Uploads get a fixed bracketed label instead of their content, tested in order:
                // voice (AMR), image, video, then any other file as an attachment, with Utils
                // judging each file_type.
                if (IMMessageUtils.isUploadMessage(type)) {
                    //附件，按文件类型显示占位文字
                    String uploadType = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
                    if (Utils.isAMR(uploadType)) {
                        messageMap.put("content", "[语音]");
                    } else if (Utils.isImage(uploadType)) {
                        messageMap.put("content", "[图片]");
                    } else if (Utils.isVideo(uploadType)) {
                        messageMap.put("content", "[视频]");
                    } else {
                        messageMap.put("content", "[附件]");
                    }
                } else {
                    messageMap.put("content", cursor.getString(cursor.getColumnIndexOrThrow("content")));
                }
                // message_type is stored for uploads too, so callers can tell a label from real
                // text.
                messageMap.put("message_type", type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageMap;
    }

    /**
     * 根据chatID和消息ID查找该消息之前的一条消息内容
     */
    public static String getPreviousMessageContentByMessageId(Context context, int chatId, int messageId) {
        Cursor cursor = null;
        // Returns "" when there is no earlier message, when its type is empty, or when the query
        // fails.
        String content = "";
        try {
            // Both sides are cast to INTEGER so ids compare as numbers: with messageId 105 and
            // stored ids 99, 104 and 110, the row with 104 is picked.
            String sql = "SELECT content , "
                    + "message_type , "
                    + "file_type"
                    + " FROM " + DataBaseHelper.DB_MESSAGE + " WHERE "
                    + "CAST(message_id AS INTEGER) < CAST(? AS INTEGER) AND "
                    + "chat_id = ? "
                    + "ORDER BY CAST(message_id AS INTEGER)"
                    + " DESC LIMIT 1 ";

            cursor = getInstance(context).openSqlDB().rawQuery(sql, new String[]{String.valueOf(messageId), String.valueOf(chatId)});

            if (cursor.getCount() == 0) {
                return "";
            }
            if (!cursor.moveToFirst()) {
                return "";
            }
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("message_type");
                String messageType = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(messageType)) {
                    // Uses the same label mapping as getLastMessageContentByChatId.
                    if (IMMessageUtils.isUploadMessage(messageType)) {
                        String uploadType = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
                        if (Utils.isAMR(uploadType)) {
                            content = "[语音]";
                        } else if (Utils.isImage(uploadType)) {
                            content = "[图片]";
                        } else if (Utils.isVideo(uploadType)) {
                            content = "[视频]";
                        } else {
                            content = "[附件]";
                        }
                    } else {
                        content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return content;
    }

    /**
     * 查询该chatid下的评分
     */
    public static String getRatingByChatId(Context context, int chatID) {
        // Returns "" when the chat has no row; a row whose rating is NULL yields null from
        // Cursor.getString.
        Cursor cursor = null;
        String rating = "";
        try {
            String sql = "SELECT rating FROM " + DataBaseHelper.DB_CHAT + " WHERE chat_id = ?";
            cursor = getInstance(context).openSqlDB().rawQuery(sql, new String[]{String.valueOf(chatID)});
            if (cursor.getCount() == 0) {
                return "";
            }
            if (!cursor.moveToFirst()) {
                return "";
            }
            if (cursor.moveToFirst()) {
                rating = cursor.getString(cursor.getColumnIndexOrThrow("rating"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rating;
    }

    /**
     * 获取未读数
     */
    public static int getUnReadCountsByChatId(Context context, int chatId) {
        // Returns 0 when no chat row exists, and updateUnReadCountByChatId builds its increment on
        // this value. Only IllegalArgumentException, as thrown by getColumnIndexOrThrow, is caught
        // here.
        Cursor cursor = null;
        int unReadCounts = 0;
        try {
            String sql = "SELECT unread_message_count FROM " + DataBaseHelper.DB_CHAT + " WHERE chat_id= ?";
            cursor = getInstance(context).openSqlDB().rawQuery(sql, new String[]{"" + chatId});
            if (cursor.getCount() == 0) {
                return 0;
            }
            if (!cursor.moveToFirst()) {
                return 0;
            }
            if (cursor.moveToFirst()) {
                unReadCounts = cursor.getInt(cursor.getColumnIndexOrThrow("unread_message_count"));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unReadCounts;
    }

    /**
     * 获取访客信息
     */
    public static Visitor getVisitorByVisitorId(Context mContext, int visitorID) {
        // Always returns a Visitor, never null: when no row matches or reading fails its fields
        // stay unset, so a missing visitor shows only as empty fields.
        Cursor cursor = null;
        Visitor visitor = new Visitor();
        try {
            String sql = "SELECT * FROM " + DataBaseHelper.DB_VISITOR + " WHERE visitor_id= ?";
            cursor = getInstance(mContext).openSqlDB().rawQuery(sql, new String[]{"" + visitorID});
            if (cursor.getCount() == 0) {
                return visitor;
            }
            if (!cursor.moveToFirst()) {
                return visitor;
            }
            if (cursor.moveToFirst()) {
                visitor.setVid(cursor.getString(cursor.getColumnIndexOrThrow("vid")));
                visitor.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("home_phone_pressed")));
                visitor.setNotes(cursor.getString(cursor.getColumnIndexOrThrow("notes")));
                visitor.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow("created")));
                visitor.setAppid(cursor.getString(cursor.getColumnIndexOrThrow("appid")));
                visitor.setCompanyId(cursor.getInt(cursor.getColumnIndexOrThrow("company_id")));
                visitor.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
                visitor.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
                visitor.setId(cursor.getInt(cursor.getColumnIndexOrThrow("visitor_id")));
                visitor.setFrom(cursor.getString(cursor.getColumnIndexOrThrow("ip_from")));
                visitor.setKf5UserId(cursor.getInt(cursor.getColumnIndexOrThrow("kf5_user_id")));
                visitor.setMetadata(cursor.getString(cursor.getColumnIndexOrThrow("metadata")));
                visitor.setRemarkName(cursor.getString(cursor.getColumnIndexOrThrow("remark_name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return visitor;
    }

    /**
     * 从数据库中获取工单列表
     */
    public static List<OrderDetails> getOrderdetailsList(Context context) {
        // GROUP BY order_num keeps one row per order number, then the 18 groups with the highest
        // _id are returned first; no parameters are bound.
        Cursor cursor = null;
        List<OrderDetails> orderList = new ArrayList<>();
        String sql = "SELECT * FROM " + DataBaseHelper.DB_HISTORY_TICKET + " GROUP BY order_num ORDER BY _id DESC LIMIT " +
                18 + " ";
        cursor = getInstance(context).openSqlDB().rawQuery(sql, new String[]{});

        try {
            int cursorCount = cursor.getCount();
            if (cursorCount != 0 && cursor.moveToFirst()) {
                for (int index = 0; index < cursorCount; index++) {
                    OrderDetails orderDetails = new OrderDetails();
                    orderDetails.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                    // Custom_id is read from order_num, the column insertOrderDetails writes it
                    // to.
                    orderDetails.setCustom_id(cursor.getString(cursor.getColumnIndexOrThrow("order_num")));
                    // Each order gets an empty Person as requester, because the stored role column
                    // is not read back.
                    Person person = new Person();
                    orderDetails.setRequester(person);
                    orderDetails.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("statu")));
                    orderDetails.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                    orderDetails.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    orderList.add(orderDetails);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderList;
    }

    /**
     * 获取历史工单框查询keys
     */
    public static List<String> getHistorySearchKeys(Context context) {
        // GROUP BY content collapses repeated keys, and the 15 with the highest _id come first.
        Cursor cursor = null;
        List<String> searchKeys = new ArrayList<>();
        String sql = " SELECT * FROM " + DataBaseHelper.DB_HISTORY_TICKET_SEARCH_KEY + " GROUP BY content ORDER BY _id DESC LIMIT " + 15;
        cursor = getInstance(context).openSqlDB().rawQuery(sql, new String[]{});

        try {
            int cursorCount = cursor.getCount();
            if (cursorCount != 0 && cursor.moveToFirst()) {
                for (int index = 0; index < cursorCount; index++) {
                    String key = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                    searchKeys.add(key);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchKeys;
    }

    /**
     * Clears the shared field after the base release so the next static call builds a new instance
     * instead of reusing a released one.
     */
    @Override
    protected void release() {
        super.release();
        instance = null;
    }

    /**
     * Goes through getInstance, so calling it when no instance exists creates one only to release
     * it.
     */
    public static void releaseDB(Context context) {
        getInstance(context).release();
    }

    /**
     * True when at least one row has the field equal to the value; false when none does or the
     * query throws. Every upsert decision and the recall check rest on this result.
     */
    private static boolean isContainThisObj(Context context, String dbName, String field,
                                            int value) {
        String query = "SELECT * FROM " + dbName + " WHERE " + field + "=" + value;
        Cursor cursor = null;
        try {
            cursor = getInstance(context).openSqlDB().rawQuery(query, null);
            if (cursor == null) {
                return false;
            } else {
                return cursor.getCount() == 0 ? false : cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Looks the trimmed name up in sqlite_master; an empty name or a failed query gives false.
     */
    private static boolean isTableExist(Context context, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '"
                    + tableName.trim() + "'";
            cursor = getInstance(context).openSqlDB().rawQuery(sql, null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reverses the list in place and returns the same object: items are copied out, the original
     * is cleared, then refilled from last to first.
     */
    private static List<IMMessage> sortList(List<IMMessage> l) {
        List<IMMessage> sortedList = new ArrayList<>();
        sortedList.addAll(l);
        l.clear();
        for (int i = sortedList.size() - 1; i >= 0; i--) {
            l.add(sortedList.get(i));
        }
        return l;
    }
}
