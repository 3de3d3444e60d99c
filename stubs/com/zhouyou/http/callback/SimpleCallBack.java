// Replacement for the EasyHttp library com.zhouyou.http (not served): the result callback, called on the main
// looper. T is taken from the subclass: String gets the body as is, any other type is parsed from it with Gson.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * Only onError and onSuccess exist here; the library's callback also has onStart and onCompleted.
 */
public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
