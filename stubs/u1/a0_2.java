// Stand-in for gRPC's resolved-addresses builder.
package u1;

import java.util.List;

public final class a0_2 {
    public List<A_2> a;
    public b_2 b;
    public Object c;

    public b0_2 a() {
        return new b0_2(a, b, c);
    }
}
