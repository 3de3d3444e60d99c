/*
 * Declares a single post method; WorkerThread implements it on a looper thread.
 */
package worker;

/**
 * Runs posted tasks one after another, in order.
 */
public interface SerialExecutor {
    void post(Runnable runnable);
}
