package com.kf5.pickerview.listener;

/**
 * Wheel changing listener
 *
 */
public interface OnItemSelectedListener {

    /**
     * Receives the index of the item the wheel settled on.
     */
    void onItemSelected(int index);
}
