// Replacement for the thread-pool library cn.peldatix.ycthreadpoollib (not served): the per-task callback of
// PoolThread.async; called on the main looper.
package cn.peldatix.ycthreadpoollib.callback;

public interface AsyncCallback<T> {

    void onSuccess(T t);

    void onFailed(Throwable t);

    void onStart(String threadName);
}
