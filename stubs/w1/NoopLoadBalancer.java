// Stand-in for the balancer that does nothing, used once the default policy can't be loaded.
package w1;

import io.grpc.Status;
import u1.Balancer;
import u1.ResolvedAddresses;

public final class NoopLoadBalancer extends Balancer {
    /** kind is always 0 here. */
    public NoopLoadBalancer(int kind) {
    }

    @Override
    public Status acceptResolvedAddresses(ResolvedAddresses addresses) {
        return Status.OK;
    }

    @Override
    public void handleNameResolutionError(Status error) {
    }

    @Override
    public void shutdown() {
    }
}
