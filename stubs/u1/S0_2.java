// Stand-in for gRPC's synchronization context: an Executor over io.grpc.SynchronizationContext.
package u1;

import io.grpc.SynchronizationContext;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class S0_2 implements Executor {
    public final SynchronizationContext a;

    public S0_2(Thread.UncaughtExceptionHandler handler) {
        a = new SynchronizationContext(handler);
    }

    /** Runs r in the context: now if no other thread is draining it, else after the running tasks. */
    @Override
    public void execute(Runnable r) {
        a.execute(r);
    }

    /** Throws IllegalStateException unless the caller is running inside this context. */
    public void f() {
        a.throwIfNotInThisSynchronizationContext();
    }

    /** Runs r in the context after the delay, timed by timer. */
    public Handle e(Runnable r, long delay, TimeUnit unit, ScheduledExecutorService timer) {
        return new Handle(a.schedule(r, delay, unit, timer));
    }

    /** A scheduled task; i() cancels it. */
    public static final class Handle {
        public final SynchronizationContext.ScheduledHandle a;

        Handle(SynchronizationContext.ScheduledHandle a) {
            this.a = a;
        }

        public void i() {
            a.cancel();
        }
    }
}
