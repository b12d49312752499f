/*
 * Stand-in for RxEasyHttp's CustomRequest (com.zhouyou.http): a Retrofit service on the base URL
 * and the shared client; call() runs its Observable off the main thread and answers on it.
 */
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class CustomRequest {
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    private Retrofit retrofit;

    public CustomRequest addConverterFactory(Converter.Factory factory) {
        converterFactories.add(factory);
        return this;
    }

    public CustomRequest build() {
        Retrofit.Builder b = new Retrofit.Builder()
                .baseUrl(EasyHttp.getBaseUrl())
                .client(EasyHttp.getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        for (Converter.Factory f : converterFactories) {
            b.addConverterFactory(f);
        }
        retrofit = b.build();
        return this;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> Observable<T> call(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext((Throwable e) -> Observable.error(ApiException.handleException(e)));
    }

    /** As call(), unwrapping the envelope: a non-zero code becomes an ApiException. */
    public <T> Observable<T> apiCall(Observable<ApiResult<T>> observable) {
        return call(observable.map(r -> {
            if (!r.isOk()) {
                throw new ApiException(r.getCode(), r.getMsg());
            }
            return r.getData();
        }));
    }
}
