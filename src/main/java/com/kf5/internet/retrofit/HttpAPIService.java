/*
 * Declares the app's HTTP endpoints for Retrofit. Each one returns an RxJava Observable of the raw
 * ResponseBody, so callers parse the text themselves. Most paths are built from MOBILE_API and
 * VERSION, so those two constants set the prefix for nearly every call; the v1 paths and the
 * version check do not use VERSION. Many methods use the same verb and path, such as GET on the
 * ticket path, and differ only in the query map the caller fills in. The server therefore tells
 * these calls apart by their parameters, not by which method was called.
 */
package com.kf5.internet.retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface HttpAPIService {

    /**
     * Version segment of the path. Annotation values must be compile-time constants, so this is a
     * constant String, and changing it moves every endpoint that concatenates it.
     */
    static final String VERSION = "mobileV1_8";
    static final String MOBILE_API = "mobileapi/";

    /**
     * Form-encoded POST: the first map goes into the URL query string and the second into the
     * url-encoded body. login, createEndUser and updateUserInfo all send this same request shape
     * to the same path.
     */
    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/user")
    Observable<ResponseBody> login(@QueryMap Map<String, String> map, @FieldMap Map<String, String> map1);

    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/user")
    Observable<ResponseBody> createEndUser(@QueryMap Map<String, String> map, @FieldMap Map<String, String> map1);

    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/user")
    Observable<ResponseBody> updateUserInfo(@QueryMap Map<String, String> map, @FieldMap Map<String, String> map1);

    @GET(MOBILE_API + VERSION + "/userList")
    Observable<ResponseBody> getUserList(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> createTicket(@QueryMap Map<String, String> map, @FieldMap Map<String, String> map1);

    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> updateTicket(@QueryMap Map<String, String> map, @FieldMap Map<String, String> map1);

    @POST(MOBILE_API + VERSION + "/upload")
    Observable<ResponseBody> uploadImage(@Body RequestBody formDataBody);


    @GET(MOBILE_API + VERSION + "/mine")
    Observable<ResponseBody> getMineInfo(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getTicketEditForm(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getTicketNewForm(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getViewsNewReply(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getMatchEmail(@QueryMap Map<String, String> map);


    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getViewsClassify(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getViewTickets(@QueryMap Map<String, String> map);

    /**
     * Sent as a GET to the user path, which it shares with getSearchUserList.
     */
    @GET(MOBILE_API + VERSION + "/user")
    Observable<ResponseBody> getCommonTicketsByFilter(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/calldetail")
    Observable<ResponseBody> getVoiceCallDetail(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/userList")
    Observable<ResponseBody> getUserInfo(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/user")
    Observable<ResponseBody> getSearchUserList(@QueryMap Map<String, String> map);

    /**
     * All parameters travel in the form body; no query map is attached.
     */
    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/Mark")
    Observable<ResponseBody> markTicket(@FieldMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getMacros(@QueryMap Map<String, String> map);


    @POST(MOBILE_API + VERSION + "/changePhoto")
    Observable<ResponseBody> uploadHeadImg(@Body RequestBody formDataBody);

    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/DelMark")
    Observable<ResponseBody> deleteMarkTicket(@FieldMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getMacroActions(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/MarksList")
    Observable<ResponseBody> getMarkList(@FieldMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getSearchTickets(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/setting")
    Observable<ResponseBody> getUserSettings(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/SaveToken")
    Observable<ResponseBody> saveToken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/DelToken")
    Observable<ResponseBody> deleteToken(@FieldMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/KchatConfig")
    Observable<ResponseBody> getChatMaxServer(@QueryMap Map<String, String> map);

    /**
     * Leaves out VERSION, so this path stays fixed when the version constant changes.
     */
    @POST(MOBILE_API + "kchat/Upload")
    Observable<ResponseBody> uploadChatAttachment(@Body RequestBody formDataBody);

    @FormUrlEncoded
    @POST(MOBILE_API + VERSION + "/video")
    Observable<ResponseBody> startVideoChat(@FieldMap Map<String, String> map);


    @GET(MOBILE_API + VERSION + "/searchuserphoneonly")
    Observable<ResponseBody> getUserInfoByPhone(@QueryMap Map<String, String> map);

    /**
     * Uses a fixed path rather than MOBILE_API and VERSION, so neither constant affects it.
     */
    @GET("mobileapi/default/VersionCheck")
    Observable<ResponseBody> checkVersion(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getTicketEventsUrl(@QueryMap Map<String, String> map);

    @GET(MOBILE_API + VERSION + "/ticket")
    Observable<ResponseBody> getGroupsAndAgents(@QueryMap Map<String, String> map);

    /**
     * The leading slash makes Retrofit resolve this against the host root and drop any path in the
     * base URL. The other v1 paths have no leading slash and are appended to the base URL's path.
     */
    @GET("/v1/messages/count")
    Observable<ResponseBody> getAllMessageCount(@QueryMap Map<String, String> map);

    @GET("v1/messages")
    Observable<ResponseBody> getInnerMessageList(@QueryMap Map<String, String> map);

    /**
     * Retrofit URL-encodes the id and substitutes it into the path; the map adds query parameters.
     */
    @GET("v1/messages/{id}")
    Observable<ResponseBody> getInnerMessageDetail(@Path("id") String id, @QueryMap Map<String, String> map);

    /**
     * PATCH with both query parameters and a caller-built body; updateSystemMessageStatus has the
     * same shape.
     */
    @PATCH("v1/messages")
    Observable<ResponseBody> updateInnerMessageStatus(@QueryMap Map<String, String> map, @Body RequestBody body);

    @GET("v1/system-messages")
    Observable<ResponseBody> getSystemMessageList(@QueryMap Map<String, String> map);

    @PATCH("v1/system-messages")
    Observable<ResponseBody> updateSystemMessageStatus(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Takes only the path id; unlike getInnerMessageDetail, it sends no query map.
     */
    @GET("v1/system-messages/{id}")
    Observable<ResponseBody> getSystemMessageDetail(@Path("id") String id);

    @GET("v1/ticket-relations")
    Observable<ResponseBody> getRelativeTicketById(@QueryMap Map<String, String> map);

    /**
     * The relation id fills the path segment, and the map supplies any extra query parameters for
     * the DELETE.
     */
    @DELETE("v1/ticket-relations/{relationId}")
    Observable<ResponseBody> deleteRelativeTicket(@Path("relationId") String relativeId, @QueryMap Map<String, String> map);

    /**
     * Creates a relation from a caller-built body, with the map appended as query parameters.
     */
    @POST("v1/ticket-relations")
    Observable<ResponseBody> createRelativeTicketWithExist(@QueryMap Map<String, String> map, @Body RequestBody body);
}
