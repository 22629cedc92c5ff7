// Stand-in for the channel's auto-configured balancer: delegate made by provider delegateProvider, policies looked up in factory.
package w1;

import u1.Balancer;
import u1.BalancerProvider;

public final class AutoConfiguredLoadBalancer {
    public final LbHelperImpl helper;
    public Balancer delegate;
    public BalancerProvider delegateProvider;
    public final AutoConfiguredLoadBalancerFactory factory;

    public AutoConfiguredLoadBalancer(LbHelperImpl helper, Balancer delegate, AutoConfiguredLoadBalancerFactory factory) {
        this.helper = helper;
        this.delegate = delegate;
        this.factory = factory;
        helper.lb = this;
    }
}
