package com.cyvelix.internet;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 请求API
 */
public interface KF5SDKAPIService {


    /**
     * 工单列表
     */
    @GET("requests/list")
    Observable<ResponseBody> getOrderList(@QueryMap Map<String, String> query);

    /**
     * 渠道初始化
     */
    @FormUrlEncoded
    @POST("init/verify")
    Observable<ResponseBody> initUserInfo(@QueryMap Map<String, String> query, @FieldMap Map<String, String> body);

    /**
     * 关于工单的评论详情
     */
    @GET("requests/comments")
    Observable<ResponseBody> getOrderReplyDetail(@QueryMap Map<String, String> query);

    /**
     * 工单属性
     */
    @GET("requests/view")
    Observable<ResponseBody> getOrderAttribute(@QueryMap Map<String, String> query);


    /**
     * 创建工单
     */
    @FormUrlEncoded
    @POST("requests/create")
    Observable<ResponseBody> createTicket(@FieldMap Map<String, String> body);

    /**
     * 更新工单,追加回复
     */
    @FormUrlEncoded
    @POST("requests/update")
    Observable<ResponseBody> updateTicket(@FieldMap Map<String, String> body);


    /**
     * 上传附件
     */
    @POST("attachments/create")
    Observable<ResponseBody> uploadAttachment(@QueryMap Map<String, String> body, @Body RequestBody requestBody);


}
