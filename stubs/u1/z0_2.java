// Stand-in for a name resolver's result: address groups a, attributes b, service config or error c.
package u1;

import io.grpc.EquivalentAddressGroup;
import java.util.List;

public final class z0_2 {
    public final List<EquivalentAddressGroup> a;
    public final b_2 b;
    public final v0_2 c;

    public z0_2(List<EquivalentAddressGroup> a, b_2 b, v0_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
