// Stand-in for the subchannel's address index: address c of group b in the groups a.
package w1;

import java.util.List;
import u1.A_2;

public final class W0_2 {
    public List<A_2> a;
    public int b;
    public int c;

    public W0_2(List<A_2> a) {
        this.a = a;
    }

    /** Back to the first address. */
    public void d() {
        b = 0;
        c = 0;
    }
}
