/*
 * Shows one ticket: a header with title, mark star, status label and satisfaction rating sits
 * above a list of the ticket's comments, with previous/next arrows and pull-to-refresh. The host
 * activity must implement OnTicketDetailClickCallback, which onAttach checks. The fragment sends
 * it ticket-switch and mark requests, and the host pushes results back through the
 * OnTicketDetailsCallback methods, chiefly onLoadTicketDetail. Views are bound in onCreateView,
 * and the adapter and header are built in onViewCreated; both must happen before those callbacks
 * touch them. The comment list belongs to the fragment and is shared with the adapter, which is
 * updated by clearing and refilling that list in place.
 */
package com.kf5.create.ticket;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.adapter.OrderDetailsAdapter;
import com.kf5.entity.Comment;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.Satisfy;
import com.kf5.fragment.BaseFragment;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Utils;
import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentTicketDetail extends BaseFragment implements TicketDetailActivity.OnTicketDetailsCallback {

    private OrderDetailsAdapter adapter;
    private HeaderViewContainer headerView;
    /**
     * Shared with the adapter created in onViewCreated; it is refilled in place, not replaced, so
     * the adapter keeps seeing the same list.
     */
    private List<Comment> listComment = new ArrayList<>();
    /**
     * Last ticket delivered by onLoadTicketDetail. While it is null, pull-to-refresh requests
     * nothing, the header is left untouched and the star tap sends nothing.
     */
    private OrderDetails orderDetails;
    private Activity activity;
    /**
     * Neighbouring ticket ids from the last load, both 0 before any load; onLoadTicketDetail
     * enables an arrow only when its id is above zero.
     */
    private int previousId;
    private int nextId;
    private OnTicketDetailClickCallback ticketDetailClickCallback;
    @Bind(R.id.order_reply_layout_title)
    public TextView tvTitle;//工单标题
    @Bind(R.id.listView)
    public ListView listView;
    @Bind(R.id.refreshLayout)
    public RefreshLayout refreshLayout;
    @Bind(R.id.order_reply_previous_img)
    public ImageView imgPrevious;
    @Bind(R.id.order_reply_next_img)
    public ImageView imgNext;
    /**
     * isPrepared turns true once onViewCreated has built the view; mHasLoadedOnce turns true once
     * a detail has arrived. setFragmentLoad reads both.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;


    /**
     * Resource tables with five entries each: backgrounds are indexed by ticket status, and
     * satisfaction labels by score minus one. For example, score "3" picks its_not_bad.
     */
    private static final class HeaderViewResource {
        private static final int[] STATE_DRAWABLE_RESOURCE = new int[]{
                R.drawable.state_new, R.drawable.state_open,
                R.drawable.state_pending, R.drawable.state_soloed,
                R.drawable.state_closed};
        private static final int[] SCORE_RESOURCE = new int[]{
                R.string.not_satisfied, R.string.general_satisfied,
                R.string.its_not_bad, R.string.satisfied,
                R.string.very_satisfied,};
    }

    @OnClick({R.id.order_reply_backimg, R.id.order_reply_previous_img, R.id.order_reply_next_img})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.order_reply_backimg://返回
                this.activity.finish();
                break;
            case R.id.order_reply_previous_img://上一个
                this.ticketDetailClickCallback.onSwitchTicket(HttpSubscriber.HttpRequestType.requestTypeWithCache(""), String.valueOf(previousId));
                break;
            case R.id.order_reply_next_img://下一个
                this.ticketDetailClickCallback.onSwitchTicket(HttpSubscriber.HttpRequestType.requestTypeWithCache(""), String.valueOf(nextId));
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity for resources and finish(). If the activity cannot receive switch and
        // mark requests, attaching fails at once with IllegalArgumentException.
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof OnTicketDetailClickCallback) {
            this.ticketDetailClickCallback = (OnTicketDetailClickCallback) activity;
        } else {
            throw new IllegalArgumentException("activity must implement interface " + OnTicketDetailClickCallback.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_ticket_content, container, false);
        // Fills the @Bind fields through the generated ViewBinder, so they are null until this
        // runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.printf("TicketDetail创建View");
        isPrepared = true;
        RefreshLayoutManager.configRefreshLayoutWithRefresh(activity, refreshLayout);
        // Pull-to-refresh reloads the ticket shown now by its custom id, using a refresh request
        // type; before the first load nothing is requested.
        refreshLayout.setOnRefreshListener(refreshLayoutLayout -> {
            if (ticketDetailClickCallback != null) {
                if (orderDetails != null) {
                    ticketDetailClickCallback.onSwitchTicket(HttpSubscriber.HttpRequestType.requestTypeWithRefresh(), orderDetails.getCustom_id());
                }
            }
        });
        adapter = new OrderDetailsAdapter(activity, listComment);
        headerView = new HeaderViewContainer();
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView.getTopView());
        listView.setAdapter(adapter);
        listView.setBackgroundResource(R.color.list_view_bg);
        // The divider uses the list background colour at 4 dp, so comments appear separated by a 4
        // dp gap of background.
        Drawable divider = new ColorDrawable(getResources().getColor(R.color.list_view_bg));
        listView.setDivider(divider);
        listView.setDividerHeight(Utils.dp2px(activity, 4));
        // Hidden until the first detail arrives; onLoadTicketDetail makes it visible.
        listView.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void setFragmentLoad() {
        // Lazy-load guard: it returns unless the view is prepared, the fragment is visible (the
        // inherited isVisible flag) and no detail has been loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
    }


    @Override
    public void onLoadTicketDetail(OrderDetails details, int nextId, int previousId) {
        // Stops any running refresh or load-more animation first, then stores the neighbour ids.
        // For example, nextId 0 disables the next arrow, while previousId 12 enables the previous
        // one.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
        mHasLoadedOnce = true;
        FragmentTicketDetail.this.nextId = nextId;
        FragmentTicketDetail.this.previousId = previousId;
        imgNext.setEnabled(nextId > 0);
        imgPrevious.setEnabled(previousId > 0);
        // Assigned before initHeaderData, which reads this field rather than taking a parameter.
        orderDetails = details;
        if (orderDetails != null) {
            tvTitle.setText(this.activity.getString(R.string.tiket_num_promote, orderDetails.getCustom_id()));//标题
        }
        headerView.initHeaderData();
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
        // Cleared and refilled in place because the adapter holds this same list instance.
        listComment.clear();
        listComment.addAll(details.getComments());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTicketMark(String markStatus) {
        // Only "1" (marked) or "0" (unmarked) changes anything; any other value is ignored. The
        // new value is stored on orderDetails, so the next star tap in markTicket sends the
        // opposite request.
        if (TextUtils.equals("1", markStatus) || TextUtils.equals("0", markStatus)) {
            orderDetails.setIsMark(markStatus);
            headerView.setTicketMarked(TextUtils.equals("1", markStatus));
        }
    }

    @Override
    public void onLoadError() {
        // Only stops the refresh animation; the ticket already shown stays on screen.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
    }

    @Override
    public void onRefreshTicket() {
        if (refreshLayout != null) {
            // Starts the refresh animation after a 1000 ms delay, which leads to the refresh
            // listener set in onViewCreated.
            refreshLayout.autoRefresh(1000);
        }
    }

    /**
     * Toggles the mark. A ticket whose mark is "1" asks the host to unmark it (false), and "0"
     * asks to mark it (true). Any other value, or a null ticket or callback, sends nothing. The
     * star image changes only when onTicketMark is later called.
     */
    public static void markTicket(OrderDetails orderDetails, OnTicketDetailClickCallback ticketDetailClickCallback) {
        if (null == orderDetails || null == ticketDetailClickCallback) {
            return;
        }
        String isMark = orderDetails.getIsMark();
        String ticketId = orderDetails.getTicket_id();
        if (TextUtils.equals("1", isMark)) {
            ticketDetailClickCallback.onMarkTicket(false, ticketId);
        } else if (TextUtils.equals("0", isMark)) {
            ticketDetailClickCallback.onMarkTicket(true, ticketId);
        }
    }

    /**
     * Inflates the list header once and keeps its views; initHeaderData refills them from
     * orderDetails each time a ticket loads.
     */
    private class HeaderViewContainer {

        private View topView;
        private TextView tvTicketTitle;
        private ImageView imgMark;
        private TextView tvState;
        private LinearLayout layoutScore;
        private LinearLayout layoutSuggestion;
        private TextView tvContent;
        private TextView tvScore;

        HeaderViewContainer() {
            //初始化topView
            topView = LayoutInflater.from(activity).inflate(R.layout.order_reply_top_layout, null);
            tvTicketTitle = (TextView) topView.findViewById(R.id.order_top_layout_title);
            layoutScore = (LinearLayout) topView.findViewById(R.id.hide_layout);
            imgMark = (ImageView) topView.findViewById(R.id.order_reply_top_layout_remark);
            // The star reads orderDetails when it is tapped, so it acts on whichever ticket is
            // loaded at that moment.
            imgMark.setOnClickListener(view -> markTicket(orderDetails, ticketDetailClickCallback));
            tvState = (TextView) topView.findViewById(R.id.order_reply_state);
            layoutSuggestion = (LinearLayout) topView.findViewById(R.id.order_reply_suggestion_layout);
            tvContent = (TextView) topView.findViewById(R.id.order_reply_suggestion_content);
            tvScore = (TextView) topView.findViewById(R.id.srore_content);
        }


        private View getTopView() {
            return topView;
        }

        private void initHeaderData() {
            //初始化topView中的数据
            if (orderDetails != null) {
                // Only "0" shows star1; any other value, null included, shows star2, matching
                // setTicketMarked.
                if (TextUtils.equals("0", orderDetails.getIsMark())) {
                    imgMark.setImageResource(R.mipmap.star1);
                } else {
                    imgMark.setImageResource(R.mipmap.star2);
                }
                tvTicketTitle.setText(orderDetails.getTitle());
                // Like the background lookup below, a status outside the array is range checked;
                // it shows no label.
                String[] states = getResources().getStringArray(R.array.order_status);
                tvState.setText(orderDetails.getStatus() >= 0 && orderDetails.getStatus() < states.length ? states[orderDetails.getStatus()] : "");
                tvState.setTextColor(Color.WHITE);
                Satisfy satisfy = orderDetails.getSatisfy();
                if (satisfy != null) {
                    String score = satisfy.getScore();
                    if (!TextUtils.isEmpty(score)) {
                        //满意度评价
                        if (layoutScore.getVisibility() != View.VISIBLE) {
                            layoutScore.setVisibility(View.VISIBLE);
                        }
                        // Starts at -1 so an unparsable score falls outside 1..5 and leaves the
                        // previous text in tvScore. For example, "5" maps to SCORE_RESOURCE[4],
                        // very_satisfied.
                        int i = -1;
                        try {
                            i = Integer.parseInt(score);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (i > 0 && i <= HeaderViewResource.SCORE_RESOURCE.length) {
                            tvScore.setText(HeaderViewResource.SCORE_RESOURCE[i - 1]);
                        }
                    } else {
                        // An empty score hides the score section, just as an empty comment
                        // below hides the suggestion section.
                        if (layoutScore.getVisibility() != View.GONE) {
                            layoutScore.setVisibility(View.GONE);
                        }
                    }
                    String satisfyContent = satisfy.getContent();
                    if (!TextUtils.isEmpty(satisfyContent)) {
                        //满意度评价内容
                        if (layoutSuggestion.getVisibility() != View.VISIBLE) {
                            layoutSuggestion.setVisibility(View.VISIBLE);
                        }
                        tvContent.setText(satisfyContent);
                    } else {
                        layoutSuggestion.setVisibility(View.GONE);
                    }
                } else {
                    // With no satisfaction record, both the score and the suggestion sections are
                    // hidden.
                    layoutScore.setVisibility(View.GONE);
                    layoutSuggestion.setVisibility(View.GONE);
                }
                //设置工单状态
                int ticketStatusInIndex = orderDetails.getStatus();
                // An out-of-range status falls back to the last background, state_closed. For
                // example, status 7 gets that background, while the label lookup above gives it
                // empty text.
                if (ticketStatusInIndex >= 0 && ticketStatusInIndex < HeaderViewResource.STATE_DRAWABLE_RESOURCE.length) {
                    tvState.setBackgroundResource(HeaderViewResource.STATE_DRAWABLE_RESOURCE[ticketStatusInIndex]);
                } else {
                    tvState.setBackgroundResource(HeaderViewResource.STATE_DRAWABLE_RESOURCE[HeaderViewResource.STATE_DRAWABLE_RESOURCE.length - 1]);
                }
            }
        }


        void setTicketMarked(boolean isMarked) {
            // Changes only the star image, using the same star1/star2 choice as initHeaderData.
            imgMark.setImageResource(isMarked ? R.mipmap.star2 : R.mipmap.star1);
        }
    }

}
