// Stand-in for a name resolver that retries through scheduler b; drivers implement c(), which resolves again.
package w1;

import u1.AttributeKey;

public abstract class O2 {
    public static final AttributeKey d = new AttributeKey("resolution-result-listener");

    public final q_2 b;

    protected O2(q_2 b) {
        this.b = b;
    }

    public abstract void c();
}
