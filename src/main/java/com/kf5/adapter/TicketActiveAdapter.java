/*
 * Fills activity rows for orders from the active_item layout. Each row shows the content, a
 * relative past time, a reply line with the requester's name, the title and a "#"-prefixed custom
 * number. Views are cached in a ViewHolder stored as the row's tag and read back from it when a
 * row is reused.
 */
package com.kf5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.OrderDetails;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;

import java.util.List;

public class TicketActiveAdapter extends CommonAdapter<OrderDetails>
{

	/**
	 * Arguments come in list-then-context order, the reverse of the superclass call below.
	 */
	public TicketActiveAdapter(List<OrderDetails> datas, Context context)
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
			convertView = LayoutInflater.from(context).inflate(R.layout.active_item, null, false);
			holder.orderContentTextView=(TextView) convertView.findViewById(R.id.recently_look_item_order_content);
			holder.orderNumTextView=(TextView) convertView.findViewById(R.id.recently_look_item_order_num);
			holder.orderReplyTip=(TextView)convertView.findViewById(R.id.recently_look_item_order_reply_tip);
			holder.orderTimeTextView=(TextView) convertView.findViewById(R.id.recently_look_item_order_time);
			holder.orderTitleTextView=(TextView) convertView.findViewById(R.id.recently_look_item_order_title);
            convertView.setTag(holder);
        }else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderDetails mOrderDetails = getItem(position);
		if (mOrderDetails!=null)
		{
			holder.orderContentTextView.setText(mOrderDetails.getContent());
			// Uses Utils.getPastTime with the context, where the search results use
			// Utils.getAllTime.
			holder.orderTimeTextView.setText(Utils.getPastTime(mOrderDetails.getCreated(), context));
			// An order without a requester shows the reply label with no name.
			holder.orderReplyTip.setText(context.getString(R.string.reply)+"\t"+(mOrderDetails.getRequester()!=null ? mOrderDetails.getRequester().getName() : ""));
			holder.orderTitleTextView.setText(mDatas.get(position).getTitle());
			// When custom_id is null the number view is cleared.
			if(mOrderDetails.getCustom_id()!=null){
				holder.orderNumTextView.setText("#"+mOrderDetails.getCustom_id());
			}else{
				holder.orderNumTextView.setText("");
			}
		}

		return convertView;
	}
	
	private class ViewHolder
	{
		TextView orderContentTextView;
		TextView orderNumTextView;
		TextView orderReplyTip;
		TextView orderTimeTextView;
		TextView orderTitleTextView;
	}

}
