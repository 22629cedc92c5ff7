// Stand-in for gRPC's internal subchannel: one connection slot over an address list, its state, transports and timers.
package w1;

import io.grpc.ConnectivityState;
import io.grpc.ConnectivityStateInfo;
import io.grpc.EquivalentAddressGroup;
import io.grpc.Status;
import io.grpc.SynchronizationContext;
import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Function;
import java.util.function.LongSupplier;

public class Z0_2 {
    public final ScheduledExecutorService f;
    public final w i;
    public final SynchronizationContext k;
    public final W0_2 l;
    public List<EquivalentAddressGroup> m;
    /** Reconnect backoff, made on the first exhaustion of the list. */
    public t0_2 n;
    /** Time spent connecting since the list was last started from its first address. */
    public final Timer o;
    /** p: the pending reconnect; q: the delayed close of r. */
    public SynchronizationContext.ScheduledHandle p, q;
    /** r: replaced transport waiting to close; u: pending (connecting) transport; v: active transport. */
    public U0_2 r, u, v;
    public ConnectivityStateInfo w = ConnectivityStateInfo.forNonError(ConnectivityState.IDLE);
    /** Driver-given factory making a transport to an address. */
    public final Function<SocketAddress, U0_2> transports;

    public Z0_2(List<EquivalentAddressGroup> groups, Function<SocketAddress, U0_2> transports, SynchronizationContext k,
            ScheduledExecutorService f, LongSupplier clock, w i) {
        this.m = groups;
        this.l = new W0_2(groups);
        this.transports = transports;
        this.k = k;
        this.f = f;
        this.o = new Timer(clock);
        this.i = i;
    }

    /** Moves to a state that carries no error. */
    public static void g(Z0_2 s, ConnectivityState state) {
        s.i(ConnectivityStateInfo.forNonError(state));
    }

    public void i(ConnectivityStateInfo state) {
        w = state;
    }

    /** Starts a pending transport u to the current address; starting at the first address restarts o. */
    public static void h(Z0_2 s) {
        if (s.l.b == 0 && s.l.c == 0) {
            s.o.b();
        }
        s.u = s.transports.apply(s.l.a.get(s.l.b).getAddresses().get(s.l.c));
    }

    /** "CODE(description)", or just "CODE" without a description. */
    public static String j(Status status) {
        return status.getCode() + (status.getDescription() != null ? "(" + status.getDescription() + ")" : "");
    }

    /** Elapsed time on a nanosecond clock: a() gives the nanoseconds since the last b() (or since creation). */
    public static final class Timer {
        private final LongSupplier clock;
        private long start;

        public Timer(LongSupplier clock) {
            this.clock = clock;
            this.start = clock.getAsLong();
        }

        public long a() {
            return clock.getAsLong() - start;
        }

        public void b() {
            start = clock.getAsLong();
        }
    }
}
