// Stand-in for an R8 lambda placed in androidx.activity's package: it ends a resolver's retrying after a success.
package androidx.activity;

import w1.q_2;

public final class e_2 implements Runnable {
    private final q_2 scheduler;

    /** kind is always 10 here. */
    public e_2(q_2 scheduler, int kind) {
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
