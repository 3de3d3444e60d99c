/*
 * Builds its Handler on the first post, bound to this thread's looper, and passes every task to
 * it. post is synchronized, so two first posts build only one Handler.
 */
package worker;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named looper thread that runs posted tasks in order. post must come after start().
 */
public class WorkerThread extends HandlerThread implements SerialExecutor {
    public Handler handler;

    public WorkerThread(String name) {
        super(name);
    }

    @Override
    public synchronized void post(Runnable runnable) {
        if (handler == null) {
            // getLooper waits until the started thread has its looper.
            handler = new Handler(getLooper());
        }
        handler.post(runnable);
    }
}
