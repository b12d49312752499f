/*
 * Integer codes telling a list request to refresh or load more, plus MAX_COUNT of 20.
 */
package com.taltaza.taltaza.config;

public class RequestWhat {

    /**
     * 刷新
     */
    public static final int REFURBISH = 1;

    /**
     * 加载更多
     */
    public static final int LOAD_MORE = 2;

    public static final int MAX_COUNT = 20;
}
