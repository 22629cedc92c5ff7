// Stand-in for gRPC's client transport to address b; a(status) shuts it down, keeping the status in c. Drivers may extend it.
package w1;

import java.net.SocketAddress;
import u1.M0_2;

public class U0_2 {
    public final SocketAddress b;
    public M0_2 c;

    public U0_2(SocketAddress b) {
        this.b = b;
    }

    public void a(M0_2 status) {
        c = status;
    }
}
