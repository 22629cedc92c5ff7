// Stand-in for gRPC's attributes: the entries a, keyed by identity.
package u1;

import java.util.IdentityHashMap;

public final class b_2 {
    public final IdentityHashMap<a_2, Object> a;

    public b_2(IdentityHashMap<a_2, Object> a) {
        this.a = a;
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
