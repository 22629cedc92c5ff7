// Stand-in for the retry throttle: tokens d, threshold b.
package w1;

import java.util.concurrent.atomic.AtomicInteger;

public final class J2 {
    public final int b;
    public final AtomicInteger d;

    public J2(int b, int tokens) {
        this.b = b;
        this.d = new AtomicInteger(tokens);
    }
}
