/*
 * Shows a ticket's attributes in a list and launches the reply screen. The host activity must
 * implement OnTicketAttributeClickCallback and pushes data in through the
 * OnTicketAttributeCallback methods, which rely on onViewCreated having built the adapter. Replies
 * start with request 1100. The result brings back a token that is passed to the next reply, and a
 * sent reply asks the host to reload the ticket.
 */
package com.kf5.create.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.entity.OrderDetails;
import com.kf5.entity.ReplyContent;
import com.kf5.entity.Service;
import com.kf5.entity.TicketField;
import com.kf5.entity.Token;
import com.kf5.fragment.BaseFragment;
import com.kf5.utils.LogUtils;
import com.norrelin.ui.OrderResponseActivity;
import com.norrelin.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 工单属性fragment
 */
public class FragmentTicketAttribute extends BaseFragment implements TicketDetailActivity.OnTicketAttributeCallback {

    private OnTicketAttributeClickCallback ticketAttributeClickCallback;
    /**
     * Set once the view and adapter exist.
     */
    private boolean isPrepared;
    /**
     * Set when attributes first arrive from the host.
     */
    private boolean mHasLoadedOnce;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.order_attr_finish)
    TextView tvReply;

    private Activity activity;

    private TicketFieldAdapter adapter;

    /**
     * Token from the last reply result, passed to the next reply screen; null until one comes
     * back.
     */
    private Token token;

    @OnClick({R.id.order_attr_finish, R.id.order_attr_order_back_img})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.order_attr_finish:
                toTicketReplyForResult();
                break;
            case R.id.order_attr_order_back_img:
                activity.finish();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // 这里用于检测activity是否已经实现了正确的接口
        if (activity instanceof OnTicketAttributeClickCallback) {
            ticketAttributeClickCallback = (OnTicketAttributeClickCallback) activity;
        } else {
            // A host without the callback fails at attach time rather than at the first refresh.
            throw new IllegalArgumentException("Activity must implement interface " + OnTicketAttributeClickCallback.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_ticket_attribute, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.printf("TicketAttribute创建View");
        isPrepared = true;
        adapter = new TicketFieldAdapter((FragmentActivity) activity);
        adapter.setTicketDetail(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setFragmentLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
    }

    @Override
    public void onLoadTicketAttribute(OrderDetails orderDetails, List<TicketField> ticketFields) {
        mHasLoadedOnce = true;
        // Status 4 hides the reply button; INVISIBLE keeps its layout space.
        tvReply.setVisibility(orderDetails != null && orderDetails.getStatus() == 4 ? View.INVISIBLE : View.VISIBLE);
        // Set before the field list, since the next call refreshes the list.
        adapter.setOrderDetails(orderDetails);
        adapter.putDefaultFieldListAndRefreshData(ticketFields);
    }

    @Override
    public void onLoadAgentList(Map<String, Service> map) {
        adapter.putAgentGroupList(map);
    }

    @Override
    public void onTicketReply() {
        // A reply started by the host takes the same path as the finish view.
        toTicketReplyForResult();
    }

    /**
     * Only results from the reply screen (request 1100) with RESULT_OK are handled. The returned
     * token and draft are kept for the next reply, and a sent reply asks the host to refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1100) {
                    boolean isAddChild = data.getBooleanExtra("success", false);
                    // Overwritten on every OK result from 1100, and becomes null if the extra is
                    // absent.
                    token = (Token) data.getSerializableExtra("token");
                    // A sent reply comes back with an empty draft, an unsent one with the draft.
                    adapter.setReplyContent((ReplyContent) data.getSerializableExtra("reply_content"));
                    if (isAddChild) {
                        if (ticketAttributeClickCallback != null) {
                            ticketAttributeClickCallback.onRefreshTicketDetail();
                        }
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void toTicketReplyForResult() {
        // The adapter decides whether a reply can start; null means nothing is launched.
        Intent intent = adapter.buildTicketResponseIntent();
        if (intent == null) {
            return;
        }
        intent.setClass(activity, OrderResponseActivity.class);
        intent.putExtra("token", token);
        // Started from the fragment so the result comes back to this fragment's onActivityResult
        // with code 1100.
        startActivityForResult(intent, 1100);
    }
}
