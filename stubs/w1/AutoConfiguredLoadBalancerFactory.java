// Stand-in for the balancer registry with the default policy name defaultPolicy.
package w1;

import java.util.HashMap;
import java.util.Map;
import u1.BalancerProvider;

public final class AutoConfiguredLoadBalancerFactory {
    public final Registry registry = new Registry();
    public final String defaultPolicy;

    public AutoConfiguredLoadBalancerFactory(String defaultPolicy) {
        this.defaultPolicy = defaultPolicy;
    }

    /** Providers by policy name. */
    public static final class Registry {
        public final Map<String, BalancerProvider> providers = new HashMap<>();

        public BalancerProvider getProvider(String name) {
            return providers.get(name);
        }
    }
}
