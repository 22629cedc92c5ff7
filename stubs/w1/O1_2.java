// Stand-in for a parsed service config: selector b(), retry throttle d, policy selection e, health-check config f.
package w1;

import java.util.Map;
import java.util.Objects;
import u1.ConfigSelector;

public final class O1_2 {
    private final ConfigSelector a;
    public final Object d;
    public final W2 e;
    public final Map<String, ?> f;

    public O1_2(ConfigSelector a, Object d, W2 e, Map<String, ?> f) {
        this.a = a;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    public ConfigSelector b() {
        return a;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof O1_2 c && Objects.equals(a, c.a) && Objects.equals(d, c.d) && Objects.equals(e, c.e)
                && Objects.equals(f, c.f);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, d, e, f);
    }
}
