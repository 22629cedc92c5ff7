// Stand-in for the hedging stream's state; never changed, only replaced by copies.
package w1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class HedgingState {
    /** buffer: buffered calls; drainedSubstreams: drained substreams; activeHedges: active substreams; winningSubstream: the winner, or null. */
    public final List<Object> buffer;
    public final Collection<Object> drainedSubstreams;
    public final Collection<Object> activeHedges;
    public final Substream winningSubstream;
    /** cancelled: cancelled; passThrough: pass-through; hedgingFrozen: hedging frozen; hedgingAttemptCount: attempts started. */
    public final boolean cancelled;
    public final boolean passThrough;
    public final boolean hedgingFrozen;
    public final int hedgingAttemptCount;

    public HedgingState(List<Object> buffer, Collection<Object> drainedSubstreams, Collection<Object> activeHedges,
            Substream winningSubstream, boolean cancelled, boolean passThrough, boolean hedgingFrozen, int hedgingAttemptCount) {
        this.buffer = buffer;
        this.drainedSubstreams = drainedSubstreams;
        this.activeHedges = activeHedges;
        this.winningSubstream = winningSubstream;
        this.cancelled = cancelled;
        this.passThrough = passThrough;
        this.hedgingFrozen = hedgingFrozen;
        this.hedgingAttemptCount = hedgingAttemptCount;
    }

    /** A copy with the substream added to activeHedges and one more attempt. */
    public HedgingState addActiveHedge(Substream substream) {
        // Unlike gRPC, whose state check fails here once hedging is frozen or a substream has won,
        // this copies without checking.
        ArrayList<Object> active = new ArrayList<>(activeHedges);
        active.add(substream);
        return new HedgingState(buffer, drainedSubstreams, active, winningSubstream, cancelled, passThrough, hedgingFrozen,
                hedgingAttemptCount + 1);
    }
}
