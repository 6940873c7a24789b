/*
 * Base for AdapterView item long-click handlers, giving them BaseContext's context and toast
 * helpers; subclasses implement onItemLongClick.
 */
package com.kf5.listener;

import android.content.Context;
import android.widget.AdapterView;

/**
 * 基础OnItemLongClickListener 继承子BaseContext
 */
public abstract class BaseItemLongClickListener extends BaseContext implements AdapterView.OnItemLongClickListener {


    public BaseItemLongClickListener(Context context) {
        super(context);
    }
}
