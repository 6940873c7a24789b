package com.kf5.create.ticket;

/**
 * Lets a component ask its host to reload the ticket detail.
 */
interface OnTicketAttributeClickCallback {
    void onRefreshTicketDetail();
}
