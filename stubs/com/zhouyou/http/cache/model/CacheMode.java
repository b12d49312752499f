/*
 * Stand-in for RxEasyHttp's CacheMode (com.zhouyou.http): FIRSTCACHE answers from the last stored
 * answer of the request's cache key first, then from the network.
 */
package com.zhouyou.http.cache.model;

public enum CacheMode {
    NO_CACHE, FIRSTCACHE
}
