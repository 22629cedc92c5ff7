// Stand-in for the balancer registry a with the default policy name b.
package w1;

import java.util.HashMap;
import java.util.Map;
import u1.d0_2;

public final class p_2 {
    public final Registry a = new Registry();
    public final String b;

    public p_2(String b) {
        this.b = b;
    }

    /** Providers by policy name. */
    public static final class Registry {
        public final Map<String, d0_2> a = new HashMap<>();

        public d0_2 b(String name) {
            return a.get(name);
        }
    }
}
