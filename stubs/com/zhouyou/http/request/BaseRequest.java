// Replacement for the EasyHttp library com.zhouyou.http (not served): sends the request with OkHttp (async call),
// retries a failed connection retryCount times (delay, then delay + increase, ...), and calls back on the main
// looper: onSuccess with the body (String) or the Gson-parsed T, onError with an ApiException.
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest {

    protected final String url;
    protected int retryCount;

    protected BaseRequest(String url) {
        this.url = url;
        this.retryCount = EasyHttp.getInstance().getRetryCount();
    }

    protected abstract Request buildRequest(HttpUrl httpUrl);

    /**
     * Returns nothing here, so a sent request cannot be cancelled; the library's execute returns a
     * Disposable for that.
     */
    public <T> void execute(SimpleCallBack<T> callBack) {
        send(buildRequest(EasyHttp.target(url)), callBack, 0);
    }

    private <T> void send(final Request request, final SimpleCallBack<T> callBack, final int attempt) {
        EasyHttp.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (attempt < retryCount) {
                    EasyHttp http = EasyHttp.getInstance();
                    try {
                        Thread.sleep(http.getRetryDelay() + (long) attempt * http.getRetryIncreaseDelay());
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                    }
                    send(request, callBack, attempt + 1);
                } else {
                    deliverError(callBack, new ApiException(ApiException.NETWORK_ERROR, e.getMessage(), e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body.string();
                    if (!response.isSuccessful()) {
                        deliverError(callBack, new ApiException(response.code(), response.message(), null));
                        return;
                    }
                    T result = parse(callBack, text);
                    new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(result));
                } catch (IOException e) {
                    deliverError(callBack, new ApiException(ApiException.NETWORK_ERROR, e.getMessage(), e));
                } catch (RuntimeException e) {
                    deliverError(callBack, new ApiException(ApiException.PARSE_ERROR, e.getMessage(), e));
                }
            }
        });
    }

    // T of the caller's SimpleCallBack subclass: String as is, any other type through Gson.
    @SuppressWarnings("unchecked")
    private static <T> T parse(SimpleCallBack<T> callBack, String text) {
        Type superType = callBack.getClass().getGenericSuperclass();
        Type type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : String.class;
        if (type == String.class) {
            return (T) text;
        }
        return new Gson().fromJson(text, type);
    }

    private static void deliverError(final SimpleCallBack<?> callBack, final ApiException e) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onError(e));
    }
}
