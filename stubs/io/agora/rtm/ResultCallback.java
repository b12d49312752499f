/*
 * Stand-in for Agora RTM 1.x's ResultCallback: the outcome of an asynchronous RTM call. In the
 * in-process RTM service it is called on the RTM event thread, never with a null ErrorInfo.
 */
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
