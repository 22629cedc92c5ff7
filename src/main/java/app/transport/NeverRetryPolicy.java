/*
 * A JobImpl with no parent whose childCancelled always returns false.
 */
package app.transport;

import kotlinx.coroutines.JobImpl;

public final class NeverRetryPolicy extends JobImpl {
    public NeverRetryPolicy() { super(null); }
    @Override
    public final boolean childCancelled(Throwable throwable) {
        return false;
    }

}
