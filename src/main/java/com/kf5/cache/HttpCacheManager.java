/*
 * Process-wide in-memory cache of HTTP response strings, created lazily through a holder class and
 * bounded by an LRU limit.
 */
package com.kf5.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.kf5.utils.LogUtils;

/**
 * Http网络请求缓存工具
 */
public class HttpCacheManager {

    private LruCache<String, String> cache;

    private HttpCacheManager(){
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // sizeOf counts characters, so one eighth of the maximum heap in bytes becomes a character
        // budget; a 256 MB heap gives 33,554,432 characters.
        final int cacheSize = maxMemory / 8;
        LogUtils.printf("实例化缓存对象"+cacheSize);
        cache = new LruCache<String, String>(cacheSize){
            @Override
            protected int sizeOf(String key, String value) {
                return value.length();
            }
        };
    }

    private static final class Holder{
        private static final HttpCacheManager INSTANCE = new HttpCacheManager();
    }

    public static HttpCacheManager getInstance(){
        return Holder.INSTANCE;
    }

    public void put(@NonNull String key, @NonNull String value){
        cache.put(key, value);
    }

    @Nullable
    public String get(String key){
        // A null or empty key returns null without consulting the cache.
        return TextUtils.isEmpty(key) ? null : cache.get(key);
    }

    public void clearCache(){
        if (cache != null && cache.size() > 0){
            cache.evictAll();
        }
    }
}
