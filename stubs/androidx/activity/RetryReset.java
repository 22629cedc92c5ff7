// Stand-in for an R8 lambda placed in androidx.activity's package: it ends a resolver's retrying after a success.
package androidx.activity;

import w1.RetryScheduler;

public final class RetryReset implements Runnable {
    private final RetryScheduler scheduler;

    /** kind is always 10 here. */
    public RetryReset(RetryScheduler scheduler, int kind) {
        this.scheduler = scheduler;
    }

    /** Cancels the scheduled retry and drops the backoff, so the next failure starts it afresh. */
    @Override
    public void run() {
        if (scheduler.handle != null) {
            scheduler.handle.cancel();
        }
        scheduler.handle = null;
        scheduler.backoff = null;
    }
}
