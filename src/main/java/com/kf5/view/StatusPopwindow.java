/*
 * Shows a drop-down popup under a target view with three agent status choices and reports the
 * chosen one as an index. The constructor inflates the layout, wires all three TextViews to one
 * ItemClickListener and configures the PopupWindow. show tints the given FrameLayout and opens the
 * popup; a click calls the OnAgentStatusClickListener and dismisses, and the dismiss listener
 * clears the tint again.
 */
package com.kf5.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelin.ui.R;

public class StatusPopwindow {
    private Context context;
    private PopupWindow popupWindow;
    private View container;
    private View targetView;
    private OnAgentStatusClickListener listener;
    private FrameLayout targetFrameLayout;
    private TextView tvOnline, tvOffline, tvBusy;

    public void setListener(OnAgentStatusClickListener listener) {
        this.listener = listener;
    }


    public StatusPopwindow(Context context, FrameLayout targetFrameLayout, View target) {
        this.context = context;
        this.targetView = target;
        this.targetFrameLayout = targetFrameLayout;
        // Inflated with a null parent, so the popup's own width and height settings below decide
        // its size.
        container = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_status, null, false);

        tvOnline = (TextView) container.findViewById(R.id.agentOnline);
        tvOffline = (TextView) container.findViewById(R.id.agentOffline);
        tvBusy = (TextView) container.findViewById(R.id.agentBusy);

        // Each item gets its own ItemClickListener instance, but they all switch on the view id,
        // so which item was clicked is decided in onClick.
        tvOffline.setOnClickListener(new ItemClickListener());
        tvOnline.setOnClickListener(new ItemClickListener());
        tvBusy.setOnClickListener(new ItemClickListener());

        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(container);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击外部可dismiss
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体可获得焦点和可触摸
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        //收起时恢复背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // Clearing the tint here covers every way the popup closes, including outside taps
                // and Back, not only dismiss().
                if (StatusPopwindow.this.targetFrameLayout != null) {
                    StatusPopwindow.this.targetFrameLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

    }

    /**
     * 显示在这个view的下方
     */
    public void show() {
        // The tint is applied even when the popup is already showing, in which case showAsDropDown
        // is skipped.
        if (targetFrameLayout != null)
            targetFrameLayout.setBackgroundColor(Color.parseColor("#88b1b1b1"));

        if (popupWindow != null && !popupWindow.isShowing()) {
            // Zero offsets place the popup directly below the target view's bottom-left corner.
            popupWindow.showAsDropDown(targetView, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Receives 0 for online, 1 for busy and 2 for offline; the listener may be unset, in which
     * case clicks only close the popup.
     */
    public interface OnAgentStatusClickListener {
        /**
         * click item
         *
         * @param index
         */
        void onAgentClickIndex(int index);

    }

    /**
     * The index order differs from the field order: busy maps to 1 and offline to 2, so callers
     * must follow this mapping rather than the layout order.
     */
    class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.agentOnline:

                    if (listener != null) {
                        listener.onAgentClickIndex(0);
                    }

                    dismiss();
                    break;

                case R.id.agentBusy:

                    if (listener != null) {
                        listener.onAgentClickIndex(1);
                    }
                    dismiss();
                    break;

                case R.id.agentOffline:

                    if (listener != null) {
                        listener.onAgentClickIndex(2);
                    }
                    dismiss();
                    break;
                // Any other view id does nothing and leaves the popup open.
                default:
                    break;

            }
        }
    }

}
