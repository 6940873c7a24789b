/*
 * Package-private base that stores the Context each controller passes to HttpSubscriber and
 * HttpAPI.
 */
package com.kf5.mvp.controller;

import android.content.Context;

abstract class BaseController {
    protected Context context;
    public BaseController(Context context) {
        this.context = context;
    }
}
