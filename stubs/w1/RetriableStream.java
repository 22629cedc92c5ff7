// Stand-in for gRPC's hedging stream: state under lock; substreams come from a driver-given source.
package w1;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.IntFunction;

public final class RetriableStream {
    public final Object lock = new Object();
    public final Executor callExecutor;
    public final ScheduledExecutorService scheduledExecutorService;
    public final Policy hedgingPolicy;
    /** Retry throttle, or null. */
    public final Throttle throttle;
    public final DelayedStreamListener.Listener masterListener;
    /** Driver-given source: the stream for an attempt number. */
    public final IntFunction<ClientStream> source;
    public HedgingState state = new HedgingState(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null, false, false, false, 0);
    /** The scheduled next hedge. */
    public R.FutureCanceller scheduledHedging;

    public RetriableStream(Executor callExecutor, ScheduledExecutorService scheduledExecutorService, Policy hedgingPolicy,
            Throttle throttle, DelayedStreamListener.Listener masterListener, IntFunction<ClientStream> source) {
        this.callExecutor = callExecutor;
        this.scheduledExecutorService = scheduledExecutorService;
        this.hedgingPolicy = hedgingPolicy;
        this.throttle = throttle;
        this.masterListener = masterListener;
        this.source = source;
    }

    /** A new substream for the attempt, or null once a substream has won (winningSubstream) or the stream is cancelled (cancelled). */
    public Substream createSubstream(int attempt, boolean transparent) {
        synchronized (lock) {
            if (state.winningSubstream != null || state.cancelled) {
                return null;
            }
        }
        return new Substream(source.apply(attempt));
    }

    /** Records the substream as drained. */
    public void drain(Substream substream) {
        synchronized (lock) {
            // Only records the substream, unlike gRPC, which first replays the buffered calls onto
            // it and may cancel it if another substream has won.
            ArrayList<Object> drained = new ArrayList<>(state.drainedSubstreams);
            drained.add(substream);
            state = new HedgingState(state.buffer, drained, state.activeHedges, state.winningSubstream, state.cancelled,
                    state.passThrough, state.hedgingFrozen, state.hedgingAttemptCount);
        }
    }

    /** Whether another hedge may start: no winner, hedging not frozen, fewer than hedgingPolicy.maxAttempts attempts. */
    public boolean hasPotentialHedging(HedgingState state) {
        return state.winningSubstream == null && !state.hedgingFrozen && state.hedgingAttemptCount < hedgingPolicy.maxAttempts;
    }

    /** Hedging policy: at most maxAttempts attempts, hedgingDelayNanos ns apart. */
    public static final class Policy {
        public final int maxAttempts;
        public final long hedgingDelayNanos;

        public Policy(int maxAttempts, long hedgingDelayNanos) {
            this.maxAttempts = maxAttempts;
            this.hedgingDelayNanos = hedgingDelayNanos;
        }
    }
}
