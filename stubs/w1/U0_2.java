// Stand-in for gRPC's client transport to address b; a(status) shuts it down, keeping the status in c. Drivers may extend it.
package w1;

import io.grpc.Status;
import java.net.SocketAddress;

public class U0_2 {
    public final SocketAddress b;
    public Status c;

    public U0_2(SocketAddress b) {
        this.b = b;
    }

    public void a(Status status) {
        c = status;
    }
}
