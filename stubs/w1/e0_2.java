// Stand-in for a call wrapper over ClientCall f; a(status, _) cancels f with the status's description and cause.
package w1;

import io.grpc.ClientCall;
import io.grpc.Status;

public final class e0_2 {
    public final ClientCall f;
    /** The status the call was cancelled with. */
    public Status status;

    public e0_2(ClientCall f) {
        this.f = f;
    }

    public void a(Status status, boolean flag) {
        this.status = status;
        f.cancel(status.getDescription(), status.getCause());
    }
}
