// Stand-in for gRPC's load balancer provider, implemented by drivers.
package u1;

public abstract class BalancerProvider {
    /** The policy name. */
    public abstract String getPolicyName();

    /** A new balancer working through helper. */
    public abstract Balancer newLoadBalancer(w1.LbHelperImpl helper);
}
