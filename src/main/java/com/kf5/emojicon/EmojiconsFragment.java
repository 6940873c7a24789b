/*
 * Static helpers that edit an EditText's Editable directly: input inserts an emoji and backspace
 * removes text the way a delete key does. Both do nothing when given null.
 */
package com.kf5.emojicon;

import android.text.Editable;
import android.widget.EditText;

import com.kf5.emojicon.emoji.Emojicon;

/**
 * Edits an input field from the emoji panel.
 */
public final class EmojiconsFragment {

    private EmojiconsFragment() {
    }

    /**
     * Puts the emoji at the cursor, replacing any selected text.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        // Selection offsets are -1 when the field has no selection, so they are clamped to 0 and
        // the emoji goes at the start.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // The selection start can come after its end when text was selected backwards, so min and
        // max put the range in order; e.g. start 5 and end 2 replace chars 2 to 5.
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /**
     * Deletes like the keyboard's delete key: the selection, or the character (a whole emoji)
     * before the cursor.
     */
    public static void backspace(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // With no cursor at all, nothing is removed.
        if (start < 0 || end < 0) {
            return;
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // One code point back, so an emoji outside the BMP (two chars) goes as a whole.
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }
}
