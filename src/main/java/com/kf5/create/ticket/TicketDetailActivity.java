/*
 * Shows one ticket in a two-page pager, with the detail page first and the attributes page second,
 * switched by two tab text views. After the pager's first layout, it asks the presenter for groups
 * and agents and for the ticket edit form. The inner response object then stores the ticket and
 * hands it to both pages through callback interfaces. A "more" dialog offers preset reply, all
 * incidents, mark and related tickets, based on the latest loaded ticket. The fragments call back
 * through the implemented interfaces to mark, switch or refresh tickets, and one registered
 * callback receives activity results.
 */
package com.kf5.create.ticket;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.adapter.FragmentAdapter;
import com.kf5.api.VoicePlayListener;
import com.kf5.db.KF5SQLManager;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.Service;
import com.kf5.entity.TicketField;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.HttpParamsUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.response.OrderDetailActivityResponseAPI;
import com.kf5.mvp.controller.presenter.OrderDetailPresenter;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Preferences;
import com.kf5.view.MMAlert;
import com.kf5.view.NoScrollViewPager;
import com.norrelin.ui.BaseActivity;
import com.norrelin.ui.OrderAllIncidentActivity;
import com.norrelin.ui.OrderPresetReplyActivity;
import com.norrelin.ui.OrderRelativeActivity;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketDetailActivity extends BaseActivity implements OnTicketDetailClickCallback, OnTicketAttributeClickCallback {

    @Bind(R.id.view_pager)
    public NoScrollViewPager viewPager;
    @Bind(R.id.order_reply_response_tv)
    public TextView tvResponse;
    @Bind(R.id.order_reply_attr_tv)
    public TextView tvAttr;
    @Bind(R.id.order_reply_content_layout)
    public LinearLayout layoutResponseContainer;
    @Bind(R.id.order_reply_chat_img)
    public ImageView imgReply;

    /**
     * These hold the two pager fragments, seen through their callback interfaces, and both are
     * non-null once setUpInitializationData returns.
     */
    private OnTicketAttributeCallback ticketAttributeCallback;
    private OnTicketDetailsCallback ticketDetailsCallback;
    /**
     * Only one receiver exists; a later setActivityResultCallback call replaces the earlier one.
     */
    public OnActivityResultCallback activityResultCallback;
    /**
     * This stays null until the first successful edit-form response, so every menu action checks
     * it or passes it on as is.
     */
    private OrderDetails orderDetails;
    private OrderDetailPresenter orderDetailPresenter;
    /**
     * Holds the last shown "more" dialog, which is replaced each time the menu opens and dismissed
     * by the menu's buttons.
     */
    private Dialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_detail;
    }

    /**
     * This is read from the intent once and sent with every later ticket request, including
     * switched tickets.
     */
    private String viewId;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Binding must come before the pager is used below, otherwise viewPager would still be
        // null.
        ButterKnife.bind(this);
        List<Fragment> fragmentList = new ArrayList<>();
        // The fragments are reused from the fragment manager when restored, otherwise created
        // here, and kept as callback interfaces. The casts below rely on
        // each callback field holding the matching fragment type, so the list order fixes page 0
        // as detail and page 1 as attributes.
        List<Fragment> restoredFragments = getSupportFragmentManager().getFragments();
        // The support fragment manager may return null here when no fragments are attached, as on
        // a first launch.
        if (restoredFragments != null) {
            for (Fragment fragment : restoredFragments) {
                if (fragment instanceof FragmentTicketDetail) {
                    ticketDetailsCallback = (FragmentTicketDetail) fragment;
                } else if (fragment instanceof FragmentTicketAttribute) {
                    ticketAttributeCallback = (FragmentTicketAttribute) fragment;
                }
            }
        }
        // A page that was not restored is created fresh, so each callback ends up pointing to
        // exactly one fragment.
        if (ticketDetailsCallback == null) {
            ticketDetailsCallback = new FragmentTicketDetail();
        }
        if (ticketAttributeCallback == null) {
            ticketAttributeCallback = new FragmentTicketAttribute();
        }
        fragmentList.add((FragmentTicketDetail) ticketDetailsCallback);
        fragmentList.add((FragmentTicketAttribute) ticketAttributeCallback);
        viewPager.setAdapter(FragmentAdapter.createAdapter(getSupportFragmentManager(), fragmentList));
        // getStringExtra returns null for a missing extra, and that null is passed on unchanged to
        // the request.
        String ticketId = getIntent().getStringExtra("ticket_id");
        viewId = getIntent().getStringExtra("view_id");
        orderDetailPresenter = new OrderDetailPresenter(this, new OrderDetailResponseAPI());
        // The answers go to the pages, which the pager builds on its first layout: ask after it.
        viewPager.post(() -> {
            orderDetailPresenter.getGroupsAndAgents();
            sendRequest(HttpSubscriber.HttpRequestType.requestTypeWithDialog(null), ticketId);
        });
    }

    @OnClick({R.id.order_reply_response_tv, R.id.order_reply_attr_tv, R.id.order_reply_chat_img, R.id.order_reply_other})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.order_reply_response_tv:
                tvTicketReplyClick();
                break;
            case R.id.order_reply_attr_tv:
                // Page 1 is the attributes page: its tab turns white, the response tab takes the
                // normal text color, and the container switches to reply_bg1. Nothing happens if
                // that page is already showing.
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1, false);
                    tvResponse.setTextColor(ContextCompat.getColor(this, R.color.order_reply_textcolor));
                    tvAttr.setTextColor(Color.WHITE);
                    layoutResponseContainer.setBackgroundResource(R.mipmap.reply_bg1);
                }
                break;
            case R.id.order_reply_chat_img:
                // The reply icon is handled by the attributes page, not the detail page.
                if (ticketAttributeCallback != null) {
                    ticketAttributeCallback.onTicketReply();
                }
                break;
            case R.id.order_reply_other:
                // A new holder is built on each click, so the button labels and visibility reflect
                // the current orderDetails.
                dialog = MMAlert.showAlert(activity, new MoreControlHolder().getContainer());
                dialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The local database and the shared voice player are released before the base class
        // finishes destroying the activity.
        System.gc();
        KF5SQLManager.releaseDB(this);
        VoicePlayListener.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Field initializers inflate the menu layout and find its buttons before the constructor body
     * runs, which is why the constructor can attach listeners directly.
     */
    private class MoreControlHolder implements View.OnClickListener {
        View container = LayoutInflater.from(TicketDetailActivity.this).inflate(R.layout.alert_content, null);
        Button btnPreInstall = (Button) container.findViewById(R.id.preinstall_reply);
        Button btnAllIncident = (Button) container.findViewById(R.id.order_all_incident);
        Button btnMarkOrder = (Button) container.findViewById(R.id.order_mark);
        Button btnOrderRelative = (Button) container.findViewById(R.id.order_relative);
        Button btnCancel = (Button) container.findViewById(R.id.cancel);

        MoreControlHolder() {
            btnPreInstall.setOnClickListener(this);
            btnAllIncident.setOnClickListener(this);
            btnMarkOrder.setOnClickListener(this);
            btnOrderRelative.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
        }

        View getContainer() {
            // Without a loaded ticket the layout is returned with its defaults. An isMark of "0"
            // offers marking and "1" offers unmarking, while any other value keeps the layout's
            // text.
            if (orderDetails != null) {
                String isMark = orderDetails.getIsMark();
                if (!TextUtils.isEmpty(isMark)) {
                    if (TextUtils.equals("0", isMark)) {
                        btnMarkOrder.setText(R.string.tag_ticket);
                    } else if (TextUtils.equals("1", isMark)) {
                        btnMarkOrder.setText(R.string.cancel_mark_order);
                    }
                }
                // For example, status 4 hides the preset-reply button and gives the all-incident
                // button the top-row background, since it becomes the first visible entry.
                boolean notSolved = orderDetails.getStatus() != 4;
                if (!notSolved) {
                    btnPreInstall.setVisibility(View.GONE);
                    btnAllIncident.setBackgroundResource(R.drawable.actionsheet_top_selector);
                } else {
                    btnPreInstall.setVisibility(View.VISIBLE);
                }
            }
            return container;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.preinstall_reply:
                    toPreInstallReply();
                    break;
                case R.id.order_all_incident:
                    toTicketAllIncident();
                    break;
                case R.id.order_mark:
                    ticketMark();
                    break;
                case R.id.order_relative:
                    ticketRelative();
                    break;
                case R.id.cancel:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }

        private void toPreInstallReply() {
            // Each action closes the dialog first, even when no ticket is loaded and nothing else
            // happens.
            dismissDialog();
            if (orderDetails == null) return;
            Intent intent = new Intent(TicketDetailActivity.this, OrderPresetReplyActivity.class);
            intent.putExtra("details", orderDetails);
            // The result for request code 1000 comes back through onActivityResult to whichever
            // callback is registered.
            startActivityForResult(intent, 1000);
        }


        private void toTicketAllIncident() {
            dismissDialog();
            if (orderDetails == null) return;
            Intent intent = new Intent(TicketDetailActivity.this, OrderAllIncidentActivity.class);
            intent.putExtra("details", orderDetails);
            intent.putExtra("id", orderDetails.getCustom_id());
            startActivity(intent);
        }

        private void ticketMark() {
            dismissDialog();
            // orderDetails is passed even when null; this class adds no guard here.
            FragmentTicketDetail.markTicket(orderDetails, TicketDetailActivity.this);
        }

        private void ticketRelative() {
            dismissDialog();
            if (orderDetails == null) return;
            Intent intent = new Intent(TicketDetailActivity.this, OrderRelativeActivity.class);
            intent.putExtra("id", orderDetails.getCustom_id());
            startActivity(intent);
        }

        private void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public void setActivityResultCallback(OnActivityResultCallback activityResultCallback) {
        this.activityResultCallback = activityResultCallback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded regardless of request code, so the receiver must filter by
        // code itself.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != activityResultCallback) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void sendRequest(HttpSubscriber.HttpRequestType httpRequestType, String ticketId) {
        // The ticket id varies per call and viewId comes from the intent, while the last two
        // arguments are fixed at 1 in every request.
        orderDetailPresenter.getTicketEditForm(httpRequestType, HttpParamsUtils.getTicketEventsMap(ticketId, viewId, String.valueOf(1), String.valueOf(1)));
    }

    private void tvTicketReplyClick() {
        // This mirrors the attributes case: page 0 gets the white response tab and the reply_bg2
        // background, and nothing changes if page 0 already shows.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
            tvResponse.setTextColor(Color.WHITE);
            tvAttr.setTextColor(ContextCompat.getColor(TicketDetailActivity.this, R.color.order_reply_textcolor));
            layoutResponseContainer.setBackgroundResource(R.mipmap.reply_bg2);
        }
    }


    /**
     * Implemented by the detail page, which also receives load errors through BaseCallback.
     */
    interface OnTicketDetailsCallback extends BaseCallback {
        void onLoadTicketDetail(OrderDetails details, int nextPage, int currentPage);

        void onTicketMark(String isMark);

        void onRefreshTicket();
    }

    /**
     * Implemented by the attributes page, which gets the agent map and the ticket form fields.
     */
    interface OnTicketAttributeCallback {
        void onLoadAgentList(Map<String, Service> agentList);

        void onLoadTicketAttribute(OrderDetails details, List<TicketField> ticketForm);

        void onTicketReply();
    }

    /**
     * Only OnTicketDetailsCallback extends this, so load failures reach the detail page alone.
     */
    private interface BaseCallback {
        void onLoadError();
    }

    private class OrderDetailResponseAPI implements OrderDetailActivityResponseAPI {

        @Override
        public void onLoadGroupsAndAgentsData(int code, String message, Map<String, Service> services) {
            // A non-zero code is ignored here without a message. No null check is needed, because
            // the callback is assigned before the request is posted.
            if (code == 0) {
                ticketAttributeCallback.onLoadAgentList(services);
            }
        }

        @Override
        public void onLoadGetTicketEditForm(int code, String message, String total, final int nextPage, int currentPage, List<TicketField> list, OrderDetails details) {
            LogUtils.printf("===========" + code + message);
            if (code == 0) {
                // A successful code replaces the stored ticket even when details is null, which
                // resets the menu to its defaults.
                orderDetails = details;
                // Every opened ticket goes to the local recently-viewed list.
                KF5SQLManager.insertOrderDetails(activity, details);
                // The reply icon shows for a missing ticket or any status other than 4, and status
                // 4 hides it while keeping its space.
                imgReply.setVisibility(orderDetails == null || orderDetails.getStatus() != 4 ? View.VISIBLE : View.INVISIBLE);
                if (ticketAttributeCallback != null) {
                    ticketAttributeCallback.onLoadTicketAttribute(details, list);
                }
                if (ticketDetailsCallback != null) {
                    ticketDetailsCallback.onLoadTicketDetail(details, nextPage, currentPage);
                }
            } else {
                // The detail page is told first, then the shared failure handler deals with the
                // code and message.
                onLoadError();
                HttpFailedUtils.dealFailureResult(activity, code, message);
            }
        }

        @Override
        public void onLoadMarkTicketData(int code, String message) {
            // Success sets the mark flag to "1", and the unmark reply below sets "0", the same
            // values getContainer reads from getIsMark.
            markTicket(code, message, "1");
        }

        @Override
        public void onLoadDeleteMarkTicketData(int code, String message) {
            markTicket(code, message, "0");
        }

        private void markTicket(int code, String message, String isMark) {
            // The server message is shown whether the call succeeded or failed, and only a zero
            // code updates the detail page.
            showToast(message);
            if (code == 0) {
                if (ticketDetailsCallback == null) return;
                ticketDetailsCallback.onTicketMark(isMark);
            }
        }

        @Override
        public void onLoadError() {
            if (ticketDetailsCallback == null) return;
            ticketDetailsCallback.onLoadError();
        }
    }

    @Override
    public void onMarkTicket(boolean isMark, String ticketId) {
        // The acting user is taken from the stored login, so marking and unmarking always use the
        // current user's id.
        String assignee = String.valueOf(Preferences.getUser(this).getUser_id());
        if (isMark) {
            orderDetailPresenter.markTicket(ticketId, assignee);
        } else {
            orderDetailPresenter.deleteMarkTicket(ticketId, assignee);
        }
    }

    @Override
    public void onSwitchTicket(HttpSubscriber.HttpRequestType httpRequestType, String ticketId) {
        // The caller chooses the request type, for example with or without a progress dialog, and
        // viewId from the intent still goes with the request.
        sendRequest(httpRequestType, ticketId);
    }

    @Override
    public void onRefreshTicketDetail() {
        // Refreshing first returns to the detail page and restores its tab colors, then tells that
        // page to reload.
        tvTicketReplyClick();
        if (ticketDetailsCallback != null) {
            ticketDetailsCallback.onRefreshTicket();
        }
    }
}
