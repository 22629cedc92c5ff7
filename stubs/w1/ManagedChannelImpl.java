// Stand-in for gRPC's managed channel: the state that DR 10 and 20-23 read and write.
package w1;

import io.grpc.SynchronizationContext;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public final class ManagedChannelImpl {
    public static final Logger logger = Logger.getLogger(ManagedChannelImpl.class.getName());
    /** The empty service config. */
    public static final ServiceConfig EMPTY_SERVICE_CONFIG = new ServiceConfig(null, null, null, null);
    /** What realChannel holds until the first resolution. */
    public static final PendingConfigSelector INITIAL_PENDING_SELECTOR = new PendingConfigSelector();

    /** Channel id, for logs. */
    public final Object logId;
    public final SynchronizationContext syncContext;
    public final ChannelLoggerImpl channelLogger;
    /** Set once the channel is shut down. */
    public final AtomicBoolean shutdown = new AtomicBoolean();
    public final RealChannel realChannel = new RealChannel(this);
    public final InUse inUseStateAggregator = new InUse();
    /** inUseStateAggregator's key for "calls are parked". */
    public final Object pendingCallsInUseObject = new Object();
    public final Holder throttleHolder = new Holder();
    /** Calls parked while realChannel holds INITIAL_PENDING_SELECTOR; null when none are. */
    public LinkedHashSet<PendingCall> pendingCalls;
    /** The last service config applied. */
    public ServiceConfig lastServiceConfig;
    /** serviceConfigUpdated: a service config has been applied; lookUpServiceConfig: configs from the resolver are honoured. */
    public boolean serviceConfigUpdated, lookUpServiceConfig;
    /** The current name resolver. */
    public Object nameResolver;
    /** The current balancer helper. */
    public LbHelperImpl lbHelper;
    /** The last resolution state logged: 2 resolved, 3 failed. */
    public int lastResolutionState;

    public ManagedChannelImpl(Object logId, SynchronizationContext syncContext) {
        this.logId = logId;
        this.syncContext = syncContext;
        this.channelLogger = new ChannelLoggerImpl(logger);
    }

    /** The objects that currently keep the channel in use. */
    public static final class InUse {
        public final Set<Object> inUseObjects = new HashSet<>();

        /**
         * Only tracks the set, unlike gRPC's aggregator, which also runs hooks when the set turns
         * empty or non-empty.
         */
        public void updateObjectInUse(Object key, boolean inUse) {
            if (inUse) {
                inUseObjects.add(key);
            } else {
                inUseObjects.remove(key);
            }
        }
    }

    /** throttle: the retry throttle of the config in use. */
    public static final class Holder {
        public Object throttle;
    }
}
