/*
 * Shows user accounts in list rows with name, role label, avatar and up to two contact lines.
 * Which contact lines appear depends on which of phone and user name are set. Each present value
 * gets its own line with its icon, the user name first, and an unused line is cleared of text and
 * icon. Known role strings map to localized labels. The avatar is requested from
 * ImageLoaderManager with the photo and the role.
 */
package com.kf5.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.entity.Person;
import com.kf5.utils.ImageLoaderManager;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

import java.util.List;

public class UserManagerAdapter extends CommonAdapter<Person>
{

	public UserManagerAdapter(Context context, List<Person> datas)
	{
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder=null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.user_manage_item, null, false);
			holder.emailTextView=(TextView) convertView.findViewById(R.id.text_view1);
			holder.headImg=(ImageView) convertView.findViewById(R.id.user_manage_item_img);
			holder.mobileTextView=(TextView) convertView.findViewById(R.id.text_view2);
			holder.nameTextView=(TextView) convertView.findViewById(R.id.user_manage_item_name);
			holder.roleTextView=(TextView) convertView.findViewById(R.id.user_manage_item_role);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Person person = getItem(position);
		if(person != null){
			
			Drawable drawable = null;
			// Only a phone: the phone goes in the first line with the user_icon2 icon, and the
			// second line is blanked.
			if(!TextUtils.isEmpty(person.getPhone())&& TextUtils.isEmpty(person.getUserName())){
			    drawable = context.getResources().getDrawable(R.mipmap.user_icon2);
			    // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
			    // are set to the drawable's own intrinsic size.
			    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			    holder.emailTextView.setCompoundDrawables(drawable, null, null, null);
			    holder.emailTextView.setCompoundDrawablePadding(getDrawablePadding(context));
                holder.emailTextView.setText(person.getPhone());
                holder.mobileTextView.setCompoundDrawables(null, null, null, null);
                holder.mobileTextView.setText("");
            }else if(!TextUtils.isEmpty(person.getPhone())&& !TextUtils.isEmpty(person.getUserName())){
                drawable = context.getResources().getDrawable(R.mipmap.user_icon1);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.emailTextView.setCompoundDrawables(drawable, null, null, null);
                holder.emailTextView.setCompoundDrawablePadding(getDrawablePadding(context));
                holder.emailTextView.setText(person.getUserName());
                
                drawable = context.getResources().getDrawable(R.mipmap.user_icon2);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.mobileTextView.setCompoundDrawables(drawable, null, null, null);
                holder.mobileTextView.setCompoundDrawablePadding(getDrawablePadding(context));
                holder.mobileTextView.setText(person.getPhone());
            }else if(!TextUtils.isEmpty(person.getUserName()) && TextUtils.isEmpty(person.getPhone())){
            	drawable = context.getResources().getDrawable(R.mipmap.user_icon1);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.emailTextView.setCompoundDrawables(drawable, null, null, null);
                holder.emailTextView.setCompoundDrawablePadding(getDrawablePadding(context));
                holder.emailTextView.setText(person.getUserName());
                holder.mobileTextView.setCompoundDrawables(null, null, null, null);
                holder.mobileTextView.setText("");
            }else{
            	 holder.emailTextView.setCompoundDrawables(null, null, null, null);
            	 holder.emailTextView.setText("");
      	         holder.mobileTextView.setCompoundDrawables(null, null, null, null);
                 holder.mobileTextView.setText("");
            }
			// Only "end_user", "agent" and "admin" get a label; any other role leaves the role
			// view's text unchanged.
			if(TextUtils.equals("end_user", person.getRole())){
				holder.roleTextView.setText(context.getString(R.string.end_user));
			}else if(TextUtils.equals("agent", person.getRole())){
				holder.roleTextView.setText(context.getString(R.string.agent));
			}else if(TextUtils.equals("admin", person.getRole())){
				holder.roleTextView.setText(context.getString(R.string.admin));
			}
			holder.nameTextView.setText(person.getName());
			ImageLoaderManager.getInstance().loadHeadImg(person.getPhoto(), person.getRole(), holder.headImg, false);
		}
		return convertView;
	}
	 /**
	  * The gap between icon and text is 2 density-independent pixels, converted for the context's
	  * screen by Utils.dip2px.
	  */
	 private static int getDrawablePadding(Context context) {
	        return Utils.dip2px(context, 2f);
	    }
	private class ViewHolder
	{
		TextView nameTextView;
		TextView roleTextView;
		TextView emailTextView;
		TextView mobileTextView;
		ImageView headImg;
	}

}
