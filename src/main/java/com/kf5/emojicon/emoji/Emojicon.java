/*
 * Immutable value for one grid cell. It is made either directly with an icon resource or through
 * the from factories, which all go through fromChars with icon 0 and value 0. writeToParcel writes
 * icon, value and emoji in that order. CREATOR reads them back in the same order through the
 * public constructor.
 */
package com.kf5.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One emoji: its text, and for special cells (the delete key) an icon resource instead.
 */
public class Emojicon implements Parcelable {

    public static final Creator<Emojicon> CREATOR = new Creator<Emojicon>() {
        @Override
        public Emojicon createFromParcel(Parcel in) {
            // value was written as an int, so it is cast back to char here; the reads follow the
            // write order icon, value, emoji.
            return new Emojicon(in.readInt(), (char) in.readInt(), in.readString());
        }

        @Override
        public Emojicon[] newArray(int size) {
            return new Emojicon[size];
        }
    };

    private final int icon;
    private final char value;
    private final String emoji;

    /**
     * @param icon  drawable shown instead of text, 0 for none
     * @param value a character that stands for the cell
     * @param emoji the emoji text
     */
    public Emojicon(int icon, char value, String emoji) {
        this.icon = icon;
        this.value = value;
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // Character.toChars yields two chars for a code point above U+FFFF, so the emoji string is
        // then a surrogate pair.
        return fromChars(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return fromChars(Character.toString(ch));
    }

    public static Emojicon fromChars(String chars) {
        return new Emojicon(0, (char) 0, chars);
    }

    public int getIcon() {
        return icon;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        // The char is widened to an int, matching the readInt and cast in CREATOR.
        dest.writeInt(value);
        dest.writeString(emoji);
    }
}
