/*
 * Holds a minimal RecyclerView view holder that only keeps the item view it is given.
 */
package com.kf5.create.ticket;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class OrderDetailAdapter {
    class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}
