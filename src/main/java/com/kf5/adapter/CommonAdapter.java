/*
 * Supplies count, item and id to BaseAdapter from a list held by reference, and leaves getView to
 * subclasses, which use the shared context and inflater. Changes to the list appear only after
 * notifyDataSetChanged is called on the adapter.
 */
package com.kf5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter over a list that the caller keeps and changes.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> mDatas;

    public CommonAdapter(Context context, List<T> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id does not stay with an item when the list is
        // reordered.
        return position;
    }

    /**
     * The list the adapter shows (the caller's list, not a copy).
     */
    public List<T> getDataList() {
        return mDatas;
    }
}
