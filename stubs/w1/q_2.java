// Stand-in for a resolver's retry scheduler: a(r) runs r in context b after the next backoff.
package w1;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import u1.S0_2;

public final class q_2 {
    public final S0_2 b;
    public final ScheduledExecutorService timer;
    /** Made by the first a(); dropped once a resolution succeeds. */
    public t0_2 backoff;
    /** The retry scheduled last. */
    public S0_2.Handle handle;

    public q_2(S0_2 b, ScheduledExecutorService timer) {
        this.b = b;
        this.timer = timer;
    }

    public void a(Runnable r) {
        if (backoff == null) {
            backoff = new t0_2();
        }
        handle = b.e(r, backoff.a(), TimeUnit.NANOSECONDS, timer);
    }
}
