// Stand-in for a resolver's retry scheduler: schedule(r) runs r in context syncContext after the next backoff.
package w1;

import io.grpc.SynchronizationContext;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class RetryScheduler {
    public final SynchronizationContext syncContext;
    public final ScheduledExecutorService timer;
    /** Made by the first schedule(); dropped once a resolution succeeds. */
    public ExponentialBackoffPolicy backoff;
    /** The retry scheduled last. */
    public SynchronizationContext.ScheduledHandle handle;

    public RetryScheduler(SynchronizationContext syncContext, ScheduledExecutorService timer) {
        this.syncContext = syncContext;
        this.timer = timer;
    }

    public void schedule(Runnable r) {
        if (backoff == null) {
            backoff = new ExponentialBackoffPolicy();
        }
        // Schedules even while one is pending; gRPC returns early then.
        handle = syncContext.schedule(r, backoff.nextBackoffNanos(), TimeUnit.NANOSECONDS, timer);
    }
}
