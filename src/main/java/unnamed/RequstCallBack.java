package unnamed;

import io.reactivex.Observable;

/**
 * Hands a built request back to its caller, who subscribes to it. Presenters that take this
 * callback build their request as a Retrofit call on {@link ApiService} (through
 * {@code EasyHttp.custom()}) and pass on the scheduled observable, which emits the whole
 * {@code ApiResult} envelope; the caller subscribes with an observer of {@code ApiResult<T>} and
 * checks the code itself.
 * <p>
 * The observable is raw so that one callback serves every result type: Kotlin callers may declare
 * the parameter as {@code Observable<Any>?} or {@code Observable<Any?>?}, and a SAM lambda
 * {@code RequstCallBack { what, observable -> }} works as well.
 */
@SuppressWarnings("rawtypes")
public interface RequstCallBack {
    /**
     * @param what       the value the caller passed in (1 = refresh, 2 = load more), echoed back
     * @param observable the request, not yet subscribed
     */
    void onRequest(int what, Observable observable);
}
