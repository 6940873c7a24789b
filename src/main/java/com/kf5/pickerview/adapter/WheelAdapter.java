/*
 * Indexed item source: item count, item at an index, and index of an item.
 */
package com.kf5.pickerview.adapter;

/**
 * Wheel adapter
 *
 */
public interface WheelAdapter<T> {
    
    int getItemsCount();
    
    T getItem(int index);
    
    int indexOf(T item);
}
