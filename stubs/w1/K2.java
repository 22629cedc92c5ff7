// Stand-in for gRPC's hedging stream: state o under lock i; substreams come from a driver-given source.
package w1;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.IntFunction;

public final class K2 {
    public final Object i = new Object();
    public final Executor b;
    public final ScheduledExecutorService d;
    public final Policy g;
    /** Retry throttle, or null. */
    public final J2 m;
    public final k0_2.Listener u;
    /** Driver-given source: the stream for an attempt number. */
    public final IntFunction<H_2> source;
    public F2 o = new F2(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null, false, false, false, 0);
    /** The scheduled next hedge. */
    public R.FutureCanceller w;

    public K2(Executor b, ScheduledExecutorService d, Policy g, J2 m, k0_2.Listener u, IntFunction<H_2> source) {
        this.b = b;
        this.d = d;
        this.g = g;
        this.m = m;
        this.u = u;
        this.source = source;
    }

    /** A new substream for the attempt, or null once a substream has won (f) or the stream is cancelled (g). */
    public I2 r(int attempt, boolean transparent) {
        synchronized (i) {
            if (o.f != null || o.g) {
                return null;
            }
        }
        return new I2(source.apply(attempt));
    }

    /** Records the substream as drained. */
    public void t(I2 substream) {
        synchronized (i) {
            ArrayList<Object> drained = new ArrayList<>(o.c);
            drained.add(substream);
            o = new F2(o.b, drained, o.d, o.f, o.g, o.a, o.h, o.e);
        }
    }

    /** Whether another hedge may start: no winner, hedging not frozen, fewer than g.a attempts. */
    public boolean v(F2 state) {
        return state.f == null && !state.h && state.e < g.a;
    }

    /** Hedging policy: at most a attempts, b ns apart. */
    public static final class Policy {
        public final int a;
        public final long b;

        public Policy(int a, long b) {
            this.a = a;
            this.b = b;
        }
    }
}
