// Stand-in for the channel's balancer helper: f(state, picker) records the state in c and the picker in d.
package w1;

import u1.s_2;

public final class y1_2 {
    /** Set by the k_2 made over this helper. */
    public k_2 a;
    public final I1_2 b;
    public s_2 c;
    public Object d;

    public y1_2(I1_2 b) {
        this.b = b;
    }

    public void f(s_2 state, Object picker) {
        c = state;
        d = picker;
    }
}
