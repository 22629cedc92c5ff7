// Stand-in for gRPC's resolved addresses: groups a, attributes b, balancing config c.
package u1;

import java.util.List;

public final class b0_2 {
    public final List<A_2> a;
    public final b_2 b;
    public final Object c;

    public b0_2(List<A_2> a, b_2 b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
