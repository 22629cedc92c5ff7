// Stand-in for a balancing-policy selection: provider a with its config b.
package w1;

import u1.d0_2;

public final class W2 {
    public final d0_2 a;
    public final Object b;

    public W2(d0_2 a, Object b) {
        this.a = a;
        this.b = b;
    }
}
