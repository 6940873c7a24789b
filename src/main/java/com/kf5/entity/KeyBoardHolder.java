/*
 * Pairs an int show type with a View; both are set once in the constructor and read back through
 * getters.
 */
package com.kf5.entity;

import android.view.View;

public class KeyBoardHolder {
    private int showType;
    private View view;

    public KeyBoardHolder(int showType, View view) {
        this.showType = showType;
        this.view = view;
    }


    public int getShowType() {
        return showType;
    }

    public View getView() {
        return view;
    }
}
