/*
 * Stand-in for RxEasyHttp's EasyHttp (com.zhouyou.http), which the registry does not serve: global
 * settings (base URL, timeouts, retries, cache, interceptors) and the request builders, sending for
 * real over OkHttp.
 */
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;
import com.zhouyou.http.cache.converter.IDiskConverter;
import com.zhouyou.http.request.CustomRequest;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;
import io.reactivex.disposables.Disposable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class EasyHttp {
    private static Application context;
    private static final EasyHttp INSTANCE = new EasyHttp();

    private String baseUrl;
    private long readTimeOut = 60000;
    private long writeTimeOut = 60000;
    private long connectTimeout = 60000;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;
    private long cacheMaxSize;
    private int cacheVersion;
    private IDiskConverter diskConverter;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private OkHttpClient client;

    private EasyHttp() {
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static EasyHttp getInstance() {
        return INSTANCE;
    }

    public EasyHttp debug(String tag, boolean isPrintException) {
        return this;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        client = null;
        return this;
    }

    public EasyHttp setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        client = null;
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        client = null;
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp setCacheDiskConverter(IDiskConverter converter) {
        this.diskConverter = converter;
        return this;
    }

    public EasyHttp setCacheMaxSize(long maxSize) {
        this.cacheMaxSize = maxSize;
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    /** Certificates for a server with its own CA; none is given here, so the platform's trust applies. */
    public EasyHttp setCertificates(InputStream... certificates) {
        return this;
    }

    public EasyHttp addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        client = null;
        return this;
    }

    public static String getBaseUrl() {
        return INSTANCE.baseUrl;
    }

    public static int getRetryCount() {
        return INSTANCE.retryCount;
    }

    public static int getRetryDelay() {
        return INSTANCE.retryDelay;
    }

    public static int getRetryIncreaseDelay() {
        return INSTANCE.retryIncreaseDelay;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (INSTANCE.client == null) {
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .readTimeout(INSTANCE.readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(INSTANCE.writeTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(INSTANCE.connectTimeout, TimeUnit.MILLISECONDS);
            for (Interceptor i : INSTANCE.interceptors) {
                b.addInterceptor(i);
            }
            INSTANCE.client = b.build();
        }
        return INSTANCE.client;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static CustomRequest custom() {
        return new CustomRequest();
    }

    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Drops every stored answer of the FIRSTCACHE requests. */
    public static void clearCache() {
        com.zhouyou.http.request.BaseRequest.clearCache();
    }
}
