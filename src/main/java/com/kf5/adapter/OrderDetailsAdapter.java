/*
 * Binds the replies of one ticket to list rows. Each row shows the comment text, time, a
 * not-public flag, location, author name, role label and avatar, plus one inflated sub-row per
 * attachment. getView reuses row views through a ViewHolder stored in the view tag and resets each
 * conditional part on every bind. It calls initItem, which calls getAttachPicView once per
 * attachment. The first comment in the data list stands for the ticket's originator: its user id
 * decides which authors get the originator role label.
 */
package com.kf5.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf5.entity.Attachment;
import com.kf5.entity.Comment;
import com.kf5.entity.Person;
import com.kf5.listener.CacheFileListener;
import com.kf5.listener.CopyTextListener;
import com.kf5.listener.DocumentViewListener;
import com.kf5.listener.GifViewListener;
import com.kf5.listener.HeadImageListener;
import com.kf5.listener.ImageViewListener;
import com.kf5.utils.ImageLoaderManager;
import com.kf5.utils.CustomTextView;
import com.kf5.utils.Utils;
import com.kf5.view.CircleImageView;
import com.kf5.view.drawable.TriangleDrawable;
import com.norrelin.ui.R;

import java.util.List;

/**
 * 工单详情顶它适配器
 *
 */
public class OrderDetailsAdapter extends CommonAdapter<Comment> {

    /** 跳转到聊天详情URL */
    public static final String KF5_VIEW_CHAT_DETAIL = "kf5ViewChatDetail://";

    /** 跳转到通话详情URL */
    public static final String KF5_VIEW_VOICE_DETAIL = "kf5ViewVoiceDetail://";

    /**
     * One LayoutParams instance is shared by every attachment sub-row added in initItem. The
     * constructor sets its bottom margin to 10 pixels, so changing it affects all attachment rows
     * at once.
     */
    private android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    public OrderDetailsAdapter(Context context, List<Comment> data) {
        super(context, data);
        params.bottomMargin = 10;
    }

    /**
     * A new row inflates order_reply_item and caches its views in a ViewHolder. A recycled row
     * reads the holder back from its tag, so each field set below must be set on every path, or an
     * earlier comment's data would stay visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.order_reply_item, parent, false);
            holder.contentTextView = (TextView) view.findViewById(R.id.order_reply_item_content);
            holder.headImageView = (CircleImageView) view.findViewById(R.id.order_reply_item_headimage);
            holder.nameTextView = (TextView) view.findViewById(R.id.order_reply_item_name);
            holder.positionTextView = (TextView) view.findViewById(R.id.order_reply_item_position);
            holder.timeTextView = (TextView) view.findViewById(R.id.order_reply_item_time);
            holder.fileLayout = (LinearLayout) view.findViewById(R.id.order_reply_item_file_container);
            holder.publicTextView = (TextView) view.findViewById(R.id.order_reply_item_public);
            holder.roleTextView = (TextView) view.findViewById(R.id.order_reply_item_role);
            holder.view = view.findViewById(R.id.reply_item_view);
            holder.arrowView = view.findViewById(R.id.v_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        holder.arrowView.setBackgroundDrawable(new TriangleDrawable(12, Color.WHITE));
        Comment item = getItem(position);
        Person commentPerson = item.getCommentMaker();

        holder.timeTextView.setText(Utils.getAllTime(item.getCreated()));
        String type = item.getType();
        String content = item.getContent();
        if (TextUtils.equals("voice", type)) {
            content += "<a href=\"" + KF5_VIEW_VOICE_DETAIL + item.getCallId() + "\">\n查看通话详情</a>";
        } else if (TextUtils.equals("chat", type)) {
            content += "<a href=\"" + KF5_VIEW_CHAT_DETAIL + item.getChatId() + "\">\n查看对话详情</a>";
        }

        CustomTextView.setTextView(context,holder.contentTextView, content);
        // The copy listener receives the text read back from the view after setTextView has run,
        // not the content string built above.
        holder.contentTextView.setOnLongClickListener(new CopyTextListener(context, holder.contentTextView.getText().toString()));
        // Only an is-public value of 0 shows the not-public label; any other value hides it.
        if (item.getIsPublic() == 0) {
            holder.publicTextView.setText(context.getString(R.string.reply_not_public));
            holder.publicTextView.setVisibility(View.VISIBLE);
        } else {
            holder.publicTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getApp_address())) {
            holder.positionTextView.setVisibility(View.VISIBLE);
            holder.positionTextView.setText(item.getApp_address());
        } else {
            holder.positionTextView.setVisibility(View.GONE);
        }

        // Rows with at least one attachment show both the container and the separator view; a null
        // or empty list hides both.
        if (item.getAttachments() != null && item.getAttachments().size() > 0) {
            holder.fileLayout.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.VISIBLE);
            // A recycled row may still hold the previous comment's attachment views, so they are
            // removed before initItem appends the new ones. Both branches end in initItem.
            if (holder.fileLayout.getChildCount() != 0) {
                holder.fileLayout.removeAllViews();
                initItem(item, holder.fileLayout);
            } else {
                initItem(item, holder.fileLayout);
            }
        } else {
            holder.fileLayout.setVisibility(View.GONE);
            holder.view.setVisibility(View.GONE);
        }
        // With no comment maker, name, role, avatar and click listener are cleared, so a recycled
        // row does not show the previous person's values.
        if (null != commentPerson) {
            holder.nameTextView.setText(commentPerson.getName());
            // The originator is taken from the comment at position 0. If an author's user id
            // equals that comment's user id, the label reads originator even when the author's
            // role is agent or admin. For example, with getItem(0).getUserId() returning 7, an
            // agent whose user id is 7 is labelled originator.
            long orderPerson = getItem(0).getUserId();
            if (commentPerson.getUser_id() == orderPerson) {
                holder.roleTextView.setText(context.getString(R.string.order_originator));
            } else if ("end_user".equals(commentPerson.getRole())) {
                holder.roleTextView.setText(context.getString(R.string.end_user));
            } else if ("agent".equals(commentPerson.getRole())) {
                holder.roleTextView.setText(context.getString(R.string.agent));
            } else if ("admin".equals(commentPerson.getRole())) {
                holder.roleTextView.setText(context.getString(R.string.admin));
            }
            holder.headImageView.setOnClickListener(new HeadImageListener(context, commentPerson));

            ImageLoaderManager.getInstance().loadHeadImg(commentPerson.getPhoto(), commentPerson.getRole(), holder.headImageView, false);
        } else {
            holder.nameTextView.setText("");
            holder.roleTextView.setText("");
            holder.headImageView.setOnClickListener(null);
            holder.headImageView.setImageDrawable(null);
        }
        return view;
    }

    /**
     * 初始化附件
     * 
     * @param comment
     *            Comment数据
     * @param layout
     *            附件父控件
     */
    public void initItem(Comment comment, LinearLayout layout) {
        // initItem only appends, so callers must clear the layout first, as getView does, or
        // attachments pile up. A null attachment list adds nothing.
        List<Attachment> data = comment.getAttachments();
        if (data != null) {
            for (int i = 0, size = data.size(); i < size; i++) {
                layout.addView(getAttachPicView(comment, data.get(i)), params);
            }
        }
    }

    /**
     * Each call inflates a new attach_pic_item with no parent and no recycling. The attachment
     * type picks the icon and listeners. For each handled type, tapping the row hands the URL and
     * name to CacheFileListener. The scan text opens a viewer for images and documents and is
     * hidden for archives. An unhandled type gets only its name set, and a null attachment gets
     * nothing set.
     */
    public View getAttachPicView(Comment comment, Attachment data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View convertView = inflater.inflate(R.layout.attach_pic_item, null);
        ImageView typeIcon = (ImageView) convertView.findViewById(R.id.type_icon);
        TextView scanTexView = (TextView) convertView.findViewById(R.id.scan);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.value);
        if (data != null) {
            nameTextView.setText(data.getName());
            String url;
            switch (data.getAttachType()) {
                case IMAGE_TYPE:
                    typeIcon.setImageResource(R.mipmap.image_type);
                    url = data.getUrl();
                    convertView.setOnClickListener(new CacheFileListener(context, url, data.getName()));
                    // The GIF check is a case-sensitive suffix match on the name. So a.gif goes to
                    // GifViewListener with the URL, while a.GIF goes to ImageViewListener, which
                    // receives the whole comment and the file name instead.
                    if (data.getName().endsWith(".gif")) {
                        scanTexView.setOnClickListener(new GifViewListener(context,  url));
                    } else {
                        scanTexView.setOnClickListener(new ImageViewListener(context, comment, data.getName()));
                    }
                    scanTexView.setVisibility(View.VISIBLE);
                    break;
                case DOC_TYPE:
                    typeIcon.setImageResource(R.mipmap.document_type);
                    url = data.getUrl();
                    convertView.setOnClickListener(new CacheFileListener(context, url, data.getName()));
                    scanTexView.setOnClickListener(new DocumentViewListener(context, url, data.getName()));
                    scanTexView.setVisibility(View.VISIBLE);
                    break;
                case RAR_TYPE:
                    typeIcon.setImageResource(R.mipmap.zip_type);
                    url = data.getUrl();
                    convertView.setOnClickListener(new CacheFileListener(context, url, data.getName()));
                    scanTexView.setOnClickListener(null);
                    // INVISIBLE rather than GONE keeps the scan text's space in the row layout.
                    scanTexView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }

        }
        return convertView;
    }

    /**
     * Views of one reply row, found once at inflation and reused on recycling. view is the
     * separator shown only with attachments, and arrowView carries the triangle background.
     */
    private class ViewHolder {
        TextView contentTextView;

        CircleImageView headImageView;

        TextView nameTextView;

        TextView positionTextView;

        TextView timeTextView;

        LinearLayout fileLayout;

        TextView publicTextView;

        TextView roleTextView;

        View view;
        
        View arrowView;
    }
}
