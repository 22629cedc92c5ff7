// Stand-in for the channel's config-selector holder: configSelector holds the selector, ManagedChannelImpl.INITIAL_PENDING_SELECTOR until the first resolution.
package w1;

import java.util.concurrent.atomic.AtomicReference;

public final class RealChannel {
    public final AtomicReference<Object> configSelector = new AtomicReference<>(ManagedChannelImpl.INITIAL_PENDING_SELECTOR);
    public final ManagedChannelImpl channel;

    public RealChannel(ManagedChannelImpl channel) {
        this.channel = channel;
    }

    public void updateConfigSelector(Object selector) {
        // Only sets it; gRPC also reprocesses parked calls here.
        configSelector.set(selector);
    }
}
