// Stand-in for gRPC's equivalent address group: the addresses a.
package u1;

import java.net.SocketAddress;
import java.util.List;

public final class A_2 {
    public final List<SocketAddress> a;

    public A_2(List<SocketAddress> a) {
        this.a = a;
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
