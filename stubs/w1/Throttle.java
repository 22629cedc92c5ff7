// Stand-in for the retry throttle: tokens tokenCount, threshold threshold.
package w1;

import java.util.concurrent.atomic.AtomicInteger;

public final class Throttle {
    public final int threshold;
    public final AtomicInteger tokenCount;

    public Throttle(int threshold, int tokens) {
        this.threshold = threshold;
        this.tokenCount = new AtomicInteger(tokens);
    }
}
