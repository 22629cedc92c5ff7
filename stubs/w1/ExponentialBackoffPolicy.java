// Stand-in for gRPC's reconnect backoff: nextBackoffNanos() gives the next delay in ns, from 1 s growing by 1.6 up to 2 min.
package w1;

import java.util.concurrent.TimeUnit;

public class ExponentialBackoffPolicy {
    /** The delay the next nextBackoffNanos() returns. */
    public long nextBackoffNanos = TimeUnit.SECONDS.toNanos(1);

    /**
     * Unlike gRPC's, adds no random jitter to delays.
     */
    public long nextBackoffNanos() {
        long delay = nextBackoffNanos;
        nextBackoffNanos = Math.min((long) (nextBackoffNanos * 1.6), TimeUnit.MINUTES.toNanos(2));
        return delay;
    }
}
