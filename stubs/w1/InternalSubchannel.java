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

public class InternalSubchannel {
    public final ScheduledExecutorService scheduledExecutor;
    public final ChannelLoggerImpl channelLogger;
    public final SynchronizationContext syncContext;
    public final AddressIndex addressIndex;
    public List<EquivalentAddressGroup> addressGroups;
    /** Reconnect backoff, made on the first exhaustion of the list. */
    public ExponentialBackoffPolicy reconnectPolicy;
    /** Time spent connecting since the list was last started from its first address. */
    public final Timer connectingTimer;
    /** reconnectTask: the pending reconnect; shutdownDueToUpdateTask: the delayed close of shutdownDueToUpdateTransport. */
    public SynchronizationContext.ScheduledHandle reconnectTask, shutdownDueToUpdateTask;
    /**
     * shutdownDueToUpdateTransport: replaced transport waiting to close; pendingTransport: pending (connecting)
     * transport; activeTransport: active transport.
     */
    public ClientTransport shutdownDueToUpdateTransport, pendingTransport, activeTransport;
    public ConnectivityStateInfo state = ConnectivityStateInfo.forNonError(ConnectivityState.IDLE);
    /** Driver-given factory making a transport to an address. */
    public final Function<SocketAddress, ClientTransport> transports;

    public InternalSubchannel(List<EquivalentAddressGroup> groups, Function<SocketAddress, ClientTransport> transports,
            SynchronizationContext syncContext, ScheduledExecutorService scheduledExecutor, LongSupplier clock,
            ChannelLoggerImpl channelLogger) {
        this.addressGroups = groups;
        this.addressIndex = new AddressIndex(groups);
        this.transports = transports;
        this.syncContext = syncContext;
        this.scheduledExecutor = scheduledExecutor;
        this.connectingTimer = new Timer(clock);
        this.channelLogger = channelLogger;
    }

    /** Moves to a state that carries no error. */
    public static void gotoNonErrorState(InternalSubchannel s, ConnectivityState state) {
        s.gotoState(ConnectivityStateInfo.forNonError(state));
    }

    public void gotoState(ConnectivityStateInfo state) {
        // Only assigns the state, unlike gRPC, which ignores a move to the same state, refuses to
        // leave SHUTDOWN and tells the subchannel's callback of the change.
        this.state = state;
    }

    /** Starts a pending transport pendingTransport to the current address; starting at the first address restarts connectingTimer. */
    public static void startNewTransport(InternalSubchannel s) {
        if (s.addressIndex.groupIndex == 0 && s.addressIndex.addressIndex == 0) {
            s.connectingTimer.restart();
        }
        // Only makes the transport, unlike gRPC, which also starts it with a transport listener
        // and tracks it among the subchannel's transports.
        s.pendingTransport = s.transports.apply(
                s.addressIndex.addressGroups.get(s.addressIndex.groupIndex).getAddresses().get(s.addressIndex.addressIndex));
    }

    /** "CODE(description)", or just "CODE" without a description. */
    public static String printShortStatus(Status status) {
        // Leaves out the cause, which gRPC appends in brackets.
        return status.getCode() + (status.getDescription() != null ? "(" + status.getDescription() + ")" : "");
    }

    /** Elapsed time on a nanosecond clock: elapsedNanos() gives the nanoseconds since the last restart() (or since creation). */
    public static final class Timer {
        private final LongSupplier clock;
        private long start;

        public Timer(LongSupplier clock) {
            this.clock = clock;
            this.start = clock.getAsLong();
        }

        public long elapsedNanos() {
            return clock.getAsLong() - start;
        }

        public void restart() {
            start = clock.getAsLong();
        }
    }
}
