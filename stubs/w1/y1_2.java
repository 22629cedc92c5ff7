// Stand-in for the channel's balancer helper: f(state, picker) records the state in c and the picker in d.
package w1;

import io.grpc.ConnectivityState;

public final class y1_2 {
    /** Set by the k_2 made over this helper. */
    public k_2 a;
    public final ManagedChannelImpl b;
    public ConnectivityState c;
    public Object d;

    public y1_2(ManagedChannelImpl b) {
        this.b = b;
    }

    public void f(ConnectivityState state, Object picker) {
        c = state;
        d = picker;
    }
}
