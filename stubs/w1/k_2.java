// Stand-in for the channel's auto-configured balancer: delegate b made by provider c, policies looked up in d.
package w1;

import u1.Balancer;
import u1.BalancerProvider;

public final class k_2 {
    public final y1_2 a;
    public Balancer b;
    public BalancerProvider c;
    public final p_2 d;

    public k_2(y1_2 a, Balancer b, p_2 d) {
        this.a = a;
        this.b = b;
        this.d = d;
        a.a = this;
    }
}
