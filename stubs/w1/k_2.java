// Stand-in for the channel's auto-configured balancer: delegate b made by provider c, policies looked up in d.
package w1;

import u1.V_2;
import u1.d0_2;

public final class k_2 {
    public final y1_2 a;
    public V_2 b;
    public d0_2 c;
    public final p_2 d;

    public k_2(y1_2 a, V_2 b, p_2 d) {
        this.a = a;
        this.b = b;
        this.d = d;
        a.a = this;
    }
}
