// Replacement for the EasyHttp library com.zhouyou.http (not served): a POST whose body is the given plain text.
package com.zhouyou.http.request;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {

    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    private String body = "";

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upString(String body) {
        this.body = body;
        return this;
    }

    /**
     * Here only a POST takes a per-request retry count; in the library every request takes it,
     * along with retryDelay and retryIncreaseDelay.
     */
    public PostRequest retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    @Override
    protected Request buildRequest(HttpUrl httpUrl) {
        return new Request.Builder().url(httpUrl).post(RequestBody.create(TEXT, body)).build();
    }
}
