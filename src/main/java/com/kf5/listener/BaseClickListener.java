/*
 * Gives click handlers the shared context field and toast helpers of BaseContext; subclasses
 * supply onClick.
 */
package com.kf5.listener;

import android.content.Context;
import android.view.View;

/**
 * 基础OnClickListener 继承子BaseContext
 */
public abstract class BaseClickListener extends BaseContext implements View.OnClickListener {

    public BaseClickListener(Context context) {
        super(context);
    }
}
