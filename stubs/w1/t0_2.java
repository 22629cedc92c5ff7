// Stand-in for gRPC's reconnect backoff: a() gives the next delay in ns, from 1 s growing by 1.6 up to 2 min.
package w1;

import java.util.concurrent.TimeUnit;

public class t0_2 {
    /** The delay the next a() returns. */
    public long b = TimeUnit.SECONDS.toNanos(1);

    public long a() {
        long delay = b;
        b = Math.min((long) (b * 1.6), TimeUnit.MINUTES.toNanos(2));
        return delay;
    }
}
