// Stand-in for R8-merged Runnables that DR schedules: 8 closes a replaced transport, 10 releases a parked call, 15 refreshes a resolver.
package E;

import app.transport.DispatchRunnable;
import w1.ClientTransport;
import w1.InternalSubchannel;
import w1.ManagedChannelImpl;
import w1.PendingCall;
import w1.RetryingNameResolver;
import io.grpc.Status;

public final class ChannelTask implements Runnable {
    private final Object target;
    private final int kind;

    public ChannelTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8 -> {
                InternalSubchannel subchannel = (InternalSubchannel) ((DispatchRunnable) target).outer;
                ClientTransport transport = subchannel.shutdownDueToUpdateTransport;
                subchannel.shutdownDueToUpdateTask = null;
                subchannel.shutdownDueToUpdateTransport = null;
                transport.shutdown(Status.UNAVAILABLE.withDescription("Transport closed after its address was removed"));
            }
            case 10 -> {
                PendingCall call = (PendingCall) target;
                ManagedChannelImpl channel = call.realChannel.channel;
                if (channel.pendingCalls != null) {
                    channel.pendingCalls.remove(call);
                    if (channel.pendingCalls.isEmpty()) {
                        channel.inUseStateAggregator.updateObjectInUse(channel.pendingCallsInUseObject, false);
                        channel.pendingCalls = null;
                    }
                }
            }
            case 15 -> ((RetryingNameResolver) target).refresh();
        }
    }
}
