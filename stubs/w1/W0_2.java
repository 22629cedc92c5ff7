// Stand-in for the subchannel's address index: address c of group b in the groups a.
package w1;

import io.grpc.EquivalentAddressGroup;
import java.util.List;

public final class W0_2 {
    public List<EquivalentAddressGroup> a;
    public int b;
    public int c;

    public W0_2(List<EquivalentAddressGroup> a) {
        this.a = a;
    }

    /** Back to the first address. */
    public void d() {
        b = 0;
        c = 0;
    }
}
