/*
 * Stand-in for RxEasyHttp's IDiskConverter (com.zhouyou.http): reads and writes a cached answer.
 */
package com.zhouyou.http.cache.converter;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public interface IDiskConverter {
    <T> T load(InputStream source, Type type);

    boolean writer(OutputStream sink, Object data);
}
