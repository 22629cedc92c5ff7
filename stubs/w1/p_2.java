// Stand-in for the balancer registry a with the default policy name b.
package w1;

import java.util.HashMap;
import java.util.Map;
import u1.BalancerProvider;

public final class p_2 {
    public final Registry a = new Registry();
    public final String b;

    public p_2(String b) {
        this.b = b;
    }

    /** Providers by policy name. */
    public static final class Registry {
        public final Map<String, BalancerProvider> a = new HashMap<>();

        public BalancerProvider b(String name) {
            return a.get(name);
        }
    }
}
