// Stand-in for the subchannel's reconnect task: once the backoff has passed, it connects again from the first address.
package w1;

import io.grpc.ConnectivityState;

public final class P0_2 implements Runnable {
    private final Z0_2 a;

    /** kind is always 0 here. */
    public P0_2(Z0_2 a, int kind) {
        this.a = a;
    }

    @Override
    public void run() {
        a.p = null;
        a.i.a(2, "CONNECTING after backoff");
        Z0_2.g(a, ConnectivityState.CONNECTING);
        Z0_2.h(a);
    }
}
