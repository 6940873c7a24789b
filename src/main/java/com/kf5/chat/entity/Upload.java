/*
 * Describes one file of a chat message and carries it between Android components as a Parcelable.
 * Fields are filled through setters and later read back through getters. writeToParcel and the
 * Parcel constructor move all nine fields in one fixed order. CREATOR is what the platform calls
 * to rebuild an instance or an array from a Parcel. A new field has to be added to both the
 * constructor and writeToParcel, at the same position in each.
 */
package com.kf5.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The file of an upload message: type is the file extension ("amr" voice, "mp4" video, image
 * extensions…). localPath is set once downloaded; voiceDuration (seconds) for recorded voice.
 */
public class Upload implements Parcelable {

    private int id;
    private String type;
    private String url;
    private int size;
    private String name;
    private int height;
    private int width;
    private String localPath;
    private int voiceDuration;

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public Upload() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; a Parcel carries no
     * field names, so reading out of order would put, say, the url into type.
     */
    protected Upload(Parcel in) {
        id = in.readInt();
        type = in.readString();
        url = in.readString();
        size = in.readInt();
        name = in.readString();
        height = in.readInt();
        width = in.readInt();
        localPath = in.readString();
        voiceDuration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeInt(size);
        dest.writeString(name);
        dest.writeInt(height);
        dest.writeInt(width);
        // localPath is written too, so the receiving side sees any local copy path set before the
        // object was parcelled; writeString accepts null when none was set.
        dest.writeString(localPath);
        dest.writeInt(voiceDuration);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR; newArray only allocates an array
     * of nulls of the given length.
     */
    public static final Creator<Upload> CREATOR = new Creator<Upload>() {
        @Override
        public Upload createFromParcel(Parcel in) {
            return new Upload(in);
        }

        @Override
        public Upload[] newArray(int size) {
            return new Upload[size];
        }
    };
}
