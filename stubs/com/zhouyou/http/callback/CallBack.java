/*
 * Stand-in for RxEasyHttp's CallBack (com.zhouyou.http), which the registry does not serve: the
 * request's result reaches onSuccess on the main thread, parsed into the subclass's type argument,
 * or onError with an ApiException.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** The T this callback was declared with, found on its class's generic superclasses. */
    public Type getType() {
        return findType(getClass(), CallBack.class);
    }

    static Type findType(Class<?> cls, Class<?> base) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType && base.isAssignableFrom((Class<?>) ((ParameterizedType) sup).getRawType())) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                    return arg;
                }
            }
        }
        return Object.class;
    }
}
