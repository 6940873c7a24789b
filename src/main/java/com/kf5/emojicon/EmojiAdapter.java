/*
 * Builds the cells of an emoji grid from a list of Emojicon. getItemViewType classes each item as
 * an icon cell when it has a nonzero icon resource, or as a text cell otherwise. getView builds or
 * reuses an ImageView or an EmojiconTextView to match. Every cell gets the same full-width layout
 * with a fixed height.
 */
package com.kf5.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.kf5.emojicon.emoji.Emojicon;

import java.util.List;

/**
 * Grid cells of the emoji panel: the emoji text, or the icon for cells that have one (the
 * delete key). Emoji are drawn by the system font whatever useSystemDefault says, since no
 * emoji images are bundled.
 */
public class EmojiAdapter extends ArrayAdapter<Emojicon> {

    /**
     * The view types must stay in 0..getViewTypeCount()-1, which is why getViewTypeCount returns
     * 2.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_ICON = 1;

    private final int cellHeight;

    public EmojiAdapter(Context context, List<Emojicon> data, boolean useSystemDefault) {
        super(context, 0, data);
        // 44 density-independent pixels converted to pixels, with the fraction dropped by the
        // cast; e.g. density 2.0 gives 88 and density 1.5 gives 66.
        cellHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Icon 0 means the item has no drawable and is shown as text; getItem must not return null
        // here.
        return getItem(position).getIcon() != 0 ? TYPE_ICON : TYPE_TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Emojicon emojicon = getItem(position);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
        if (getItemViewType(position) == TYPE_ICON) {
            // The list recycles views by type, but the instanceof check still builds a new view
            // when convertView is null or of the other kind.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(emojicon.getIcon());
            return imageView;
        }
        EmojiconTextView textView = convertView instanceof EmojiconTextView ? (EmojiconTextView) convertView : new EmojiconTextView(getContext());
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        // setTextSize with one argument takes scaled pixels, so the emoji follow the user's font
        // size setting.
        textView.setTextSize(26);
        textView.setText(emojicon.getEmoji());
        return textView;
    }
}
