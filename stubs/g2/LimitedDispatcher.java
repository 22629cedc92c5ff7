// Stand-in for the coroutine library's limited-parallelism dispatcher: queued tasks run on at most
// `parallelism` workers of dispatcher, each worker a DispatchRunnable of kind 2.
package g2;

import app.transport.DispatchRunnable;
import java.util.ArrayDeque;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class LimitedDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    private final int parallelism;
    /**
     * One lock on this queue guards both the queue and the worker count; the library's version
     * keeps a lock-free queue with an atomic count of running workers.
     */
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int workers;

    public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    /** The next queued task, or null after releasing the caller's worker slot when the queue is empty. */
    public Runnable obtainTaskOrDeallocateWorker() {
        synchronized (queue) {
            Runnable next = queue.poll();
            if (next == null) {
                workers--;
            }
            return next;
        }
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Runnable first;
        synchronized (queue) {
            queue.add(block);
            if (workers >= parallelism) {
                return;
            }
            workers++;
            first = queue.poll();
        }
        dispatcher.dispatch(this, new DispatchRunnable(2, first, this));
    }
}
