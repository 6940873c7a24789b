/*
 * A ListView that carries one footer view, which both constructors create through init, and lets
 * callers hide or show that footer.
 */
package com.kf5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.norrelin.ui.R;

public class ListViewWithBottomProgressBar extends ListView{
    private LayoutInflater inflater;
    private View view;
	public ListViewWithBottomProgressBar(Context context) {
		super(context);
        init(context);
	}

	public ListViewWithBottomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

	private void init(Context context){
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.list_view_footer_or_head_view, null, false);
        // The footer starts visible, so a new list shows it until setFooterViewGone is called.
        view.setVisibility(View.VISIBLE);
        addFooterView(view);
    }

    /**
     * 隐藏底部view
     */
    public void setFooterViewGone(){
        // isShown() is also false while the list itself is hidden, so this check follows the
        // footer's own flag, not on-screen state.
        if(null != view && view.getVisibility() != GONE){
            view.setVisibility(GONE);
        }
    }

    /**
     * 显示底部view
     */
    public void setFooterViewVisible(){
        // Visibility is set only when isShown is false, and isShown is also false while the list
        // itself is not on screen.
        if(null != view && !view.isShown()){
            view.setVisibility(VISIBLE);
        }
    }
}
