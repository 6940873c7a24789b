/*
 * A configurable dialog with an optional title, message and item list and zero, one or two
 * buttons, rebuilt into the same container on every show. The setters only record text, listeners
 * and the list. show clears the container, adds the parts that have content in the order title,
 * message, list, buttons, and sets it as the dialog's view. Button presses go through
 * ClickListener, which calls the listener for its slot or just dismisses when the slot is empty;
 * item taps go to the onItemClick callback.
 */
package com.kf5.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MessageBox{
	
	private Context mContext;
	private Dialog messageBox;
	private String title;
	private String message;
	List<String> btnNames;
	onClickListener[] listeners;
	private boolean hasButton1;
	private LinearLayout doubleBtn;
	private LinearLayout singleBtn;
	private LinearLayout mainView;
	TextView dialogTitle;
	TextView dialogText;
	
	/** item数据 */
	onItemClick itemClick = null;
	ListView item = null;

	public interface onClickListener {
		public void onClick(MessageBox msgBox);
	}

	/** Named variants of onClickListener used by some callers; each forwards onClick. */
	public interface OnDialogClickListener extends onClickListener {
		void btnAffirmClickListener(MessageBox msgBox);

		@Override
		default void onClick(MessageBox msgBox) {
			btnAffirmClickListener(msgBox);
		}
	}

	public interface OnLeftBtnClickListener extends onClickListener {
		void onLeftBtnClick(MessageBox msgBox);

		@Override
		default void onClick(MessageBox msgBox) {
			onLeftBtnClick(msgBox);
		}
	}

	public interface CallBackWithTwoBtn extends onClickListener {
		void onLeftClick(MessageBox msgBox);

		@Override
		default void onClick(MessageBox msgBox) {
			onLeftClick(msgBox);
		}
	}
	
	/**
	 * @param msgBox
	 *            当前的对话框
	 * @param position
	 *            当前所单击的item
	 */
	public interface onItemClick {
		public void onItemClick(MessageBox msgBox, int position);
	}
	
	@SuppressLint("InflateParams")
	public MessageBox(Context context) {
		this.mContext = context;
		mainView =  (LinearLayout) LayoutInflater.from(context).inflate(R.layout.message_box_layout, null);
		dialogTitle = (TextView)mainView.findViewById(R.id.dialogTitle);
    	dialogText = (TextView) mainView.findViewById(R.id.dialogText);
    	
    	dialogText.setVisibility(View.GONE);
    	dialogTitle.setVisibility(View.GONE);
    	btnNames = new ArrayList<String>();
    	// Slot 0 is for setButton1 and slot 1 for setButton2; the setButton1 label is kept
    	// first in btnNames.
    	listeners = new onClickListener[2];
    	messageBox = new Dialog(context,R.style.messagebox_style);
	}
	
	
	public MessageBox setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public MessageBox setMessage(String message) {
		this.message = message;
		return this;
	}
	
	/**
	 * 是否可以取消
	 * @param cancelable true 可以取消
	 * @return
	 */
	public MessageBox setCancelable(boolean cancelable) {
		messageBox.setCancelable(cancelable);
		messageBox.setCanceledOnTouchOutside(cancelable);
		return this;
	}
	
	public MessageBox setButton1(String txt, onClickListener listener) {
		// The label goes first so it lines up with slot 0 whatever the call order.
		btnNames.add(0, txt);
		hasButton1 = true;
		listeners[0] = listener;
		return this;
	}
	
	/**
	 * The label is appended, so when setButton1 is also called, before or after this, this label
	 * ends up second.
	 */
	public MessageBox setButton2(String txt, onClickListener listener) {
		btnNames.add(txt);
		listeners[1] = listener;
		return this;
	}
	
	/**
	 * Weight 1 gives the list all leftover height in the vertical container. Calling this again
	 * builds a new ListView that replaces the old one.
	 */
	public MessageBox setItems(CharSequence[] items , onItemClick onItemClick){
		itemClick = onItemClick;
		item = new ListView(mContext);
		// A transparent cache colour hint makes the list draw over the dialog background while
		// scrolling, not over a solid fill.
		item.setCacheColorHint(0);
		item.setAdapter(new ArrayAdapter<CharSequence>(mContext, R.layout.textview_item, items));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		item.setLayoutParams(param);
		item.setOnItemClickListener(new ItemClickListener());
		return this;
	}
	
	public void show() {
		mainView.removeAllViews();
		if(!TextUtils.isEmpty(title)) {
			mainView.addView(dialogTitle);
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
		} else {
			dialogTitle.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(message)) {
			mainView.addView(dialogText);
			dialogText.setVisibility(View.VISIBLE);
			dialogText.setText(message);
		} else {
			dialogText.setVisibility(View.GONE);
		}	
		if(item != null) {
			mainView.addView(item);
		}
		
		// With one label, the button uses slot 0 if setButton1 was called and slot 1 otherwise,
		// because a setButton2-only label sits at index 0 while its listener is in slot 1. Zero
		// labels, or more than two, add no button row.
		if (btnNames.size() == 1) {
			singleBtn = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.message_box_single_btn , null);
			Button btn = (Button) singleBtn.findViewById(R.id.dialogBtn);
			btn.setText(btnNames.get(0));
			btn.setOnClickListener(new ClickListener(hasButton1 ? 0 : 1));
			mainView.addView(singleBtn);
		} else if(btnNames.size() == 2) {
			// The left button gets the first label and slot 0, and the right button the second
			// label and slot 1.
			doubleBtn = (LinearLayout) LinearLayout.inflate(mContext, R.layout.message_box_double_btn, null);
			Button btn1 = (Button) doubleBtn.findViewById(R.id.dialogLeftBtn);
			Button btn2 = (Button) doubleBtn.findViewById(R.id.dialogRightBtn);
			btn1.setText(btnNames.get(0));
			btn1.setOnClickListener(new ClickListener(0));
			btn2.setText(btnNames.get(1));
			btn2.setOnClickListener(new ClickListener(1));
			mainView.addView(doubleBtn);
		}
		messageBox.setContentView(mainView);
		messageBox.show();	
	}	
	
	public void dismiss() {
	    messageBox.dismiss();
    }
	
	public boolean isShowing() {
		return messageBox.isShowing();
	}
	
	private class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Without a callback a tap does nothing, and with one the dialog stays open unless the
			// callback dismisses it.
			if (itemClick != null) {
				itemClick.onItemClick(MessageBox.this, position);
			}
		}
	}
	
	private class ClickListener implements View.OnClickListener{
		int index;
		
		public ClickListener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			// A null listener just closes the dialog. A set listener has to dismiss it itself,
			// because nothing else does.
			if (listeners[index] == null) {
				MessageBox.this.dismiss();
			} else {
				listeners[index].onClick(MessageBox.this);
			}
		}	
	}
	
}
