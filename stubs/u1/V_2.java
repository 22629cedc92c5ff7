// Stand-in for gRPC's load balancer, implemented by drivers; b is the attribute key of the health-check config.
package u1;

import io.grpc.Status;

public abstract class V_2 {
    public static final a_2 b = new a_2("health-checking-config");

    /** Takes resolved addresses; returns whether they were accepted. */
    public abstract Status a(b0_2 addresses);

    /** Takes a resolution error. */
    public abstract void c(Status error);

    /** Shuts the balancer down. */
    public abstract void f();
}
