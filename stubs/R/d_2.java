// Stand-in for a gRPC future canceller (b: cancelled, e: the future kept) that also carries a transport c and its subchannel d.
package R;

import java.util.concurrent.Future;

public final class d_2 {
    private final Object lock;
    public boolean b;
    public Object c;
    public Object d;
    public Future<?> e;

    public d_2(Object lock) {
        this.lock = lock;
    }

    /** Keeps the future, or cancels it when this canceller is already cancelled. */
    public void b(Future<?> future) {
        synchronized (lock) {
            if (!b) {
                e = future;
                return;
            }
        }
        future.cancel(false);
    }
}
