/*
 * Extends Future with addListener, which registers a Runnable together with the Executor to run it
 * on.
 */
package listenable;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable runnable, Executor executor);
}
