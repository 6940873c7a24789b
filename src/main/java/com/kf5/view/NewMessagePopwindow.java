/*
 * Wraps a PopupWindow holding one line of text, shown below a fixed target view at a width the
 * caller gives. show opens the popup only if it is not already open and then sets the text, so
 * repeated calls just update the message. Tapping the text calls the optional listener and then
 * closes the popup.
 */
package com.kf5.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.ui.R;

public class NewMessagePopwindow {
    private LayoutInflater inflater;
    private View contentView;
    private TextView tvContent;
    private PopupWindow popupWindow;
    private Context context;
    private View targetView;

    public void setOnPopwindowClickListener(onPopwindowClickListener l){
        onPopwindowClickListener = l;
    }

    private onPopwindowClickListener onPopwindowClickListener;

    public NewMessagePopwindow(Context context, View targetView, int width){
        this.context = context;
        this.targetView = targetView;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.new_message_popwindow_layout,null);
        tvContent = (TextView) contentView.findViewById(R.id.toastContent);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onPopwindowClickListener){
                    onPopwindowClickListener.onPopwindowTextViewClick();
                }
                // The popup closes even when no listener is set, and only after the listener has
                // returned.
                popupWindow.dismiss();
            }
        });
    }

    public void show(String content){
        if(!popupWindow.isShowing()){
            popupWindow.showAsDropDown(targetView, 0, 0);
        }
        // The text is replaced whether or not the popup was already open.
        tvContent.setText(content);
    }

    public void dismiss(){
        // Does nothing when the popup is already closed.
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public interface onPopwindowClickListener{
        void onPopwindowTextViewClick();
    }
}
