// Replacement for the thread-pool library cn.peldatix.ycthreadpoollib (not served): joins the pool callback and a
// task's AsyncCallback, and hands every call to the deliver executor (the main looper), as RunnableWrapper uses it.
package cn.peldatix.ycthreadpoollib.callback;

import java.util.concurrent.Executor;

public final class NormalCallback implements ThreadCallback {

    private final ThreadCallback callback;
    private final Executor deliver;
    private final AsyncCallback async;

    public NormalCallback(ThreadCallback callback, Executor deliver, AsyncCallback async) {
        this.callback = callback;
        this.deliver = deliver;
        this.async = async;
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(final Object result) {
        if (async == null) {
            return;
        }
        deliver.execute(() -> async.onSuccess(result));
    }

    @Override
    public void onError(final String threadName, final Throwable t) {
        deliver.execute(() -> {
            if (async != null) {
                async.onFailed(t);
            }
            if (callback != null) {
                callback.onError(threadName, t);
            }
        });
    }

    @Override
    public void onCompleted(final String threadName) {
        if (callback == null) {
            return;
        }
        deliver.execute(() -> callback.onCompleted(threadName));
    }

    @Override
    public void onStart(final String threadName) {
        deliver.execute(() -> {
            if (callback != null) {
                callback.onStart(threadName);
            }
            if (async != null) {
                async.onStart(threadName);
            }
        });
    }
}
