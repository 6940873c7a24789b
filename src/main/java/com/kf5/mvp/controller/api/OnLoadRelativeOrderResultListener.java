/*
 * Receives raw string replies for loading related tickets, cancelling a relation and linking an
 * existing ticket.
 */
package com.kf5.mvp.controller.api;

public interface OnLoadRelativeOrderResultListener {

    void onLoadRelativeOrderResult(String response);

    void onLoadCancelTicketRelationResult(String response);

    void onLoadCreateRelativeTicketWithExist(String response);
}
