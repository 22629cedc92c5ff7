// Stand-in for the subchannel's reconnect task: once the backoff has passed, it connects again from the first address.
package w1;

import io.grpc.ConnectivityState;

public final class EndOfCurrentBackoff implements Runnable {
    private final InternalSubchannel subchannel;

    /** kind is always 0 here. */
    public EndOfCurrentBackoff(InternalSubchannel subchannel, int kind) {
        this.subchannel = subchannel;
    }

    @Override
    public void run() {
        subchannel.reconnectTask = null;
        subchannel.channelLogger.log(2, "CONNECTING after backoff");
        InternalSubchannel.gotoNonErrorState(subchannel, ConnectivityState.CONNECTING);
        InternalSubchannel.startNewTransport(subchannel);
    }
}
