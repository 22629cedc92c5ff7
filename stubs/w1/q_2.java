// Stand-in for a resolver's retry scheduler: a(r) runs r in context b after the next backoff.
package w1;

import io.grpc.SynchronizationContext;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class q_2 {
    public final SynchronizationContext b;
    public final ScheduledExecutorService timer;
    /** Made by the first a(); dropped once a resolution succeeds. */
    public ExponentialBackoffPolicy backoff;
    /** The retry scheduled last. */
    public SynchronizationContext.ScheduledHandle handle;

    public q_2(SynchronizationContext b, ScheduledExecutorService timer) {
        this.b = b;
        this.timer = timer;
    }

    public void a(Runnable r) {
        if (backoff == null) {
            backoff = new ExponentialBackoffPolicy();
        }
        handle = b.schedule(r, backoff.nextBackoffNanos(), TimeUnit.NANOSECONDS, timer);
    }
}
