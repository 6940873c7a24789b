package com.kf5.internet.retrofit;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Fetches a file relative to the Retrofit base URL; the whole path comes from the caller.
 */
public interface DownLoadAPI {

    @GET("{path}")
    Observable<ResponseBody> downLoadFile(@Path("path") String fileName);


}
