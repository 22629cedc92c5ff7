// Stand-in for a gRPC future canceller (cancelled, future: the future kept) that also carries a transport and its subchannel.
package R;

import java.util.concurrent.Future;

public final class FutureCanceller {
    private final Object lock;
    public boolean cancelled;
    public Object transport;
    public Object subchannel;
    public Future<?> future;

    public FutureCanceller(Object lock) {
        this.lock = lock;
    }

    /** Keeps the future, or cancels it when this canceller is already cancelled. */
    public void setFuture(Future<?> future) {
        synchronized (lock) {
            if (!cancelled) {
                this.future = future;
                return;
            }
        }
        future.cancel(false);
    }
}
