// Replacement for the EasyHttp library com.zhouyou.http (not served): a GET of the url.
package com.zhouyou.http.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest(HttpUrl httpUrl) {
        return new Request.Builder().url(httpUrl).get().build();
    }
}
