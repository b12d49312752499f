/*
 * Stand-in for RxEasyHttp's BaseRequest (com.zhouyou.http), which the registry does not serve: one
 * request to the base URL; the answer's envelope {code, msg, data} is parsed with Gson into the
 * callback's type, a non-zero code or a transport error reaches onError as an ApiException.
 */
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.IDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();
    static final Gson GSON = new Gson();

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    protected long cacheTime = -1;
    protected int retryCount = EasyHttp.getRetryCount();
    protected boolean timeStamp;
    protected long readTimeOut;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R cacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return (R) this;
    }

    public R cacheKey(String key) {
        this.cacheKey = key;
        return (R) this;
    }

    /** seconds a stored answer is kept; -1 keeps it */
    public R cacheTime(long seconds) {
        this.cacheTime = seconds;
        return (R) this;
    }

    public R cacheDiskConverter(IDiskConverter converter) {
        return (R) this;
    }

    public R retryCount(int count) {
        this.retryCount = count;
        return (R) this;
    }

    public R readTimeOut(long millis) {
        this.readTimeOut = millis;
        return (R) this;
    }

    /** adds the send time as the timeStamp param */
    public R timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return (R) this;
    }

    protected abstract Request.Builder method(Request.Builder builder, HttpUrl httpUrl);

    public static void clearCache() {
        CACHE.clear();
    }

    /** Sends the request (retrying transport failures) and returns the body. */
    String send() throws IOException {
        HttpUrl base = HttpUrl.get(EasyHttp.getBaseUrl());
        HttpUrl httpUrl = url.startsWith("http") ? HttpUrl.get(url) : base.resolve(url);
        if (timeStamp) {
            params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
        Request.Builder b = method(new Request.Builder(), httpUrl);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            b.header(h.getKey(), h.getValue());
        }
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, retryCount); attempt++) {
            okhttp3.OkHttpClient client = EasyHttp.getOkHttpClient();
            if (readTimeOut > 0) {
                client = client.newBuilder().readTimeout(readTimeOut, java.util.concurrent.TimeUnit.MILLISECONDS).build();
            }
            try (Response response = client.newCall(b.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new ApiExceptionCarrier(new ApiException(response.code(), response.message()));
                }
                return response.body().string();
            } catch (ApiExceptionCarrier e) {
                throw e;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    /** Parses the envelope; the data is converted to type. */
    static Object parse(String body, Type type) throws ApiException {
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        int code = o.has("code") ? o.get("code").getAsInt() : 0;
        String msg = o.has("msg") && !o.get("msg").isJsonNull() ? o.get("msg").getAsString() : "";
        if (code != 0) {
            throw new ApiException(code, msg);
        }
        return convert(o.get("data"), type);
    }

    static Object convert(JsonElement data, Type type) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        if (type == Object.class) {
            return GSON.fromJson(data, Object.class);
        }
        return GSON.fromJson(data, type);
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        return execute(callBack.getType(), callBack);
    }

    public <T> Disposable execute(CallBackProxy<? extends ApiResult<T>, T> proxy) {
        return execute(proxy.getCallBack().getType(), proxy.getCallBack());
    }

    /** Sends the request and emits the answer's data as clazz. */
    public <T> Observable<T> execute(Class<T> clazz) {
        return Observable.fromCallable(() -> (T) parse(send(), clazz))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext((Throwable e) -> Observable.error(ApiException.handleException(unwrap(e))));
    }

    private <T> Disposable execute(Type type, CallBack<T> callBack) {
        boolean cached = type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == CacheResult.class;
        Type dataType = cached ? ((ParameterizedType) type).getActualTypeArguments()[0] : type;
        String key = cacheKey != null ? cacheKey : url;
        callBack.onStart();
        if (cached && cacheMode == CacheMode.FIRSTCACHE && CACHE.containsKey(key)) {
            try {
                callBack.onSuccess((T) new CacheResult<>(true, parse(CACHE.get(key), dataType)));
            } catch (ApiException ignored) {
                CACHE.remove(key);
            }
        }
        return Observable.fromCallable(this::send)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    Object data;
                    try {
                        data = parse(body, dataType);
                    } catch (ApiException e) {
                        callBack.onError(e);
                        return;
                    } catch (RuntimeException e) {
                        callBack.onError(ApiException.handleException(e));
                        return;
                    }
                    if (cached && cacheMode == CacheMode.FIRSTCACHE) {
                        CACHE.put(key, body);
                    }
                    callBack.onSuccess((T) (cached ? new CacheResult<>(false, data) : data));
                    callBack.onCompleted();
                }, e -> callBack.onError(ApiException.handleException(unwrap(e))));
    }

    private static Throwable unwrap(Throwable e) {
        return e instanceof ApiExceptionCarrier ? ((ApiExceptionCarrier) e).apiException : e;
    }

    /** carries an HTTP error status out of send() */
    private static final class ApiExceptionCarrier extends IOException {
        final ApiException apiException;

        ApiExceptionCarrier(ApiException e) {
            super(e.getMessage());
            this.apiException = e;
        }
    }
}
