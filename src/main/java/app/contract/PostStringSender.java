/*
 * Posts a string body to a fixed endpoint with EasyHttp and hands the outcome to a ResultListener:
 * the error message on failure, the raw response string on success.
 */
package app.contract;

import app.callback.ResultListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

public class PostStringSender {
    public void postString(String base64body, ResultListener resultListener) {
        // The body goes to upString unchanged; this method does no encoding or decoding.
        PostRequest request = EasyHttp
                .post("https://api.vpn.example/uqqnb/cv6iy") // 网络请求路径
                .upString(base64body)// 网络请求参数
                ;
// 网络请求发送
        request.execute(new SimpleCallBack<String>() {
           @Override
            public void onError(ApiException e) {
                resultListener.onError(e.getMessage());
            }

            @Override
            public void onSuccess(String t) {
                resultListener.onResult(t);
            }
        });
    }
}
