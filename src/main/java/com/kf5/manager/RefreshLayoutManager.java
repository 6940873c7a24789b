package com.kf5.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * Shared set-up of the pull-to-refresh lists and of their empty view (the included layout with id
 * empty_layout: an image and a text).
 */
public class RefreshLayoutManager {

    private RefreshLayoutManager() {
    }

    /** Pull to refresh only. */
    public static void configRefreshLayoutWithRefresh(Context context, RefreshLayout refreshLayout) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
    }

    /** Pull to refresh and pull up to load the next page. */
    public static void configRefreshLayoutWithRefreshAndLoadMore(Context context, RefreshLayout refreshLayout) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * Ends a running refresh or load; hasMore false marks the list as complete, so pulling up
     * shows "no more data" instead of loading.
     */
    public static void finishRefreshAndLoadMore(RefreshLayout refreshLayout, boolean hasMore) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(!hasMore);
    }

    /** Empty view visible exactly when list is null or empty. */
    public static void setEmptyViewVisibility(List<?> list, View emptyView) {
        if (emptyView != null) {
            emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the empty view found in root (root itself when it is the empty view); nothing happens
     * when root holds none.
     *
     * @param image drawable for its image, or null to keep the layout's own
     */
    public static void configEmptyLayoutResource(View root, @DrawableRes Integer image, @StringRes int text) {
        configEmptyLayoutResource(root, image, root.getContext().getString(text));
    }

    public static void configEmptyLayoutResource(View root, @DrawableRes Integer image, String text) {
        View emptyLayout = root.findViewById(R.id.empty_layout);
        if (emptyLayout != null) {
            fill(emptyLayout, image, text);
        }
    }

    public static void configEmptyLayoutResource(Activity activity, @DrawableRes Integer image, @StringRes int text) {
        configEmptyLayoutResource(activity, image, activity.getString(text));
    }

    public static void configEmptyLayoutResource(Activity activity, @DrawableRes Integer image, String text) {
        View emptyLayout = activity.findViewById(R.id.empty_layout);
        if (emptyLayout != null) {
            fill(emptyLayout, image, text);
        }
    }

    private static void fill(View emptyLayout, Integer image, String text) {
        ImageView imageView = findChild(emptyLayout, ImageView.class);
        if (imageView != null && image != null) {
            imageView.setImageResource(image);
        }
        TextView textView = findChild(emptyLayout, TextView.class);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /** First view of the given type in a depth-first walk of view. */
    private static <T extends View> T findChild(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T child = findChild(group.getChildAt(i), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
