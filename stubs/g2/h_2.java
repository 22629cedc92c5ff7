// Stand-in for the coroutine library's limited-parallelism dispatcher: queued tasks run on at most
// `parallelism` workers of d, each worker a DispatchRunnable of kind 2.
package g2;

import app.transport.DispatchRunnable;
import java.util.ArrayDeque;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class h_2 extends CoroutineDispatcher {
    public final CoroutineDispatcher d;
    private final int parallelism;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int workers;

    public h_2(CoroutineDispatcher d, int parallelism) {
        this.d = d;
        this.parallelism = parallelism;
    }

    /** The next queued task, or null after releasing the caller's worker slot when the queue is empty. */
    public Runnable j() {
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
        d.dispatch(this, new DispatchRunnable(2, first, this));
    }
}
