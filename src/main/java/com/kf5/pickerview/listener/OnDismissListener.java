/*
 * Single callback that receives an arbitrary object when a dismissal is reported.
 */
package com.kf5.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
