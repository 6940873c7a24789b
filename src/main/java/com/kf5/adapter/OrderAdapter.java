/*
 * Shows TicketClassfiy items that mix group titles with count rows. Two view types are used, so a
 * recycled view only returns to the same kind of row. Title items inflate order_list_title with
 * their content. Other items inflate order_item with a title and a ticket count, styled one way
 * when the count is exactly "0" and another way otherwise. isEnabled makes title rows and
 * zero-count rows unclickable.
 */
package com.kf5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.entity.TicketClassfiy;
import com.norrelin.ui.R;

import java.util.List;

public class OrderAdapter extends CommonAdapter<TicketClassfiy> {

	public OrderAdapter(Context context, List<TicketClassfiy> datas) {
		super(context, datas);
	}

	@Override
	public int getItemViewType(int position) {
		TicketClassfiy ticketsItem = mDatas.get(position);
		// 0 marks a title and 1 anything else. Both values stay below the 2 returned by
		// getViewTypeCount, as the type-count contract requires.
		return ticketsItem.isTitle() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			return getDetailsTitle(position, convertView, parent);
		case 1:
			return getDetailItem(position, convertView, parent);
		default:
			return getDetailItem(position, convertView, parent);
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		TicketClassfiy item = getItem(position);
		// The count is compared as the string "0". Example: "0" disables the row, while "00" or
		// null leaves it enabled.
		return !item.isTitle() && !TextUtils.equals("0", item.getTicketNums());
	}

	@SuppressLint("InflateParams")
	public View getDetailsTitle(int position, View convertView, ViewGroup parent) {
		Title title;
		if (convertView == null) {
			title = new Title();
			// Inflated without a parent; the tag keeps the Title holder for reuse.
			convertView = inflater.inflate(R.layout.order_list_title, null);
			title.title = (TextView) convertView.findViewById(R.id.group_value);
			convertView.setTag(title);
		} else {
			title = (Title) convertView.getTag();
		}
		TicketClassfiy data = mDatas.get(position);
		// A null item leaves whatever text the recycled title view last showed.
		if (data != null)
			title.title.setText(data.getContent());
		return convertView;
	}

	private View getDetailItem(int position, View convertView, ViewGroup parent) {
		final ViewHolder finalHolder;
		if (convertView == null) {
			finalHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item, null, false);
			finalHolder.numTextView = (TextView) convertView
					.findViewById(R.id.order_item_num);
			finalHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.order_item_title);
			convertView.setTag(finalHolder);
		} else {
			finalHolder = (ViewHolder) convertView.getTag();
		}
		final TicketClassfiy data = getItem(position);
		if (data != null) {
			finalHolder.titleTextView.setText(data.getTitle());
			finalHolder.numTextView.setText(String.valueOf(data.getTicketNums()));
			// Exactly "0" selects the no-num background and "#9e9e9e" text. Any other string gets
			// the regular background and "#aaca4e".
			if (TextUtils.equals("0", data.getTicketNums())) {
				finalHolder.numTextView
						.setBackgroundResource(R.drawable.order_list_item_no_num_bg);
				finalHolder.numTextView.setTextColor(Color.parseColor("#9e9e9e"));
			} else {
				finalHolder.numTextView
						.setBackgroundResource(R.drawable.order_list_item_bg);
				finalHolder.numTextView.setTextColor(Color.parseColor("#aaca4e"));
			}
		}
		return convertView;
	}
	private class ViewHolder {
		TextView titleTextView;
		TextView numTextView;
	}

	/**
	 * Holder stored in the tag of title rows only; count rows use ViewHolder.
	 */
	public static class Title {
		public TextView title;
	}
}
