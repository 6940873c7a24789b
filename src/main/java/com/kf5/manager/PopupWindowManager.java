/*
 * Builds and shows anchored, dimmed popup menus of text rows over a given view, each with a small
 * triangle arrow tinted with the caller's anchor color and closed by a touch outside. Each of the
 * three static entry points configures an EasyPopup with a layout, an animation style and an
 * OnViewListener that fills the inflated content, then positions it against the anchor with
 * showAtAnchorView. Rows come from PopupContentItem text. A tap dismisses the popup before passing
 * the tapped item to the optional callback. Two variants add rows by hand into a LinearLayout; the
 * ticket-status variant uses a ListView whose private adapter marks the current row by disabling
 * it.
 */
package com.kf5.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.adapter.CommonAdapter;
import com.kf5.utils.Utils;
import com.kf5.view.drawable.TriangleDrawable;
import com.kf5.view.poplist.EasyPopup;
import com.norrelin.ui.R;

import java.util.List;

/**
 * Holds only static methods; the private constructor below stops instances from being created.
 */
public final class PopupWindowManager {

    private PopupWindowManager() {
    }

    /**
     * @param anchorView    锚点view
     * @param contentList   所要显示的列表内容
     * @param anchorBgColor 锚点view背景色
     * @param yOff          锚点view之间的距离，值越大，距离越大
     * @param xOff          正值为锚点view右侧伸展开，负值在锚点view左侧伸展开
     * @param currentItem   当前选中项
     * @param callback      点击回调监听器
     */
    public static <T extends PopupContentItem> void showUserFilterPopupWindow(@NonNull final View anchorView, @NonNull final List<T> contentList, final int anchorBgColor, int xOff, int yOff, final int currentItem, final OnPopupItemClickCallback<T> callback) {
        // The anchor's context is used for inflation, resources and dp conversion, and is captured
        // as final by the listener below.
        final Context context = anchorView.getContext();
        EasyPopup popup = EasyPopup.create()
                .setContext(context)
                .setContentView(R.layout.popwindow_layout_right)
                .setBackgroundDimEnable(true)
                .setAnimationStyle(R.style.RightTopPopAnim)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, final EasyPopup popup) {
                        // The arrow drawable takes anchorBgColor so its fill matches the color the
                        // caller passes for the anchor.
                        view.findViewById(R.id.v_arrow).setBackgroundDrawable(new TriangleDrawable(12, anchorBgColor));
                        LinearLayout container = (LinearLayout) view.findViewById(R.id.popup_item_container);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        for (int i = 0; i < contentList.size(); i++) {
                            // Rows are inflated with no parent, so they get their layout params
                            // when added to the container.
                            TextView textView = (TextView) inflater.inflate(R.layout.popup_window_item_with_text_view, null);
                            // Row shape comes from its index and index 0 is checked first. Three
                            // items get top, middle and bottom backgrounds; a single item gets
                            // only the top background.
                            if (i == 0) {
                                textView.setBackgroundResource(R.drawable.popup_window_item_top_bg);
                            } else if (i == contentList.size() - 1) {
                                textView.setBackgroundResource(R.drawable.popup_window_item_bottom_bg);
                            } else {
                                textView.setBackgroundResource(R.drawable.popup_window_item_middle_bg);
                            }
                            // currentItem is matched against the row index, so a value outside
                            // 0..size-1, such as -1, marks no row.
                            if (i == currentItem) {
                                textView.setSelected(true);
                                Drawable drawable = context.getResources().getDrawable(R.mipmap.check);
                                // setCompoundDrawables draws nothing for a drawable without
                                // bounds, so the check icon is given an explicit 16dp square and
                                // placed at the right of the text.
                                int size = Utils.dp2px(context, 16);
                                drawable.setBounds(0, 0, size, size);
                                textView.setCompoundDrawables(null, null, drawable, null);
                            }
                            // A final copy per iteration lets each click listener report its own
                            // row's item.
                            final T item = contentList.get(i);
                            textView.setText(item.content);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The popup is dismissed before the callback runs, so the
                                    // callback sees it already closing.
                                    popup.dismiss();
                                    // With a null callback a tap only closes the popup.
                                    if (callback != null) {
                                        callback.onItemClick(item);
                                    }
                                }
                            });
                            container.addView(textView);
                        }
                    }
                })
                .setFocusAndOutsideEnable(true)
                .apply();
        // Only xOff and yOff vary per call; the two fixed placement arguments are the same as in
        // the list-view variant.
        popup.showAtAnchorView(anchorView, 2, 4, xOff, yOff);
    }

    /**
     * 显示列表样式的popupwindow
     * @param anchorView     锚点View
     * @param contentList    所要显示的列表内容
     * @param currentPostion 当前选中项
     * @param anchorBgColor  锚点View背景色
     * @param yOff           锚点view之间的距离，值越大，距离越大
     * @param xOff           正值为锚点view右侧伸展开，负值在锚点view左侧伸展开
     * @param callback       点击回调监听器
     */
    public static <T extends PopupContentItem> void showTicketStatusFilterPopupWindow(@NonNull final View anchorView, @NonNull final List<T> contentList, final int currentPostion, final int anchorBgColor, int xOff, int yOff, final OnPopupItemClickCallback<T> callback) {
        final Context context = anchorView.getContext();
        EasyPopup popup = EasyPopup.create()
                .setContext(context)
                .setContentView(R.layout.popwindow_layout_right_with_list_view)
                .setBackgroundDimEnable(true)
                .setAnimationStyle(R.style.RightTopPopAnim)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, final EasyPopup popup) {
                        view.findViewById(R.id.v_arrow).setBackgroundDrawable(new TriangleDrawable(12, anchorBgColor));
                        ListView listView = (ListView) view.findViewById(R.id.popup_item_container_list_view);
                        // The adapter disables the row at currentPostion, and ListView delivers no
                        // item clicks for disabled rows, so tapping the current status leaves the
                        // popup open and fires no callback.
                        listView.setAdapter(new PopupWindowListAdapter(view.getContext(), contentList, currentPostion));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                popup.dismiss();
                                if (callback != null) {
                                    // position indexes the same list the adapter renders, so it
                                    // maps straight back to the tapped item.
                                    callback.onItemClick(contentList.get(position));
                                }
                            }
                        });
                    }
                })
                .setFocusAndOutsideEnable(true)
                .apply();
        popup.showAtAnchorView(anchorView, 2, 4, xOff, yOff);
    }

    /**
     * 显示纯图文样式的popupwindow
     * @param anchorView    锚点view
     * @param contentList   所要显示的列表内容
     * @param anchorBgColor 锚点View背景色
     * @param callback      点击回调监听器
     */
    public static <T extends PopupContentItem> void showIMStatusSelectorPopupWindow(@NonNull final View anchorView, @NonNull final List<T> contentList, final int anchorBgColor, final OnPopupItemClickCallback<T> callback) {
        // Row i takes its icon from drawableIds[i]: row 0 online, row 1 busy, row 2 offline.
        // contentList must therefore have no more than three entries and be in that order.
        final int[] drawableIds = new int[]{R.mipmap.status_online, R.mipmap.status_busy, R.mipmap.status_offline};
        final Context context = anchorView.getContext();
        EasyPopup popup = EasyPopup.create()
                .setContext(context)
                .setContentView(R.layout.popwindow_layout_im_status_selector)
                .setBackgroundDimEnable(true)
                .setAnimationStyle(R.style.TopBelowCenterPopAnim)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, final EasyPopup popup) {
                        view.findViewById(R.id.v_arrow).setBackgroundDrawable(new TriangleDrawable(12, anchorBgColor));
                        LinearLayout container = (LinearLayout) view.findViewById(R.id.popup_item_container);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        for (int i = 0; i < contentList.size(); i++) {
                            // Each row is a FrameLayout wrapping the text view; the background and
                            // click target are set on the frame, not on the text.
                            FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.popup_window_item_with_drawable_text_view, null);
                            if (i == 0) {
                                layout.setBackgroundResource(R.drawable.popup_window_item_top_bg);
                            } else if (i == contentList.size() - 1) {
                                layout.setBackgroundResource(R.drawable.popup_window_item_bottom_bg);
                            } else {
                                layout.setBackgroundResource(R.drawable.popup_window_item_middle_bg);
                            }
                            TextView textView = (TextView) layout.findViewById(R.id.popup_item_drawable_text_view);
                            Drawable drawable = context.getResources().getDrawable(drawableIds[i]);
                            // Unlike the fixed 16dp check icon above, status icons keep their
                            // intrinsic size; the bounds are still needed for setCompoundDrawables
                            // to draw them.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            textView.setCompoundDrawables(drawable, null, null, null);
                            // Puts 8dp between the left icon and the label.
                            textView.setCompoundDrawablePadding(Utils.dip2px(context, 8.0F));
                            final T item = contentList.get(i);
                            textView.setText(item.content);
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup.dismiss();
                                    if (callback != null) {
                                        callback.onItemClick(item);
                                    }
                                }
                            });
                            container.addView(layout);
                        }
                    }
                })
                .setFocusAndOutsideEnable(true)
                .apply();
        // This variant passes no x/y offsets and uses a different second placement argument from
        // the other two methods.
        popup.showAtAnchorView(anchorView, 2, 0);
        
    }

    /**
     * 点击回调接口
     */
    public interface OnPopupItemClickCallback<T extends PopupContentItem> {

        /**
         * @param item 点击item数据项
         */
        void onItemClick(T item);

    }

    /**
     * Renders PopupContentItem text rows for the ticket-status list and keeps the row at
     * selectedPosition disabled so it cannot be picked again.
     */
    private static class PopupWindowListAdapter<T extends PopupContentItem> extends CommonAdapter<T> {

        /**
         * Fixed at construction; a value matching no row leaves every row enabled.
         */
        private final int selectedPosition;

        public PopupWindowListAdapter(Context context, List<T> datas, int selectedPosition) {
            super(context, datas);
            this.selectedPosition = selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so only a fresh row is inflated
            // and tagged.
            if (null == convertView) {
                holder = new ViewHolder();
                TextView textView = (TextView) inflater.inflate(R.layout.popup_window_item_with_text_view, null, false);
                holder.tvContent = textView;
                textView.setTag(holder);
                convertView = textView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Background depends on both position and isEnabled. With three rows and
            // selectedPosition 1 the rows get top, middle_pressed and bottom, so the selected row
            // keeps its pressed look.
            if (position == 0) {
                if (isEnabled(position)) {
                    convertView.setBackgroundResource(R.drawable.popup_window_item_top_bg);
                } else {
                    convertView.setBackgroundResource(R.drawable.popup_window_item_top_bg_pressed);
                }
            } else if (position == mDatas.size() - 1) {
                if (isEnabled(position)) {
                    convertView.setBackgroundResource(R.drawable.popup_window_item_bottom_bg);
                } else {
                    convertView.setBackgroundResource(R.drawable.popup_window_item_bottom_bg_pressed);
                }
            } else {
                if (isEnabled(position)) {
                    convertView.setBackgroundResource(R.drawable.popup_window_item_middle_bg);
                } else {
                    convertView.setBackgroundResource(R.drawable.popup_window_item_middle_bg_pressed);
                }
            }
            // The cast reads the display text whatever subtype T the list holds.
            holder.tvContent.setText(((PopupContentItem) getItem(position)).content);
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returns false only for the selected row, which both greys it via the pressed
            // background and blocks its clicks in ListView.
            return selectedPosition != position;
        }

        class ViewHolder {
            TextView tvContent;
        }

    }

    /**
     * Carries the display text for a popup row; subclasses can add fields, and the callback
     * receives the same object typed as T.
     */
    public static class PopupContentItem {
        public final String content;

        public PopupContentItem(String content) {
            this.content = content;
        }
    }

}
