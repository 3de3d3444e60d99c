// Replacement for the thread-pool library cn.peldatix.ycthreadpoollib (not served): a fixed java.util.concurrent
// pool. setName/setDelay set the next task started from the calling thread; async runs a Callable through
// wrapper.RunnableWrapper and delivers its result (onStart, onSuccess/onFailed) on the main looper.
package cn.peldatix.ycthreadpoollib;

import android.os.Handler;
import android.os.Looper;

import cn.peldatix.ycthreadpoollib.callback.AsyncCallback;
import cn.peldatix.ycthreadpoollib.callback.ThreadCallback;
import cn.peldatix.ycthreadpoollib.config.ThreadConfigs;
import cn.peldatix.ycthreadpoollib.wrapper.RunnableWrapper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class PoolThread {

    private static final String DEFAULT_NAME = "PoolThread";

    private final ExecutorService pool;
    private final ScheduledExecutorService delayer;
    private final ThreadCallback defCallback;
    private final Executor defDeliver;
    // settings for the next task, per calling thread
    private final ThreadLocal<ThreadConfigs> local = new ThreadLocal<>();

    private PoolThread(int size, final int priority, ThreadCallback callback) {
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r);
            thread.setPriority(priority);
            thread.setDaemon(true);
            return thread;
        };
        pool = Executors.newFixedThreadPool(size, factory);
        delayer = Executors.newSingleThreadScheduledExecutor(factory);
        defCallback = callback;
        final Handler main = new Handler(Looper.getMainLooper());
        defDeliver = main::post;
    }

    public PoolThread setName(String name) {
        getLocalConfigs().name = name;
        return this;
    }

    public PoolThread setDelay(long time, TimeUnit unit) {
        getLocalConfigs().delay = unit.toMillis(time);
        return this;
    }

    public <T> void async(Callable<T> callable, AsyncCallback<T> callback) {
        ThreadConfigs configs = getLocalConfigs();
        local.remove();
        configs.asyncCallback = callback;
        final RunnableWrapper wrapper = new RunnableWrapper(configs).setCallable(callable);
        if (configs.delay > 0) {
            delayer.schedule(() -> pool.execute(wrapper), configs.delay, TimeUnit.MILLISECONDS);
        } else {
            pool.execute(wrapper);
        }
    }

    private ThreadConfigs getLocalConfigs() {
        ThreadConfigs configs = local.get();
        if (configs == null) {
            configs = new ThreadConfigs();
            configs.name = DEFAULT_NAME;
            configs.callback = defCallback;
            configs.deliver = defDeliver;
            local.set(configs);
        }
        return configs;
    }

    public static class ThreadBuilder {
        private final int size;
        private int priority = Thread.NORM_PRIORITY;
        private ThreadCallback callback;

        private ThreadBuilder(int size) {
            this.size = size;
        }

        public static ThreadBuilder createFixed(int size) {
            return new ThreadBuilder(size);
        }

        public ThreadBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ThreadBuilder setCallback(ThreadCallback callback) {
            this.callback = callback;
            return this;
        }

        public PoolThread build() {
            return new PoolThread(size, priority, callback);
        }
    }
}
