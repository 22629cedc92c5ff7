// Stand-in for gRPC's attributes: the entries data, keyed by identity.
package u1;

import java.util.IdentityHashMap;

public final class AttributeMap {
    public final IdentityHashMap<AttributeKey, Object> data;

    public AttributeMap(IdentityHashMap<AttributeKey, Object> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
