/*
 * Binds search-result orders into list rows from one layout, filling content, requester name,
 * status label and colour, creation time, title and custom number. Status labels come from the
 * order_status string array, which the constructor loads once. The status code picks both that
 * label and a background drawable. Rows are reused through a ViewHolder stored as the view's tag.
 * For a non-null item every bound field, including the status background, is rewritten on each
 * call, so a recycled row carries no earlier order's values.
 */
package com.kf5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.OrderDetails;
import com.kf5.utils.CustomTextView;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

import java.util.List;

/**
 * 搜索结果显示列表的adapter
 */
public class SearchResultAdapter extends CommonAdapter<OrderDetails>
{
	/**
	 * Labels indexed by status code; the array's length bounds which codes get a label.
	 */
	private String[] status;

	public SearchResultAdapter(Context context, List<OrderDetails> datas)
	{
		super(context, datas);
		// Loaded once here so getView does not read the resource array again for every row.
		status = context.getResources().getStringArray(R.array.order_status);
	}

	@Override
	public int getViewTypeCount()
	{
		// The two types match getItemViewType, which splits title entries (type 0) from the rest
		// (type 1), so the list hands back a recycled view only of the same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (mDatas.get(position).isTitle()){
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder=null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recent_look_item, null, false);
			holder.orderContentTextView =(TextView) convertView.findViewById(R.id.recently_look_item_order_content);
			holder.orderNumTextView=(TextView) convertView.findViewById(R.id.recently_look_item_order_num);
			holder.orderRoleTextView=(TextView) convertView.findViewById(R.id.recently_look_item_order_name);
			holder.orderStatuTextView=(TextView) convertView.findViewById(R.id.recent_look_item_statu);
			holder.orderTimeTextView=(TextView) convertView.findViewById(R.id.recently_look_item_order_time);
			holder.orderTitleTextView=(TextView) convertView.findViewById(R.id.recently_look_item_order_title);
            convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderDetails details = getItem(position);
		if (details != null)
		{
			CustomTextView.setImgTextView(context, holder.orderContentTextView, details.getContent());
			// The requester name is shown only when present; otherwise the row's name is cleared.
			if(details.getRequester()!= null && !"".equals(details.getRequester().getName())){
				holder.orderRoleTextView.setText(details.getRequester().getName());
			}else{
				holder.orderRoleTextView.setText("");
			}
			// An out-of-range status shows no label and falls through to the switch's default branch.
			holder.orderStatuTextView.setText(details.getStatus() >= 0 && details.getStatus() < status.length ? status[details.getStatus()] : "");
			holder.orderTimeTextView.setText(Utils.getAllTime(details.getCreated()));
			holder.orderTitleTextView.setText(details.getTitle());
			// The custom id gets a "#" prefix, e.g. an id of 1024 shows as "#1024".
			holder.orderNumTextView.setText("#"+details.getCustom_id());
			// The background follows the raw code: 0 to 4 each have their own drawable. Any other
			// value, e.g. -1 or 7, gets the same drawable as 3.
			switch (details.getStatus()) {
				case 0://new
				holder.orderStatuTextView.setBackgroundResource(R.drawable.state_new);
					break;
				case 1://open
				holder.orderStatuTextView.setBackgroundResource(R.drawable.state_open);
					break;
				case 2://pending
				holder.orderStatuTextView.setBackgroundResource(R.drawable.state_pending);
					break;
				case 3://soloed
				holder.orderStatuTextView.setBackgroundResource(R.drawable.state_soloed);
					break;
				case 4://closed
				holder.orderStatuTextView.setBackgroundResource(R.drawable.state_closed);
					break;
				default:
					holder.orderStatuTextView.setBackgroundResource(R.drawable.state_soloed);
					break;
			}
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView orderContentTextView;
		TextView orderNumTextView;
		TextView orderRoleTextView;
		TextView orderStatuTextView;
		TextView orderTimeTextView;
		TextView orderTitleTextView;
	}
}
