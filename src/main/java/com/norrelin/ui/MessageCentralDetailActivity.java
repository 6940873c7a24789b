/*
 * Fills a read-only page from the intent extras and, when a real ticket id is present, wires a
 * button that opens TicketDetailActivity with that id.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.kf5.create.ticket.TicketDetailActivity;
import com.kf5.utils.Utils;

/**
 * One message of the message centre. Extras: {@code type} (the tab title, shown in the title
 * bar), {@code title}, {@code content}, {@code date} (seconds) and, for inbox messages about a
 * ticket, {@code ticket_id}, which adds a button that opens the ticket.
 */
public class MessageCentralDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_central_detail;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_type)).setText(intent.getStringExtra("type"));
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_time)).setText(Utils.getAllTime(intent.getLongExtra("date", 0)));
        ((TextView) findViewById(R.id.tv_content)).setText(intent.getStringExtra("content"));
        findViewById(R.id.back_img).setOnClickListener(v -> finish());
        final String ticketId = intent.getStringExtra("ticket_id");
        View viewTicket = findViewById(R.id.tv_view_ticket);
        // Both a missing id and "0" mean the message is not about a ticket, so the button stays
        // hidden.
        if (TextUtils.isEmpty(ticketId) || TextUtils.equals("0", ticketId)) {
            viewTicket.setVisibility(View.GONE);
        } else {
            viewTicket.setVisibility(View.VISIBLE);
            viewTicket.setOnClickListener(v -> {
                Intent ticketIntent = new Intent(activity, TicketDetailActivity.class);
                ticketIntent.putExtra("ticket_id", ticketId);
                startActivity(ticketIntent);
            });
        }
    }
}
