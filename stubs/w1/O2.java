// Stand-in for a name resolver that retries through scheduler b; drivers implement c(), which resolves again.
package w1;

import u1.a_2;

public abstract class O2 {
    public static final a_2 d = new a_2("resolution-result-listener");

    public final q_2 b;

    protected O2(q_2 b) {
        this.b = b;
    }

    public abstract void c();
}
