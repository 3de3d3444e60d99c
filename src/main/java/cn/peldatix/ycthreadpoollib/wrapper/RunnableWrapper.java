/*
 * Runs a task on the current thread with lifecycle callbacks around it. The constructor builds a
 * NormalCallback from the config's callback, deliver and asyncCallback. run resets the current
 * thread with the task name and that callback, then reports start. It then runs either the
 * Runnable or the Callable, reporting the Callable's result or exception, and reports completion
 * last.
 */
package cn.peldatix.ycthreadpoollib.wrapper;

import cn.peldatix.ycthreadpoollib.callback.NormalCallback;
import cn.peldatix.ycthreadpoollib.config.ThreadConfigs;
import cn.peldatix.ycthreadpoollib.utils.ThreadToolUtils;

import java.util.concurrent.Callable;

public final class RunnableWrapper implements Runnable {

    /**
     * Set through setCallable; used only when no Runnable has been set.
     */
    private Callable callable;
    private Runnable runnable;
    private String name;
    /**
     * Built once per wrapper and shared by every run; it receives start, success, error and
     * completion events.
     */
    private NormalCallback normal;


    public RunnableWrapper(final ThreadConfigs config){
        this.name = config.name;
        normal = new NormalCallback(config.callback, config.deliver, config.asyncCallback);
    }

    @Override
    public void run() {
        //重置线程
        ThreadToolUtils.resetThread(Thread.currentThread(), name, normal);
        //开始
        normal.onStart(name);
        // The Runnable takes precedence, so the Callable is ignored when both setters were used; a
        // wrapper with neither set still reports start and completion.
        if(runnable !=null){
            runnable.run();
        }else if(callable!=null){
            try {
                Object res = callable.call();
                normal.onSuccess(res);
            } catch (Exception e) {
                normal.onError(name, e);
            }
        }
        normal.onCompleted(name);
    }

    /**
     * Both setters return this for chaining and must be called before run, since run reads the
     * fields only once.
     */
    public RunnableWrapper setCallable(Callable callable) {
        this.callable = callable;
        return this;
    }

    public RunnableWrapper setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }



}
