// Stand-in for a call wrapper over ClientCall realCall; cancel(status, _) cancels realCall with the status's description and cause.
package w1;

import io.grpc.ClientCall;
import io.grpc.Status;

public final class DelayedClientCall {
    public final ClientCall realCall;
    /** The status the call was cancelled with. */
    public Status status;

    public DelayedClientCall(ClientCall realCall) {
        this.realCall = realCall;
    }

    public void cancel(Status status, boolean flag) {
        this.status = status;
        realCall.cancel(status.getDescription(), status.getCause());
    }
}
