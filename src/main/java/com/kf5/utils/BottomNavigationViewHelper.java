/*
 * Turns off BottomNavigationView shift mode by setting the menu view's private mShiftingMode field
 * through reflection and then turning it off on each item, so items keep a fixed layout with their
 * labels. If the field is missing, the error is logged before anything is changed.
 */
package com.kf5.utils;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import java.lang.reflect.Field;

public final class BottomNavigationViewHelper {
    public static void disableShiftMode(BottomNavigationView navigationView) {
        // The first child must be a BottomNavigationMenuView; the cast sits outside the try.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
                itemView.setShiftingMode(false);
                // Re-applying each item's checked state refreshes its look after its shifting mode
                // changes.
                itemView.setChecked(itemView.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
