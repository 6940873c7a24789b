/*
 * A full-width popup that holds a ListView of image choices and drops down below a target view.
 * The caller gives it an adapter with setAdapter and an anchor with setTargetView, and must set
 * the anchor before show, which passes it to showAsDropDown. The popup is the list's own
 * item-click listener and forwards every row tap unchanged to the OnListPopWindowItemClick set
 * with setItemClick.
 */
package com.kf5.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kf5.image.utils.ScreenUtils;
import com.norrelin.ui.R;

/**
 * 图片选取的列表弹框
 */
public class ImageListPopWindow extends PopupWindow implements
        OnItemClickListener {

    private LayoutInflater inflater;
    private ListView listView;
    private View view;
    private View targetView;

    /**
     * 设置点击事件
     */
    public void setItemClick(OnListPopWindowItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private OnListPopWindowItemClick itemClick;

    public ImageListPopWindow(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        Point point = ScreenUtils.getScreenSize(context);
        // Popup height is 0.5625 of the screen height in pixels, truncated to an int, so a
        // 1920-pixel-tall screen gives 1080.
        int hi = (int) (point.y * 0.5625f);
        view = inflater.inflate(R.layout.layout_image_list_popwindow, null,
                false);
        listView = (ListView) view.findViewById(R.id.image_list_view);
        listView.setOnItemClickListener(this);
        // A non-null background together with outside-touchable and focusable lets a touch outside
        // the popup close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(hi);
        setContentView(view);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        listView.setAdapter(baseAdapter);
    }
    
    /**
     * 当前点击的控件
     */
    public void setTargetView(View targetView){
        this.targetView = targetView;
    }

    /**
     * 显示弹框
     */
    public void show(){
    	showAsDropDown(targetView);
    }
    
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // With no listener set, row taps are ignored and the popup stays open.
        if (null != itemClick) {
            itemClick.itemClick(parent, view, position, id);
        }
    }

    public interface OnListPopWindowItemClick {
        void itemClick(AdapterView<?> parent, View view, int position, long id);
    }

}
