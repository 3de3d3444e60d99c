// Replacement for the thread-pool library cn.peldatix.ycthreadpoollib (not served): names the pool thread for the
// task and reports an uncaught exception to the task's callback.
package cn.peldatix.ycthreadpoollib.utils;

import cn.peldatix.ycthreadpoollib.callback.ThreadCallback;

public final class ThreadToolUtils {

    public static void resetThread(Thread thread, final String name, final ThreadCallback callback) {
        thread.setUncaughtExceptionHandler((t, e) -> {
            if (callback != null) {
                callback.onError(name, e);
            }
        });
        thread.setName(name);
    }
}
