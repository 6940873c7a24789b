/*
 * Callbacks a new-ticket view receives: the custom form field list, the group-to-service map, the
 * created ticket, and an uploaded attachment's token, each with status and error codes.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.ImageToken;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.Service;
import com.kf5.entity.TicketField;

import java.util.List;
import java.util.Map;

public interface AddNewTicketResponseAPI {
	void loadGetTicketNewFormData(int statusCode, String errorCode,String errorMsg, List<TicketField> ticketFieldList);
	void loadGetGroupsAndAgentsData(int statusCode, String errorCode, Map<String, Service> serviceHashMap);
	void loadCreateTicketData(int statusCode, String errorCode,OrderDetails orderDetails);
	void loadUploadAttachmentResult(int status, String error, ImageToken imageToken);
}
