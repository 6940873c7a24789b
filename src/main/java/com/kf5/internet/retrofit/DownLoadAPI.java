package com.kf5.internet.retrofit;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Fetches a file by its URL. An absolute URL is used as given; a relative one is resolved
 * against the Retrofit base URL.
 */
public interface DownLoadAPI {

    @GET
    Observable<ResponseBody> downLoadFile(@Url String fileUrl);


}
