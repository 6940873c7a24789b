/*
 * Shows people as phone contacts. Each row has an avatar, name, a secondary line, phone number and
 * a call button that starts a direct VoIP call to that number. getView recycles rows and hands
 * each Person to the ViewHolder's bindData. The secondary line depends on the Type set through
 * setType: a role label for the contact list, or the creation value for recent calls. setType
 * therefore has to be called before the list is drawn for that line to be filled.
 */
package com.kf5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.Person;
import com.kf5.view.CircleImageView;
import com.kf5.ytx.YTXVoIPManager;
import com.norrelin.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.List;

/**
 * 电话联系人 适配器
 */

public class PhoneContactAdapter extends CommonAdapter<Person> {

    /**
     * Null until setType is called; while it is null, bindData leaves the secondary line
     * untouched.
     */
    private Type mType;

    /**
     * 设置当前Person 是从最近通话列表过来 还是从 联系人列表过来
     * @param type 最近通话列表还是联系人列表
     */
    public void setType(Type type) {
        mType = type;
    }

    public PhoneContactAdapter(Context context, List<Person> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.phone_contact_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bindData(getItem(position));
        return view;
    }

    private class ViewHolder {
        private CircleImageView mImageView;
        private TextView mTvName;
        private TextView mTvCommon;
        private TextView mTvPhoneNum;
        private TextView mPhoneCall;

        public ViewHolder(View view) {
            mImageView = (CircleImageView) view.findViewById(R.id.contact_item_head_img);
            mTvName = (TextView) view.findViewById(R.id.contact_item_user_name);
            mTvCommon = (TextView) view.findViewById(R.id.contact_item_common_info);
            mTvPhoneNum = (TextView) view.findViewById(R.id.contact_item_phone_num);
            mPhoneCall = (TextView) view.findViewById(R.id.contact_item_phone_call);
        }

        /**
         * Any exception while binding is caught and printed, so a failing row is left partly bound
         * instead of stopping the list. Without a photo, the avatar falls back to a fixed drawable
         * URI.
         */
        public void bindData(Person contact) {
            try {
                if (TextUtils.isEmpty(contact.getPhoto())) {
                    ImageLoader.getInstance().displayImage("drawable://2131558520", mImageView);
                } else {
                    ImageLoader.getInstance().displayImage(contact.getPhoto(), mImageView);
                }
                mTvName.setText(contact.getName());
                if (Type.ContactList == mType) {
                    mTvCommon.setText(R.string.end_user);
                } else if (Type.RecentCall == mType) {
                    // For recent calls the creation value is shown as String.valueOf renders it,
                    // with no date formatting.
                    mTvCommon.setText(String.valueOf(contact.getCreated()));
                }
                mTvPhoneNum.setText(contact.getPhone());
                // A new listener is set on each bind, replacing the one from the row's previous
                // person. It passes this person's name, photo and phone to YTXVoIPManager.
                mPhoneCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YTXVoIPManager.callVoIPAction(v.getContext(), ECVoIPCallManager.CallType.DIRECT, contact.getName(), contact.getPhoto(), contact.getPhone(), false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 最近通话列表还是联系人列表
     */
    public enum Type {
        RecentCall,
        ContactList
    }
}
