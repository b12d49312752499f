/*
 * Stand-in for RxEasyHttp's GetRequest (com.zhouyou.http): a GET with the params as query.
 */
package com.zhouyou.http.request;

import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder method(Request.Builder builder, HttpUrl httpUrl) {
        HttpUrl.Builder u = httpUrl.newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            u.addQueryParameter(p.getKey(), p.getValue());
        }
        return builder.url(u.build()).get();
    }
}
