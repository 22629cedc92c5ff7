// Stand-in for the channel's name-resolver listener for resolver and helper on channel.
package w1;

import app.transport.DispatchRunnable;
import io.grpc.Status;

public final class NameResolverListener {
    public final LbHelperImpl helper;
    public final Object resolver;
    public final ManagedChannelImpl channel;

    public NameResolverListener(LbHelperImpl helper, Object resolver, ManagedChannelImpl channel) {
        this.helper = helper;
        this.resolver = resolver;
        this.channel = channel;
    }

    /** Handles a resolution error. */
    public void onError(Status error) {
        // Unlike gRPC, neither rejects an OK status nor uses syncContext.
        new DispatchRunnable(20, error, this).run();
    }
}
