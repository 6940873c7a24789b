/*
 * Builds one shared Retrofit client for the help-desk mobile endpoints and wraps each endpoint in
 * a method that adds common request parameters before sending. Each public method builds a
 * parameter map (the shared query or post parameters from HttpRequestParams, plus the caller's
 * values), calls the matching KF5SDKAPIService method, and passes the resulting Observable to
 * toSubscribe. Requests run on the IO scheduler and results reach the caller's Subscriber on the
 * Android main thread. The base URL is fixed when the single instance is first built.
 */
package com.cyvelix.internet;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.kf5.internet.retrofit.subscriber.Param;
import com.cyvelix.utils.HttpRequestParams;
import com.cyvelix.utils.SDKPreference;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求相关
 */
public class SDKHttpRequest {
    private static SDKHttpRequest sdkHttpRequest;
    private KF5SDKAPIService service;
    private static final String SERVER = "https://%1$s/sdkmobile/";


    /**
     * Double-checked singleton: only the Context of the first call is used to build the client,
     * and Contexts passed on later calls are ignored.
     */
    public static SDKHttpRequest getInstance(Context context) {
        if (sdkHttpRequest == null) {
            synchronized (SDKHttpRequest.class) {
                if (sdkHttpRequest == null) {
                    sdkHttpRequest = new SDKHttpRequest(context);
                }
            }
        }
        return sdkHttpRequest;
    }

    private SDKHttpRequest(Context context) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // The logging interceptor is attached at level NONE, so it records nothing until the level
        // is raised.
        okBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));
        okBuilder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = okBuilder.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        // The host comes from stored user info at construction time; a later change of helpAddress
        // is not picked up by the existing instance. The helpdesk.server setting (a whole base
        // URL, as for the main client) replaces it.
        String server = System.getProperty("helpdesk.server");
        String baseUrl = server != null ? server + "sdkmobile/" : String.format(SERVER, SDKPreference.getUserInfo(context).helpAddress);
        Retrofit.Builder retrofit = builder.baseUrl(baseUrl).client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create());
        service = retrofit.build().create(KF5SDKAPIService.class);

    }


    public void getOrderList(Subscriber<ResponseBody> subscriber, Context context, String page) {
        Map<String, String> map = HttpRequestParams.getQueryMap(context);
        // The page value is put after the shared query map is filled, so it replaces any "page"
        // entry already there.
        map.put("page", page);
        toSubscribe(service.getOrderList(map), subscriber);
    }

    public void initUserInfo(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> body) {
        Map<String, String> map = HttpRequestParams.getQueryMap(context);
        toSubscribe(service.initUserInfo(map, body), subscriber);
    }


    public void getOrderReplyDetail(Subscriber<ResponseBody> subscriber, Context context, String ticketId) {
        Map<String, String> map = HttpRequestParams.getQueryMap(context);
        map.put("ticket_id", ticketId);
        toSubscribe(service.getOrderReplyDetail(map), subscriber);
    }


    public void getOrderAttribute(Subscriber<ResponseBody> subscriber, Context context, String ticketId) {
        Map<String, String> map = HttpRequestParams.getQueryMap(context);
        map.put("ticket_id", ticketId);
        toSubscribe(service.getOrderAttribute(map), subscriber);
    }


    public void createTicket(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> body) {
        Map<String, String> map = HttpRequestParams.getPostParams(context);
        // The caller's entries are copied over the shared post parameters, so a key present in
        // both takes the caller's value; updateTicket merges the same way.
        map.putAll(body);
        toSubscribe(service.createTicket(map), subscriber);
    }

    public void updateTicket(Subscriber<ResponseBody> subscriber, Context context, Map<String, String> body) {
        Map<String, String> map = HttpRequestParams.getPostParams(context);
        map.putAll(body);
        toSubscribe(service.updateTicket(map), subscriber);
    }

    public void uploadAttachment(Subscriber<ResponseBody> subscriber, File file, Map<String, String> body) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //设置整个请求的请求类型。
        builder.setType(MultipartBody.FORM);
        // Each caller entry becomes its own plain form field with no content type; a null map
        // yields no fields.
        Param[] params = map2Params(body);
        for (Param param : params) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
                    RequestBody.create(null, param.value));
        }
        // With a null file only the form fields are sent; otherwise the file is added as the part
        // named "upload", typed from its name.
        if (file != null) {
            String filename = file.getName();
            RequestBody requestBody = RequestBody.create(MediaType.parse(guessMimeType(filename)), file);
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"upload\";  filename=\"" + filename + "\""),
                    requestBody);
        }
        MultipartBody requestBody = builder.build();
        Map<String, String> postBody = new TreeMap<>();
        // The upload's only query parameter is version=2; the caller's map travels in the
        // multipart body, not the query.
        postBody.put("version", "2");

        toSubscribe(service.uploadAttachment(postBody, requestBody), subscriber);

    }

    /**
     * Copies the map's entries into an array in the map's own iteration order, so the size of the
     * array always equals the entry count.
     */
    private Param[] map2Params(Map<String, String> params) {
        if (params == null) {
            params = new ArrayMap<>();
        }
        int size = params.size();
        Param[] res = new Param[size];
        Set<Map.Entry<String, String>> entries = params.entrySet();
        int i = 0;
        for (Map.Entry<String, String> entry : entries) {
            res[i++] = new Param(entry.getKey(), entry.getValue());
        }
        return res;
    }

    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // Looks the name up in the platform's extension table; a name it cannot match, such as one
        // with no extension, falls back to application/octet-stream.
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }


    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        // Work and unsubscription run on the IO scheduler, while onNext, onError and onCompleted
        // reach the Subscriber on the main thread, so it may touch views directly.
        o.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }
}
