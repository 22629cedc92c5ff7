// Stand-in for gRPC's load balancer, implemented by drivers; ATTR_HEALTH_CHECKING_CONFIG is the attribute key of the health-check config.
package u1;

import io.grpc.Status;

public abstract class Balancer {
    public static final AttributeKey ATTR_HEALTH_CHECKING_CONFIG = new AttributeKey("health-checking-config");

    /** Takes resolved addresses; returns whether they were accepted. */
    public abstract Status acceptResolvedAddresses(ResolvedAddresses addresses);

    /** Takes a resolution error. */
    public abstract void handleNameResolutionError(Status error);

    /** Shuts the balancer down. */
    public abstract void shutdown();
}
