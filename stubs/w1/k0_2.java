// Stand-in for a delayed stream listener that hands deferred calls on to the listener a.
package w1;

import io.grpc.Metadata;

public final class k0_2 {
    public final Listener a;

    public k0_2(Listener a) {
        this.a = a;
    }

    /** A stream listener, implemented by drivers: d takes headers, e the value E.h_2 stands for. */
    public interface Listener {
        void d(Metadata headers);

        void e(E.h_2 value);
    }
}
