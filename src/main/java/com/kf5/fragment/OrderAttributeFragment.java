/*
 * Shows a title and a block of text in a centered, title-less dialog that closes when the user
 * touches outside it. getInstance packs both strings into the fragment arguments, and
 * onCreateDialog reads them back when it builds the dialog and its window size.
 */
package com.kf5.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrelin.ui.R;

/**
 * 描绘订单的属性的fragment
 */
public class OrderAttributeFragment  extends DialogFragment {

    private TextView tvContent,tvTitle;

    /**
     * Bundle keys shared by getInstance when writing and onCreateDialog when reading.
     */
    private static final String TITLE = "title";

    private static final String CONTENT = "content";

    public static OrderAttributeFragment getInstance(String title , String _orderAttriuteContent){
        OrderAttributeFragment orderAttributeFragment = new OrderAttributeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(CONTENT,_orderAttriuteContent);
        // The strings travel as fragment arguments, which the framework keeps, so they are still
        // available if the dialog fragment is recreated.
        orderAttributeFragment.setArguments(bundle);
        return orderAttributeFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_order_attribute_detail);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Size follows the default display with integer division after the multiply. Example: on a
        // 1080 by 1920 screen the dialog is 972 wide and 1280 tall.
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth()*9/10;
        params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight()*2/3;
        window.setAttributes(params);
        tvContent = (TextView) dialog.findViewById(R.id.attribute_content);
        tvTitle = (TextView)dialog.findViewById(R.id.attribute_title);
        Bundle arguments = getArguments();
        // A missing title or content key shows an empty string instead of null.
        tvTitle.setText(arguments.getString(TITLE,""));
        tvContent.setText(arguments.getString(CONTENT, ""));
        return dialog;
    }

}
