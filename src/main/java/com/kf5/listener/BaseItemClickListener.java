/*
 * Base for AdapterView item-click handlers, giving them BaseContext's context and toast helpers;
 * subclasses implement onItemClick.
 */
package com.kf5.listener;

import android.content.Context;
import android.widget.AdapterView;

/**
 * 基础OnItemClickListener 继承子BaseContext
 */
public abstract class BaseItemClickListener extends BaseContext implements AdapterView.OnItemClickListener {

    public BaseItemClickListener(Context context) {
        super(context);
    }
}
