/*
 * Maps each list item to a view type and each type to a layout id.
 */
package com.kf5.api;

public interface MultiItemTypeSupport<T> {

    int getLayoutId(int itemType, T entity);

    int getViewTypeCount();

    int getItemViewType(int position, T msg);


}
