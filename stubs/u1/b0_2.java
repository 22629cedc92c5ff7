// Stand-in for gRPC's resolved addresses: groups a, attributes b, balancing config c.
package u1;

import io.grpc.EquivalentAddressGroup;
import java.util.List;

public final class b0_2 {
    public final List<EquivalentAddressGroup> a;
    public final b_2 b;
    public final Object c;

    public b0_2(List<EquivalentAddressGroup> a, b_2 b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
