// Stand-in for a balancing-policy selection: provider a with its config b.
package w1;

import u1.BalancerProvider;

public final class W2 {
    public final BalancerProvider a;
    public final Object b;

    public W2(BalancerProvider a, Object b) {
        this.a = a;
        this.b = b;
    }
}
