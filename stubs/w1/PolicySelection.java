// Stand-in for a balancing-policy selection: provider with its config.
package w1;

import u1.BalancerProvider;

/**
 * Unlike gRPC's, lacks equals, so compares by identity.
 */
public final class PolicySelection {
    public final BalancerProvider provider;
    public final Object config;

    public PolicySelection(BalancerProvider provider, Object config) {
        this.provider = provider;
        this.config = config;
    }
}
