// Stand-in for gRPC's managed channel: the state that DR 10 and 20-23 read and write.
package w1;

import io.grpc.SynchronizationContext;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public final class I1_2 {
    public static final Logger d0 = Logger.getLogger(I1_2.class.getName());
    /** The empty service config. */
    public static final O1_2 i0 = new O1_2(null, null, null, null);
    /** What Q holds until the first resolution. */
    public static final k1_2 j0 = new k1_2();

    /** Channel id, for logs. */
    public final Object a;
    public final SynchronizationContext m;
    public final ChannelLoggerImpl O;
    /** Set once the channel is shut down. */
    public final AtomicBoolean G = new AtomicBoolean();
    public final E1_2 Q = new E1_2(this);
    public final InUse Z = new InUse();
    /** Z's key for "calls are parked". */
    public final Object C = new Object();
    public final Holder a0 = new Holder();
    /** Calls parked while Q holds j0; null when none are. */
    public LinkedHashSet<D1_2> B;
    /** The last service config applied. */
    public O1_2 R;
    /** S: a service config has been applied; T: configs from the resolver are honoured. */
    public boolean S, T;
    /** The current name resolver. */
    public Object v;
    /** The current balancer helper. */
    public y1_2 x;
    /** The last resolution state logged: 2 resolved, 3 failed. */
    public int c0;

    public I1_2(Object a, SynchronizationContext m) {
        this.a = a;
        this.m = m;
        this.O = new ChannelLoggerImpl(d0);
    }

    /** The objects that currently keep the channel in use. */
    public static final class InUse {
        public final Set<Object> a = new HashSet<>();

        public void c(Object key, boolean inUse) {
            if (inUse) {
                a.add(key);
            } else {
                a.remove(key);
            }
        }
    }

    /** a: the retry throttle of the config in use. */
    public static final class Holder {
        public Object a;
    }
}
