/*
 * Holds a chat message as a plain bean and as a Parcelable, so it can travel in Intents and
 * Bundles. A Parcel is read back by position, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order and with the same widths. CREATOR is the static entry point
 * Android uses to rebuild the object. The nested Upload is parcelled through its own Parcelable
 * support.
 */
package com.kf5.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message. id is the local database row; messageId the server id. sendStatus takes the
 * SendStatus codes; recalledStatus is 1 once recalled. comeMsg is true for messages from the visitor.
 */
public class IMMessage implements Parcelable {

    /**
     * Kept as long for the local row id, while the server's messageId is an int.
     */
    private long id;
    private int messageId;
    private int chatId;
    private int uploadId;
    private long created;
    private String name;
    private String role;
    private int userId;
    private boolean isRead;
    private String type;
    private String message;
    private Upload upload;
    private boolean comeMsg;
    private int sendStatus;
    private int recalledStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public boolean isComeMsg() {
        return comeMsg;
    }

    public void setIsComeMsg(boolean comeMsg) {
        this.comeMsg = comeMsg;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getRecalledStatus() {
        return recalledStatus;
    }

    public void setRecalledStatus(int recalledStatus) {
        this.recalledStatus = recalledStatus;
    }

    public IMMessage() {
    }

    /**
     * Reads in write order: long, three ints, long, two strings, int, byte, two strings,
     * parcelable, byte, two ints. A new field must be inserted at the same position in both
     * methods, or every later field shifts.
     */
    protected IMMessage(Parcel in) {
        id = in.readLong();
        messageId = in.readInt();
        chatId = in.readInt();
        uploadId = in.readInt();
        created = in.readLong();
        name = in.readString();
        role = in.readString();
        userId = in.readInt();
        // Booleans travel as one byte, written as 1 for true and 0 for false; any non-zero byte
        // reads back as true.
        isRead = in.readByte() != 0;
        type = in.readString();
        message = in.readString();
        // Upload's class loader is passed so the Upload class can be found while unparcelling.
        upload = in.readParcelable(Upload.class.getClassLoader());
        comeMsg = in.readByte() != 0;
        sendStatus = in.readInt();
        recalledStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(messageId);
        dest.writeInt(chatId);
        dest.writeInt(uploadId);
        dest.writeLong(created);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeInt(userId);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(type);
        dest.writeString(message);
        // writeParcelable accepts null, so a message without an upload is written and later read
        // back as null.
        dest.writeParcelable(upload, flags);
        dest.writeByte((byte) (comeMsg ? 1 : 0));
        dest.writeInt(sendStatus);
        dest.writeInt(recalledStatus);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents include no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name when reading the object back from
     * a Parcel.
     */
    public static final Creator<IMMessage> CREATOR = new Creator<IMMessage>() {
        @Override
        public IMMessage createFromParcel(Parcel in) {
            return new IMMessage(in);
        }

        @Override
        public IMMessage[] newArray(int size) {
            // Returns an array of nulls of the requested size; Parcel uses it when reading an
            // array of messages.
            return new IMMessage[size];
        }
    };
}
