/*
 * Base for view long-click handlers, giving them BaseContext's context and toast helpers;
 * subclasses implement onLongClick.
 */
package com.kf5.listener;

import android.content.Context;
import android.view.View;

/**
 * 基础OnLongClickListener 继承子BaseContext
 */

public abstract class BaseLongClickListener extends BaseContext implements View.OnLongClickListener {

    public BaseLongClickListener(Context context) {
        super(context);
    }
}
