/*
 * Wraps a row's default layout, binding it through ButterKnife as soon as the holder is
 * constructed.
 */
package com.kf5.adapter.im;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrelin.ui.R;

class DefaultHolder {
    @Bind(R.id.default_layout)
    LinearLayout defaultLayout;

    DefaultHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
