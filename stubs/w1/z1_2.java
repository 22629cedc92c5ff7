// Stand-in for the channel's name-resolver listener for resolver b and helper a on channel c.
package w1;

import app.transport.DispatchRunnable;
import io.grpc.Status;

public final class z1_2 {
    public final y1_2 a;
    public final Object b;
    public final ManagedChannelImpl c;

    public z1_2(y1_2 a, Object b, ManagedChannelImpl c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** Handles a resolution error. */
    public void a(Status error) {
        new DispatchRunnable(20, error, this).run();
    }
}
