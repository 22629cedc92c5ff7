// Stand-in for the channel's balancer helper: updateBalancingState(state, picker) records the state and the picker.
package w1;

import io.grpc.ConnectivityState;

public final class LbHelperImpl {
    /** Set by the AutoConfiguredLoadBalancer made over this helper. */
    public AutoConfiguredLoadBalancer lb;
    public final ManagedChannelImpl channel;
    public ConnectivityState state;
    public Object picker;

    public LbHelperImpl(ManagedChannelImpl channel) {
        this.channel = channel;
    }

    public void updateBalancingState(ConnectivityState state, Object picker) {
        // Only records; gRPC also installs the picker and channel state.
        this.state = state;
        this.picker = picker;
    }
}
