/*
 * Collects settings through chained setters, and only apply() turns them into a PopupWindow, so
 * apply must run before any show or the window is still null. At show time the content is measured
 * to compute a horizontal offset against the anchor, and an optional dim layer is added to the
 * activity's root overlay. The dismiss listener registered in apply removes that layer, so dimming
 * is undone however the popup closes.
 */
package com.kf5.view.poplist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup window shown next to an anchor view, built in steps:
 * {@code EasyPopup.create().setContext(ctx).setContentView(layout)...apply()}, then
 * {@link #showAtAnchorView}. The layout is inflated in apply(), which hands it to the
 * {@link OnViewListener} to fill in.
 */
public class EasyPopup {

    /** xGravity: the popup's right edge lines up with the anchor's right edge. */
    private static final int ALIGN_RIGHT = 4;

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    private Context context;
    private int layoutId;
    private boolean dimBackground;
    private int animationStyle;
    private boolean focusAndOutside;
    private OnViewListener onViewListener;
    /**
     * Null until apply(); showAtAnchorView reads it without a check.
     */
    private PopupWindow popupWindow;
    /**
     * The overlay drawable currently dimming the activity, or null when none is shown; used to
     * avoid adding a second layer.
     */
    private Drawable dimDrawable;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContext(Context context) {
        this.context = context;
        return this;
    }

    public EasyPopup setContentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /**
     * Dims the activity behind the popup while it shows.
     */
    public EasyPopup setBackgroundDimEnable(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        this.onViewListener = listener;
        return this;
    }

    /**
     * Makes the popup focusable and closes it on a touch outside.
     */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutside = enable;
        return this;
    }

    public EasyPopup apply() {
        // Inflated without a parent, so the layout's root layout params are not applied; the popup
        // itself is sized to wrap its content.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        // The last argument makes the window focusable only when outside-touch closing is enabled.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusAndOutside);
        // Outside touches dismiss the popup only when focusAndOutside is true.
        popupWindow.setOutsideTouchable(focusAndOutside);
        // A non-null background is set so the window can react to outside touches and the back
        // key, while staying invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // Runs on every dismiss, whether from dismiss(), an outside touch or the back key, so the
        // dim layer never outlives the popup.
        popupWindow.setOnDismissListener(this::clearDim);
        // The listener gets the inflated view after the window exists, so it may wire buttons that
        // call popup.dismiss().
        if (onViewListener != null) {
            onViewListener.initViews(contentView, this);
        }
        return this;
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity) {
        showAtAnchorView(anchor, yGravity, xGravity, 0, 0);
    }

    /**
     * yGravity must be 2 (below the anchor). xGravity 4 aligns the right edges; any other value
     * (0) centres the popup on the anchor. x and y are added to the computed offsets.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        View contentView = popupWindow.getContentView();
        // Measured with no limits to learn the content's natural width before it is shown, since
        // the window has not laid it out yet.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        // Example: anchor 200 px wide, popup 300 px: right alignment gives 200 - 300 = -100,
        // centring gives (200 - 300) / 2 = -50.
        int xOff = xGravity == ALIGN_RIGHT ? anchor.getWidth() - width : (anchor.getWidth() - width) / 2;
        // showAsDropDown already places the popup below the anchor.
        popupWindow.showAsDropDown(anchor, xOff + x, y, Gravity.NO_GRAVITY);
        if (dimBackground) {
            applyDim();
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void applyDim() {
        Activity activity = findActivity(context);
        // Skips when no Activity is found behind the context or a dim layer is already present, so
        // repeated shows add only one layer.
        if (activity == null || dimDrawable != null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        dimDrawable = new ColorDrawable(Color.BLACK);
        // Bounds are the root view's size at show time; the layer does not follow later size
        // changes.
        dimDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
        // 102 of 255 is about 40% black over the activity.
        dimDrawable.setAlpha(102);
        root.getOverlay().add(dimDrawable);
    }

    private void clearDim() {
        Activity activity = findActivity(context);
        if (activity != null && dimDrawable != null) {
            ((ViewGroup) activity.getWindow().getDecorView().getRootView()).getOverlay().remove(dimDrawable);
            dimDrawable = null;
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrapper contexts until an Activity is found; a context chain with no Activity
        // yields null and dimming is skipped.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
