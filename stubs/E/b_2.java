// Stand-in for R8-merged Runnables that DR schedules: 8 closes a replaced transport, 10 releases a parked call, 15 refreshes a resolver.
package E;

import app.transport.DispatchRunnable;
import w1.ClientTransport;
import w1.D1_2;
import w1.I1_2;
import w1.InternalSubchannel;
import w1.O2;
import io.grpc.Status;

public final class b_2 implements Runnable {
    private final Object a;
    private final int kind;

    public b_2(Object a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8 -> {
                InternalSubchannel subchannel = (InternalSubchannel) ((DispatchRunnable) a).outer;
                ClientTransport transport = subchannel.shutdownDueToUpdateTransport;
                subchannel.shutdownDueToUpdateTask = null;
                subchannel.shutdownDueToUpdateTransport = null;
                transport.shutdown(Status.UNAVAILABLE.withDescription("Transport closed after its address was removed"));
            }
            case 10 -> {
                D1_2 call = (D1_2) a;
                I1_2 channel = call.o.d;
                if (channel.B != null) {
                    channel.B.remove(call);
                    if (channel.B.isEmpty()) {
                        channel.Z.c(channel.C, false);
                        channel.B = null;
                    }
                }
            }
            case 15 -> ((O2) a).c();
        }
    }
}
