// Replacement for the thread-pool library cn.peldatix.ycthreadpoollib (not served): the pool-wide callback that
// threadpool.AppThreadCallback implements; called on the deliver executor (the main looper).
package cn.peldatix.ycthreadpoollib.callback;

public interface ThreadCallback {

    void onError(String threadName, Throwable t);

    void onCompleted(String threadName);

    void onStart(String threadName);
}
