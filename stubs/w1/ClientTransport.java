// Stand-in for gRPC's client transport to address; shutdown(status) shuts it down, keeping the status in shutdownStatus. Drivers may extend it.
package w1;

import io.grpc.Status;
import java.net.SocketAddress;

public class ClientTransport {
    public final SocketAddress address;
    public Status shutdownStatus;

    public ClientTransport(SocketAddress address) {
        this.address = address;
    }

    public void shutdown(Status status) {
        shutdownStatus = status;
    }
}
