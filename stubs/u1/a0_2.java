// Stand-in for gRPC's resolved-addresses builder.
package u1;

import io.grpc.EquivalentAddressGroup;
import java.util.List;

public final class a0_2 {
    public List<EquivalentAddressGroup> a;
    public b_2 b;
    public Object c;

    public b0_2 a() {
        return new b0_2(a, b, c);
    }
}
