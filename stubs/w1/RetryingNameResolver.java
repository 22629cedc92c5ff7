// Stand-in for a name resolver that retries through retryScheduler; drivers implement refresh(), which resolves again.
package w1;

import u1.AttributeKey;

public abstract class RetryingNameResolver {
    public static final AttributeKey RESOLUTION_RESULT_LISTENER_KEY = new AttributeKey("resolution-result-listener");

    public final RetryScheduler retryScheduler;

    protected RetryingNameResolver(RetryScheduler retryScheduler) {
        this.retryScheduler = retryScheduler;
    }

    public abstract void refresh();
}
