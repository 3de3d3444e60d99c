/*
 * Writes each pool notification to logcat under the tag "ThreadPool", with the thread's name.
 * Start and completion go out at debug level. Errors go out at error level with the throwable, so
 * its stack trace is logged.
 */
package threadpool;

import android.util.Log;

import cn.peldatix.ycthreadpoollib.callback.ThreadCallback;

/**
 * The app pool's thread callback: logs when a pool task starts, fails and completes.
 */
public class AppThreadCallback implements ThreadCallback {
    private static final String TAG = "ThreadPool";

    @Override
    public void onError(String threadName, Throwable t) {
        Log.e(TAG, "error in " + threadName, t);
    }

    @Override
    public void onCompleted(String threadName) {
        Log.d(TAG, "completed: " + threadName);
    }

    @Override
    public void onStart(String threadName) {
        Log.d(TAG, "start: " + threadName);
    }
}
