// Stand-in for gRPC's load balancer provider, implemented by drivers.
package u1;

public abstract class d0_2 {
    /** The policy name. */
    public abstract String b();

    /** A new balancer working through helper. */
    public abstract V_2 a(w1.y1_2 helper);
}
