// Replacement for the thread-pool library cn.peldatix.ycthreadpoollib (not served): the settings of one task.
package cn.peldatix.ycthreadpoollib.config;

import cn.peldatix.ycthreadpoollib.callback.AsyncCallback;
import cn.peldatix.ycthreadpoollib.callback.ThreadCallback;

import java.util.concurrent.Executor;

public final class ThreadConfigs {
    // thread name while the task runs
    public String name;
    public ThreadCallback callback;
    // where the callbacks run
    public Executor deliver;
    public AsyncCallback asyncCallback;
    // milliseconds before the task starts
    public long delay;
}
