/*
 * Detail-view callbacks: the group-to-service map, and the edit-form result, which carries only
 * its status, error code and message, not the form data itself.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.Service;

import java.util.Map;

public interface NewOrderDetailActivityResponseAPI extends BaseResponseAPI{
    void onLoadGroupsAndAgentsData(int statusCode, String errorCode, Map<String, Service> serviceHashMap);
    void onLoadGetTicketEditForm(int statusCode, String errorCode,String errorMsg);
}
