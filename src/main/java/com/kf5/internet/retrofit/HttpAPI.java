/*
 * Wraps one shared OkHttp client and the Retrofit HttpAPIService built on it behind a lazily
 * created singleton, with one public method per API call. Most call methods build a query or body
 * map, mostly through HttpParamsUtils, copy it into a cache map, and pass the service's Observable
 * to toSubscribe. toSubscribe first reports a cache key to subscribers that implement
 * CacheKeyCallback, then runs the request on the io scheduler and delivers results on the Android
 * main thread. Every request sent through the shared client gets Authorization, type and version
 * headers from one interceptor. Uploads build multipart forms that carry a key part, and downloads
 * either save to a cache file through Rx or stream to a given path through an OkHttp callback.
 */
package com.kf5.internet.retrofit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.kf5.api.VoiceDownLoadCallBack;
import com.kf5.app.UserApplication;
import com.kf5.internet.HttpParamsUtils;
import com.kf5.internet.CyveLix;
import com.kf5.internet.retrofit.listener.CacheKeyCallback;
import com.kf5.internet.retrofit.subscriber.Param;
import com.kf5.manager.PermissionManager;
import com.kf5.utils.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds a client and service whose base URL is fixed when the instance is built, so a new server
 * address takes effect only after releaseResource and the next getInstance.
 */
public class HttpAPI {

  /**
   * Header names added by the interceptor to every request made with okHttpClient.
   */
  private static final String VERSION = "version";
  private static final String TYPE = "type";
  private static final String AUTHORIZATION = "Authorization";
  /**
   * Shared instance; null until the first getInstance and again after releaseResource.
   */
  private static HttpAPI httpAPI;
  private HttpAPIService service;
  private OkHttpClient okHttpClient;
  private Retrofit retrofit;
  /**
   * Value of the type header on every request.
   */
  private final static String ANDROID = "android";
  /**
   * 提交地址; the system property helpdesk.server, when set, replaces it with a whole base URL
   * (the local replacement server).
   */
  private static String SERVER = "https://%1$s.kf5.com/";

  /**
   * Builds the client, then the Retrofit instance on top of it, then the service proxy; the
   * service depends on both, so this order must hold.
   */
  private HttpAPI() {
    okHttpClient = new OkHttpClient.Builder()
        .addInterceptor(chain -> {
          String version = "";
          try {
            // If the package lookup throws, the exception is printed and the version header is
            // sent with the empty default.
            version = UserApplication.getInstance().getPackageManager().getPackageInfo(UserApplication.getInstance().getApplicationContext().getPackageName(), 0).versionName;
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
          Request newRequest = chain.request()
              .newBuilder()
              .addHeader(AUTHORIZATION, getAuthorization(UserApplication.getInstance()))
              .addHeader(TYPE, ANDROID)
              .addHeader(VERSION, version)
              .build();
          return chain.proceed(newRequest);
        })
        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
        .readTimeout(30, TimeUnit.SECONDS)
        .build();
    // The base URL is computed once here from the application context, so later changes to the
    // help address or the helpdesk.server property need a new instance.
    retrofit = new Retrofit.Builder()
        .baseUrl(getServerUrl(UserApplication.getInstance()))
        .client(okHttpClient)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    // Retrofit turns each annotated HttpAPIService method into a call returning an Observable,
    // through the RxJava call adapter and the Gson converter.
    service = retrofit.create(HttpAPIService.class);
  }

  /**
   * Creates the instance on first use under the class lock; the second null check stops two
   * threads that both saw null from building two clients.
   */
  public static HttpAPI getInstance(Context context) {
    if (httpAPI == null) {
      synchronized (HttpAPI.class) {
        if (httpAPI == null) {
          httpAPI = new HttpAPI();
        }
      }
    }
    return httpAPI;
  }

  /**
   * Base URL of the API host (ends with "/"); also the prefix of relative download paths.
   */
  public static String getServerUrl(Context context) {
    // The %1$s slot is filled with the stored help address, so an address of demo becomes the
    // first label of the host; when the system property is set, its value replaces the whole
    // result.
    return System.getProperty("helpdesk.server", String.format(SERVER, Preferences.getHelpAddress(context)));
  }

  /**
   * The next getInstance builds a fresh client, Retrofit and service; callers that still hold the
   * old instance keep using its old base URL.
   */
  public static void releaseResource() {
    httpAPI = null;
  }

  public static boolean isCorrectUrl(Context context) {
    // Checks the address stored in Preferences, using the same rule as the String overload.
    return isCorrectUrl(Preferences.getHelpAddress(context));
  }

  /**
   * 判断地址是否正确
   *
   * @param domain
   * @return
   */
  public static boolean isCorrectUrl(String domain) {
    // Always uses the SERVER template, never the helpdesk.server property; HttpUrl.parse returns
    // null for text that does not form an HTTP(S) URL, and that case yields false.
    HttpUrl url = HttpUrl.parse(String.format(SERVER, domain));
    if (url != null) {
      List<String> urlPath = url.pathSegments();
      // The template ends in "/", so a plain address such as demo gives path segments [""] and
      // passes, while an address such as a/b?c moves the template's trailing slash into the query,
      // leaving last segment "b" and failing.
      if ("".equals(urlPath.get(urlPath.size() - 1))) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * 站内信列表
   *
   * @param subscriber Subscriber
   */
  public void getInnerMessageList(Subscriber<ResponseBody> subscriber, Map<String, String> map) {
    // The caller's map goes through HttpParamsUtils.getQueryMap, and the cache map holds the same
    // entries, so the cache key changes with every request parameter.
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap(map);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    // The name and Map.class must match an HttpAPIService method exactly, or callbackCacheKey
    // finds no method and reports no cache key.
    toSubscribe(service.getInnerMessageList(queryMap), subscriber, "getInnerMessageList", cacheMap, Map.class);
  }

  /**
   * 站内信详情
   *
   * @param subscriber Subscriber
   * @param id         id
   */
  public void getInnerMessageDetail(Subscriber<ResponseBody> subscriber, String id) {
    // The id is sent separately from the query map, so it is not part of the cache map.
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getInnerMessageDetail(id, queryMap), subscriber, "getInnerMessageDetail", cacheMap, Map.class);
  }

  /**
   * 修改站内信状态
   *
   * @param subscriber Subscriber
   * @param body       json
   */
  public void updateInnerMessageStatus(Subscriber<ResponseBody> subscriber, Map<String, String> map, String body) {
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap(map);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    // The body string is sent as is with a JSON UTF-8 content type; it is not checked to be valid
    // JSON here.
    MediaType MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    toSubscribe(service.updateInnerMessageStatus(queryMap, RequestBody.create(MEDIA_TYPE, body)), subscriber, "updateMessageStatus", cacheMap, Map.class);
  }


  /**
   * 系统信列表
   *
   * @param subscriber Subscriber
   */
  public void getSystemMessageList(Subscriber<ResponseBody> subscriber, Map<String, String> map) {
    // Built like the inner message list: helper query map, then a cache copy holding the same
    // entries.
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap(map);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getSystemMessageList(queryMap), subscriber, "getSystemMessageList", cacheMap, Map.class);
  }


  /**
   * 系统信详情
   *
   * @param subscriber Subscriber
   * @param id         id
   */
  public void getSystemMessageDetail(Subscriber<ResponseBody> subscriber, String id) {
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getSystemMessageDetail(id), subscriber, "getSystemMessageDetail", cacheMap, Map.class);
  }

  /**
   * 修改系统信状态
   *
   * @param subscriber Subscriber
   * @param body       json
   */
  public void updateSystemMessageStatus(Subscriber<ResponseBody> subscriber, Map<String, String> map, String body) {
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap(map);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    // Same JSON body handling as updateInnerMessageStatus.
    MediaType MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    toSubscribe(service.updateSystemMessageStatus(queryMap, RequestBody.create(MEDIA_TYPE, body)), subscriber, "updateSystemMessageStatus", cacheMap, Map.class);
  }

  /**
   * 获取消息中心所有的未读数
   *
   * @param subscriber
   */
  public void getMessageCentralCount(Subscriber<ResponseBody> subscriber, Map<String, String> dataMap) {
    // Unread counts are requested with the caller's data merged through getQueryMap.
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap(dataMap);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getAllMessageCount(queryMap), subscriber, "getAllMessageCount", cacheMap, Map.class);
  }

  /**
   * 登录
   *
   * @param subscriber
   * @param dataMap
   */
  public void login(Subscriber<ResponseBody> subscriber, Map<String, String> dataMap) {
    // The query carries only filter=login, while dataMap goes to the service as a second map; the
    // cache map merges both, and because the query is added last, its filter entry wins over a
    // filter key in dataMap.
    Map<String, String> cacheMap = new ArrayMap<>();
    TreeMap<String, String> queryMap = new TreeMap<>();
    queryMap.put("filter", "login");
    cacheMap.putAll(dataMap);
    cacheMap.putAll(queryMap);
    // Two Map.class entries match a service login method that takes the query map and the data
    // map.
    toSubscribe(service.login(queryMap, dataMap), subscriber, "login", cacheMap, Map.class, Map.class);
  }

  /**
   * 版本控制
   *
   * @param subscriber
   */
  public void checkVersion(Subscriber<ResponseBody> subscriber) {
    // Takes no caller input, so every version check builds its cache key from the helper's default
    // parameters alone.
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.checkVersion(queryMap), subscriber, "checkVersion", cacheMap, Map.class);
  }

  /**
   * 获取可用的工单视图的最新回复
   *
   * @param subscriber Subscriber
   * @param context    Context
   */
  public void getViewsNewReply(Subscriber<ResponseBody> subscriber, Context context) {
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    // The filter is put after getQueryMap returns, so it replaces any filter entry the helper may
    // have set.
    queryMap.put("filter", "get_activation");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getViewsNewReply(queryMap), subscriber, "getViewsNewReply", cacheMap, Map.class);
  }


  /**
   * 获取用户(座席)的个人配置信息
   *
   * @param subscriber Subscriber
   * @param context    Context
   */
  public void getUserSettings(Subscriber<ResponseBody> subscriber, Context context) {
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getUserSettings(queryMap), subscriber, "getUserSettings", cacheMap, Map.class);
  }


  /**
   * 获取可用的工单视图的分类
   *
   * @param subscriber Subscriber
   * @param context    Context
   */
  public void getViewsClassify(Subscriber<ResponseBody> subscriber, Context context) {
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    queryMap.put("filter", "get_views");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getViewsClassify(queryMap), subscriber, "getViewsClassify", cacheMap, Map.class);
  }

  /**
   * 获取联系人列表
   *
   * @param subscriber Subscriber
   * @param context    Context
   */
  public void getUserList(Subscriber<ResponseBody> subscriber, Context context, int page, String filter) {
    // The page number is passed as a decimal string, for example page 2 becomes "2".
    Map<String, String> queryMap = HttpParamsUtils.getUserListMap(String.valueOf(page));
    // A null or empty filter leaves the helper's map as it is, so no filter parameter is added.
    if (!TextUtils.isEmpty(filter)) {
      queryMap.put("filter", filter);
    }
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getUserList(queryMap), subscriber, "getUserList", cacheMap, Map.class);
  }


  /**
   * 获取手机联系人列表
   *
   * @param subscriber Subscriber
   */
  public void getPhoneUserList(Subscriber<ResponseBody> subscriber, int page) {
    // Reuses the getUserList endpoint and method name with filter=end_user, so its cache key
    // differs from the contact list only through the parameters.
    Map<String, String> queryMap = HttpParamsUtils.getPhoneContactListMap(String.valueOf(page));
    queryMap.put("filter", "end_user");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getUserList(queryMap), subscriber, "getUserList", cacheMap, Map.class);
  }

  /**
   * 搜索用户或座席数据
   *
   * @param subscriber Subscriber
   * @param context    Context
   */
  public void getSearchUserList(Subscriber<ResponseBody> subscriber, Context context, int page, String key) {
    // Search results for users and agents are paged, and the filter is forced to search after the
    // helper builds the map.
    Map<String, String> queryMap = HttpParamsUtils.getSearchUserListMap(key, String.valueOf(page));
    queryMap.put("filter", "search");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getSearchUserList(queryMap), subscriber, "getSearchUserList", cacheMap, Map.class);
  }

  /**
   * 开始搜索手机联系人列表
   *
   * @param subscriber Subscriber
   */
  public void getSearchPhoneUserList(Subscriber<ResponseBody> subscriber, int page, String key) {
    // Phone contact search shares getSearchUserList with agent search; only the helper that builds
    // the map differs.
    Map<String, String> queryMap = HttpParamsUtils.getSearchPhoneContactListMap(key, String.valueOf(page));
    queryMap.put("filter", "search");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getSearchUserList(queryMap), subscriber, "getSearchUserList", cacheMap, Map.class);
  }

  /**
   * 通过电话号码获取用户信息
   *
   * @param subscriber Subscriber
   * @param phone      电话号码
   */
  public void getUserInfoByPhone(Subscriber<ResponseBody> subscriber, String phone) {
    // The phone number goes into the query through its own helper; no filter is added.
    Map<String, String> queryMap = HttpParamsUtils.getUserInfoByPhoneMap(phone);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getUserInfoByPhone(queryMap), subscriber, "getUserInfoByPhone", cacheMap, Map.class);
  }

  /**
   * 搜索工单列表
   *
   * @param context
   * @param subscriber
   * @param key
   */
  public void getSearchTickets(Subscriber<ResponseBody> subscriber, Context context, String key) {

    // Ticket search forces filter=search after the helper adds the key.
    Map<String, String> queryMap = HttpParamsUtils.getSearchTicketsMap(key);
    queryMap.put("filter", "search");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getSearchTickets(queryMap), subscriber, "getSearchTickets", cacheMap, Map.class);
  }


  /**
   * 获取工单新建表单
   *
   * @param context
   * @param subscriber
   */
  public void getTicketNewForm(Subscriber<ResponseBody> subscriber, Context context) {
    // The new-ticket form is requested with filter=get_ticket_new_form on the default query.
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    queryMap.put("filter", "get_ticket_new_form");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getTicketNewForm(queryMap), subscriber, "getTicketNewForm", cacheMap, Map.class);

  }

  /**
   * 创建工单
   *
   * @param map
   * @param subscriber
   * @param context
   */
  public void createTicket(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> map) {
    // The query holds only filter=add and the ticket fields go in dataMap; the cache map merges
    // both, data last, so a filter key in the data would replace add in the cache key only.
    Map<String, String> queryMap = new TreeMap<>();
    queryMap.put("filter", "add");
    Map<String, String> dataMap = HttpParamsUtils.getMapParams(map);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    cacheMap.putAll(dataMap);
    toSubscribe(service.createTicket(queryMap, dataMap), subscriber, "createTicket", cacheMap, Map.class, Map.class);
  }

  /**
   * 获取邮箱联想列表
   *
   * @param context
   * @param subscriber
   * @param key
   */
  public void getMatchEmail(Subscriber<ResponseBody> subscriber, Context context, String key) {
    // Email suggestions and CC suggestions, below, send the same filter and use the same service
    // method; only the helper that builds the map differs.
    Map<String, String> queryMap = HttpParamsUtils.getMatchEmailMap(key);
    queryMap.put("filter", "get_match_email");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getMatchEmail(queryMap), subscriber, "getMatchEmail", cacheMap, Map.class);
  }

  /**
   * 获取邮箱抄送人联想列表
   *
   * @param context
   * @param subscriber
   * @param key
   */
  public void getMatchCC(Subscriber<ResponseBody> subscriber, Context context, String key) {
    Map<String, String> queryMap = HttpParamsUtils.getMatchEmailCCMap(key);
    queryMap.put("filter", "get_match_email");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getMatchEmail(queryMap), subscriber, "getMatchEmail", cacheMap, Map.class);
  }

  /**
   * 获取工单组或座席列表
   *
   * @param context    Context
   * @param subscriber Subscriber
   */
  public void getGroupsAndAgents(Subscriber<ResponseBody> subscriber, Context context) {
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    queryMap.put("filter", "get_groups_and_agents");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getGroupsAndAgents(queryMap), subscriber, "getGroupsAndAgents", cacheMap, Map.class);
  }

  /**
   * 获取用户自定义标记列表
   *
   * @param context
   * @param subscriber
   * @param queryMap
   */
  public void getMarkList(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> queryMap) {
    // This call is a POST, and callbackCacheKey reports a cache key for a POST only when the
    // method name is getMarkList.
    Map<String, String> dataMap = HttpParamsUtils.getMapParams(queryMap);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(dataMap);
    toSubscribe(service.getMarkList(dataMap), subscriber, "getMarkList", cacheMap, Map.class);
  }

  /**
   * 通过工单视图ID和排序类型获取所有的可用工单列表
   *
   * @param context
   * @param subscriber
   * @param viewId
   * @param orderProperty
   * @param orderType
   */
  public void getViewTickets(Subscriber<ResponseBody> subscriber, Context context, String viewId, String orderProperty, String orderType) {
    // View id and sort settings are put into the query by the helper, then filter=get_view_tickets
    // is added.
    Map<String, String> queryMap = HttpParamsUtils.getViewTickets(viewId, orderProperty, orderType);
    queryMap.put("filter", "get_view_tickets");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getViewTickets(queryMap), subscriber, "getViewTickets", cacheMap, Map.class);
  }

  /**
   * 获取待编辑工单的数据
   *
   * @param context
   * @param subscriber
   */
  public void getTicketEditForm(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> queryMap) {
    Map<String, String> dataMap = HttpParamsUtils.getQueryMap(queryMap);
    // The filter is set on the map returned by the helper, after the caller's entries, so it
    // replaces a caller-supplied filter.
    dataMap.put("filter", "get_ticket_edit_form");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(dataMap);
    toSubscribe(service.getTicketEditForm(dataMap), subscriber, "getTicketEditForm", cacheMap, Map.class);
  }

  /**
   * 删除工单标记
   *
   * @param context
   * @param subscriber
   * @param id
   * @param tag_id
   */
  public void deleteMarkTicket(Subscriber<ResponseBody> subscriber, Context context, String id, String tag_id) {
    // Deleting and adding a mark use the same parameter map; only the service method differs.
    Map<String, String> map = HttpParamsUtils.getMarOrderMap(id, tag_id);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(map);
    toSubscribe(service.deleteMarkTicket(map), subscriber, "deleteMarkTicket", cacheMap, Map.class);
  }

  /**
   * 标记工单
   *
   * @param context
   * @param subscriber
   * @param id
   * @param tag_id
   */
  public void markTicket(Subscriber<ResponseBody> subscriber, Context context, String id, String tag_id) {
    Map<String, String> map = HttpParamsUtils.getMarOrderMap(id, tag_id);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(map);
    toSubscribe(service.markTicket(map), subscriber, "markTicket", cacheMap, Map.class);
  }


  /**
   * 获取工单时间轴链接
   *
   * @param context
   * @param subscriber
   * @param id
   */
  public void getTicketEventsUrl(Subscriber<ResponseBody> subscriber, Context context, String id) {
    // The ticket id is put into the map by the helper, then filter=get_ticket_events is added to
    // it.
    Map<String, String> map = HttpParamsUtils.getTicketEventsMap(id);
    map.put("filter", "get_ticket_events");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(map);
    toSubscribe(service.getTicketEventsUrl(map), subscriber, "getTicketEventsUrl", cacheMap, Map.class);
  }

  /**
   * 获取宏列表
   *
   * @param context
   * @param subscriber
   */
  public void getMacros(Subscriber<ResponseBody> subscriber, Context context) {
    // The macro list needs no caller input beyond the default query and filter=get_macros.
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    queryMap.put("filter", "get_macros");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getMacros(queryMap), subscriber, "getMacros", cacheMap, Map.class);

  }

  /**
   * 获取宏的动作列表
   *
   * @param context
   * @param subscriber
   */
  public void getMacroActions(Subscriber<ResponseBody> subscriber, Context context, String id) {
    // The macro id is put into the query by the helper before the action filter is added.
    Map<String, String> queryMap = HttpParamsUtils.getMacroMap(id);
    queryMap.put("filter", "get_macro_actions");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getMacroActions(queryMap), subscriber, "getMacroActions", cacheMap, Map.class);

  }

  /**
   * 获取当前座席的信息
   *
   * @param context
   * @param subscriber
   */
  public void getMineInfo(Subscriber<ResponseBody> subscriber, Context context, String id) {
    // Uses the same user-info map as getUserInfo but adds no filter, and calls a different service
    // method.
    Map<String, String> queryMap = HttpParamsUtils.getUserInfoMap(id);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getMineInfo(queryMap), subscriber, "getMineInfo", cacheMap, Map.class);

  }

  /**
   * 获取联系人信息
   *
   * @param context
   * @param subscriber
   * @param id
   */
  public void getUserInfo(Subscriber<ResponseBody> subscriber, Context context, String id) {
    Map<String, String> queryMap = HttpParamsUtils.getUserInfoMap(id);
    queryMap.put("filter", "view");
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    toSubscribe(service.getUserInfo(queryMap), subscriber, "getUserInfo", cacheMap, Map.class);
  }

  /**
   * 编辑联系人信息
   *
   * @param context
   * @param subscriber
   * @param json
   */
  public void updateUserInfo(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> json) {
    // The query carries only filter=edit, and the caller's fields become dataMap; the cache map
    // holds both.
    Map<String, String> queryMap = new TreeMap<>();
    queryMap.put("filter", "edit");
    Map<String, String> dataMap = HttpParamsUtils.getMapParams(json);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    cacheMap.putAll(dataMap);
    toSubscribe(service.updateUserInfo(queryMap, dataMap), subscriber, "updateUserInfo", cacheMap, Map.class, Map.class);

  }

  /**
   * 编辑工单信息
   *
   * @param context
   * @param subscriber
   * @param map
   */
  public void updateTicket(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> map) {
    // Ticket updates follow the same query/data split as updateUserInfo, with filter=update.
    Map<String, String> queryMap = new TreeMap<>();
    queryMap.put("filter", "update");
    Map<String, String> dataMap = HttpParamsUtils.getMapParams(map);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    cacheMap.putAll(dataMap);
    toSubscribe(service.updateTicket(queryMap, dataMap), subscriber, "updateTicket", cacheMap, Map.class, Map.class);

  }

  /**
   * 删除离线推送token
   *
   * @param context
   * @param subscriber
   * @param map
   */
  public void deleteToken(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> map) {
    // The cache map comes from a second getMapParams call on the same input, so it has the same
    // entries as the request data.
    Map<String, String> dataMap = HttpParamsUtils.getMapParams(map);
    Map<String, String> cacheMap = HttpParamsUtils.getMapParams(map);
    toSubscribe(service.deleteToken(dataMap), subscriber, "deleteToken", cacheMap, Map.class);
  }

  /**
   * 上传离线推送token
   *
   * @param context
   * @param subscriber
   * @param map
   */
  public void saveToken(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> map) {
    Map<String, String> dataMap = HttpParamsUtils.getMapParams(map);
    Map<String, String> cacheMap = HttpParamsUtils.getMapParams(map);
    toSubscribe(service.saveToken(dataMap), subscriber, "saveToken", cacheMap, Map.class);
  }

  /**
   * 通过筛选条件获取工单列表
   *
   * @param subscriber
   * @param map
   */
  public void getCommonTicketsByFilter(Subscriber<ResponseBody> subscriber, Map<String, String> map) {
    // The caller's map is sent unchanged, with no helper and no added filter, so it must already
    // hold every required parameter.
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(map);
    toSubscribe(service.getCommonTicketsByFilter(map), subscriber, "getCommonTicketsByFilter", cacheMap, Map.class);
  }

  /**
   * 获取用户配置上限
   *
   * @param subscriber
   * @param context
   */
  public void getChatMaxServer(Subscriber<ResponseBody> subscriber, Context context) {
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap();
    // The cache map comes from a second call to the helper, so it has the same default entries as
    // the query.
    Map<String, String> cacheMap = HttpParamsUtils.getQueryMap();
    toSubscribe(service.getChatMaxServer(queryMap), subscriber, "getChatMaxServer", cacheMap, Map.class);
  }

  /**
   * 创建用户接口
   *
   * @param subscriber
   * @param map
   */
  public void createEndUser(Subscriber<ResponseBody> subscriber, Map<String, String> map) {
    // The query holds only filter=save; the user fields travel in dataMap.
    Map<String, String> queryMap = new ArrayMap<>();
    queryMap.put("filter", "save");
    Map<String, String> dataMap = HttpParamsUtils.getMapParams(map);
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(queryMap);
    cacheMap.putAll(dataMap);
    toSubscribe(service.createEndUser(queryMap, dataMap), subscriber, "createEndUser", cacheMap, Map.class, Map.class);
  }

  /**
   * 开启视频聊天
   *
   * @param subscriber
   * @param map
   */
  public void startVideoChat(Subscriber<ResponseBody> subscriber, Map<String, String> map) {
    Map<String, String> dataMap = HttpParamsUtils.getMapParams(map);
    Map<String, String> cacheMap = HttpParamsUtils.getMapParams(map);
    toSubscribe(service.startVideoChat(dataMap), subscriber, "startVideoChat", cacheMap, Map.class);
  }


  /**
   * 通过工单id获取子单信息
   *
   * @param subscriber
   * @param map
   */
  public void getRelativeTicketById(Subscriber<ResponseBody> subscriber, Map<String, String> map) {

    Map<String, String> dataMap = HttpParamsUtils.getMapParams(map);
    Map<String, String> cacheMap = HttpParamsUtils.getMapParams(map);
    toSubscribe(service.getRelativeTicketById(dataMap), subscriber, "getRelativeTicketById", cacheMap, Map.class);
  }


  /**
   * 创建子单
   *
   * @param subscriber
   * @param map
   */
  public void createRelativeTicketWithExist(Subscriber<ResponseBody> subscriber, Map<String, String> map) {

    // Each caller entry is copied as a string field of the ticketRelation object, which is then
    // wrapped with version "2.1" to form the JSON body.
    JSONObject ticketRelation = new JSONObject();

    for (Map.Entry<String, String> entry : map.entrySet()) {
      ticketRelation.put(entry.getKey(), entry.getValue());
    }
    JSONObject postJson = new JSONObject();
    postJson.put("ticketRelation", ticketRelation);
    postJson.put("version", "2.1");


    /**
     *   get请求的参数
     */
    Map<String, String> queryMap = new HashMap<>();
    // The query holds only the sign value, computed by CyveLix.md5Signature from an empty map, not
    // from the body.
    queryMap.put("sign", CyveLix.md5Signature(new HashMap<>()));

    /**
     *   post请求的参数
     */
    MediaType MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    RequestBody postBody = RequestBody.create(MEDIA_TYPE, postJson.toString());
    Map<String, String> cacheMap = new ArrayMap<>();
    // The cache map holds only the caller's relation fields, not the sign or the version.
    cacheMap.putAll(map);
    // The parameter types must be Map and ResponseBody to match the service method when the cache
    // key is looked up.
    toSubscribe(service.createRelativeTicketWithExist(queryMap, postBody), subscriber, "createRelativeTicketWithExist", cacheMap, Map.class, ResponseBody.class);
  }

  /**
   * 取消关联子单
   *
   * @param subscriber
   * @param id
   */
  public void cancelTicketRelation(Subscriber<ResponseBody> subscriber, String id) {

    toSubscribe(service.deleteRelativeTicket(id, HttpParamsUtils.getQueryMap()), subscriber, "deleteRelativeTicket", HttpParamsUtils.getQueryMap(), int.class, Map.class);
  }


  public void getVoiceCallDetail(Subscriber<ResponseBody> subscriber, Map<String, String> map) {
    // The cache map comes from a second getQueryMap call on the same input.
    Map<String, String> queryMap = HttpParamsUtils.getQueryMap(map);
    Map<String, String> cacheMap = HttpParamsUtils.getQueryMap(map);
    toSubscribe(service.getVoiceCallDetail(queryMap), subscriber, "getVoiceCallDetail", cacheMap, Map.class);
  }


  /**
   * With storage permission the upload starts at once; otherwise it starts only from the grant
   * callback, and this listener defines no other action.
   */
  public void uploadAttachment(Subscriber<ResponseBody> subscriber, Context context, File file) {
    if (PermissionManager.hasPermissions(context, PermissionManager.PERMISSION_STORAGE)) {
      startUploadAttachment(subscriber, context, file);
    } else {
      PermissionManager.requestPermission(context, new PermissionManager.OnPermissionResult() {
        @Override
        public void onPermissionGranted() {
          startUploadAttachment(subscriber, context, file);
        }
      }, PermissionManager.PERMISSION_STORAGE);
    }
  }

  private void startUploadAttachment(Subscriber<ResponseBody> subscriber, Context context, File file) {
    // FORM type makes the body multipart/form-data; map2Params(null) gives a single part named
    // key.
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    for (Param param : map2Params(null)) {
      builder.addPart(
          Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
          RequestBody.create(null, param.value));
    }
    if (file != null) {
      String filename = file.getName();
      // The content type comes from the file name's extension through guessMimeType, not from the
      // file's contents.
      RequestBody body = RequestBody.create(MediaType.parse(guessMimeType(filename)), file);
      // The server reads the file from the form field named file.
      builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\";  filename=\"" + filename + "\""), body);
    }
    MultipartBody requestBody = builder.build();
    Map<String, String> cacheMap = new ArrayMap<>();
    // The file's absolute path goes into the cache map, so each file gives its own key; with a
    // null file only the key part is uploaded and the cache map is empty.
    if (file != null) {
      cacheMap.put("filePath", file.getAbsolutePath());
    }
    toSubscribe(service.uploadImage(requestBody), subscriber, "uploadImage", cacheMap, ResponseBody.class);
  }

  public void uploadChatAttachment(Subscriber<ResponseBody> subscriber, Context context, File file) {
    // Permission handling is the same as in uploadAttachment.
    if (PermissionManager.hasPermissions(context, PermissionManager.PERMISSION_STORAGE)) {
      startUploadChatAttachment(subscriber, context, file);
    } else {
      PermissionManager.requestPermission(context, new PermissionManager.OnPermissionResult() {
        @Override
        public void onPermissionGranted() {
          startUploadChatAttachment(subscriber, context, file);
        }
      }, PermissionManager.PERMISSION_STORAGE);
    }
  }

  /**
   * 上传聊天图片
   *
   * @param subscriber
   * @param file
   */
  private void startUploadChatAttachment(Subscriber<ResponseBody> subscriber, Context context, File file) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    for (Param param : map2Params(null)) {
      builder.addPart(
          Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
          RequestBody.create(null, param.value));
    }
    if (file != null) {
      String filename = file.getName();
      RequestBody body = RequestBody.create(MediaType.parse(guessMimeType(filename)), file);
      // Chat uploads send the file under the field name filename, unlike file in uploadAttachment
      // and image in updateHeadImg.
      builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"filename\";  filename=\"" + filename + "\""), body);
    }
    MultipartBody requestBody = builder.build();
    Map<String, String> cacheMap = new ArrayMap<>();
    if (file != null) {
      cacheMap.put("filePath", file.getAbsolutePath());
    }
    toSubscribe(service.uploadChatAttachment(requestBody), subscriber, "uploadChatAttachment", cacheMap, RequestBody.class);
  }

  /**
   * 下载图片
   *
   * @param subscriber Subscriber
   * @param url
   */
  public void downLoadAttachment(Subscriber<ResponseBody> subscriber, String url) {
    // A throwaway Retrofit instance is made with the server URL as its base, and it requests the
    // given URL, which is resolved against that base.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(getServerUrl(UserApplication.getInstance()))
        .client(okHttpClient)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    // The download interface is created on this throwaway Retrofit instance but shares
    // okHttpClient, so the interceptor headers are sent with downloads too.
    DownLoadAPI downLoadAPI = retrofit.create(DownLoadAPI.class);
    Map<String, String> cacheMap = new ArrayMap<>();
    // The cache key for a download depends only on the URL.
    cacheMap.put("url", url);
    // The file is saved off the main thread; the subscriber gets the path of the saved copy.
    Observable<ResponseBody> saved = downLoadAPI.downLoadFile(url).map(body -> {
      try {
        // The temp file goes into the app cache directory with prefix download; a null suffix
        // makes File.createTempFile use .tmp.
        File file = File.createTempFile("download", null, UserApplication.getInstance().getCacheDir());
        // Try-with-resources closes both the response stream and the file, even when a read or
        // write throws.
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
          byte[] buffer = new byte[2048];
          for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
          }
        }
        // The subscriber gets a new body whose text is the saved file's absolute path, not the
        // downloaded bytes; calling string() on it returns that path.
        return ResponseBody.create(null, file.getAbsolutePath());
      } catch (IOException e) {
        // IOException is checked and cannot leave map directly, so it is wrapped as an unchecked
        // exception and reaches the subscriber's onError.
        throw rx.exceptions.Exceptions.propagate(e);
      }
    });
    // String.class must match the parameter type of the downLoadFile method that callbackCacheKey
    // looks up in HttpAPIService.
    toSubscribe(saved, subscriber, "downLoadFile", cacheMap, String.class);
  }

  /**
   * 保存语音到本地
   *
   * @param downLoadUrl
   * @param filePath
   * @param callBack
   */
  public void downloadFile(String downLoadUrl, final String filePath, final String fileName, final VoiceDownLoadCallBack callBack) {
    // The URL is used as given, with no base URL resolution, but the shared client still adds the
    // interceptor headers.
    Request request = new Request.Builder().url(downLoadUrl).build();
    // OkHttp runs these callbacks on its own worker thread, so callBack is invoked off the main
    // thread.
    okHttpClient.newCall(request).enqueue(new Callback() {
      // A network failure reaches neither callBack nor any other listener.
      @Override
      public void onFailure(Call call, IOException e) {
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
          // A non-2xx status closes the response and returns without calling callBack.
          if (!response.isSuccessful()) {
            response.close();
            return;
          }
          is = response.body().byteStream();
          File file = new File(filePath, fileName);

          // Missing parent folders and the file are created first; an existing file is not deleted
          // here, but opening the stream truncates it.
          if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
          }
          fos = new FileOutputStream(file);
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
          }
          // Data is flushed before callBack runs, so the listener sees the file fully written.
          fos.flush();
          if (callBack != null) {
            // The callback receives only the file name; the caller already knows filePath.
            callBack.onVoiceDownLoadFinish(fileName);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Both streams are closed on every path; a failure while closing is printed and does not
          // propagate.
          try {
            if (is != null) is.close();
            if (fos != null) fos.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * map must not be null, because it is copied into the cache map below; map2Params puts the key
   * entry into this map, so that copy includes it.
   */
  public void updateHeadImg(Subscriber<ResponseBody> subscriber, Context context, File file, Map<String, String> map) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    for (Param param : map2Params(map)) {
      builder.addPart(
          Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
          RequestBody.create(null, param.value));
    }
    if (file != null) {
      String filename = file.getName();
      RequestBody body = RequestBody.create(MediaType.parse(guessMimeType(filename)), file);
      // The avatar image is sent under the form field named image.
      builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"image\";  filename=\"" + filename + "\""), body);
    }
    MultipartBody requestBody = builder.build();
    Map<String, String> cacheMap = new ArrayMap<>();
    cacheMap.putAll(map);
    toSubscribe(service.uploadHeadImg(requestBody), subscriber, "uploadHeadImg", cacheMap, RequestBody.class);
  }

  /**
   * Looks up the content type from the name's extension in the platform file-name map; names the
   * map does not know fall back to application/octet-stream.
   */
  private String guessMimeType(String path) {
    FileNameMap fileNameMap = URLConnection.getFileNameMap();
    String mineType = fileNameMap.getContentTypeFor(path);
    if (mineType == null) {
      mineType = "application/octet-stream";
    }
    return mineType;
  }

  /**
   * The cache key is reported on the calling thread before subscribing, so the subscriber has it
   * before any result arrives; the request runs on io, results arrive on the main thread, and
   * unsubscribing, which cancels the call, also runs on io.
   */
  private <T> void toSubscribe(Observable<T> o, Subscriber<T> s, String methodName, Map<String, String> params, Class<?>... parameterTypes) {
    callbackCacheKey(s, methodName, params, parameterTypes);
    o.subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(s);
  }

  /**
   * 根据接口注解中的地址和参数生成缓存key并回调给订阅者
   */
  private void callbackCacheKey(Subscriber s, String methodName, Map<String, String> params, Class<?>... parameterTypes) {
    try {
      // Works on a copy so adding the url entry does not change the caller's map.
      Map<String, String> cacheMaps = new ArrayMap<>();
      cacheMaps.putAll(params);
      // getDeclaredMethod needs the exact name and parameter types; any mismatch throws
      // NoSuchMethodException, which is printed, and no key is reported.
      Method method = HttpAPIService.class.getDeclaredMethod(methodName, parameterTypes);
      boolean isExist = false;
      String reallyUrl = null;
      Annotation[] annotations = method.getAnnotations();
      for (Annotation annotation : annotations) {
        // For GET methods the relative path from the annotation becomes part of the key, so equal
        // parameters on different endpoints give different keys.
        if (annotation instanceof GET) {
          GET get = (GET) annotation;
          reallyUrl = get.value();
          isExist = true;
        } else if (annotation instanceof POST) {
          POST post = (POST) annotation;
          // Other POST methods report no key, so their subscribers get no cache key callback.
          if (TextUtils.equals("getMarkList", methodName)) {
            isExist = true;
            reallyUrl = post.value();
          }
        } else if (annotation instanceof DELETE) {
          DELETE delete = (DELETE) annotation;
        }
        // Subscribers that do not implement CacheKeyCallback are skipped; the key is computed only
        // for those that do.
        if (isExist && s instanceof CacheKeyCallback) {
          cacheMaps.put("url", reallyUrl);
          CacheKeyCallback cacheKeyCallback = (CacheKeyCallback) s;
          // The key is the map's hashCode as a decimal string; Map hash codes add up per-entry
          // hashes, so equal entries give equal keys whatever their insertion order.
          cacheKeyCallback.onLoadCacheKey(String.valueOf(cacheMaps.hashCode()));
        }
      }
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  private static String getAuthorization(Context context) {
    // The stored auth value follows the Basic prefix unchanged; no encoding is applied here.
    return "Basic " + Preferences.getAuth(context);
  }

  /**
   * Adds the key entry from CyveLix._secretKey, replacing any existing key value and changing a
   * caller's non-null map in place; a null map gives a one-element array holding only that entry.
   */
  private Param[] map2Params(Map<String, String> params) {
    if (params == null) {
      params = new ArrayMap<>();
    }
    params.put("key", CyveLix._secretKey);
    // The array is sized after the key is added, so it holds every entry including key, in the
    // map's iteration order.
    Param[] res = new Param[params.size()];
    Set<Map.Entry<String, String>> entries = params.entrySet();
    int i = 0;
    for (Map.Entry<String, String> entry : entries) {
      res[i++] = new Param(entry.getKey(), entry.getValue());
    }
    return res;
  }
}
