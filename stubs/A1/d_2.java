// Stand-in for two R8-merged shapes: kind 15 builds attributes over base b with pending entries c;
// kind 18 is a hedged substream's listener (c the K2, b the substream).
package A1;

import java.util.IdentityHashMap;
import u1.AttributeKey;
import u1.AttributeMap;

public final class d_2 {
    public final int kind;
    public Object b;
    public Object c;

    public d_2(Object base, int kind) {
        this.b = base;
        this.kind = kind;
    }

    public d_2(Object stream, Object substream, int kind, boolean unused) {
        this.c = stream;
        this.b = substream;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    public void t(AttributeKey key, Object value) {
        if (c == null) {
            c = new IdentityHashMap<AttributeKey, Object>();
        }
        ((IdentityHashMap<AttributeKey, Object>) c).put(key, value);
    }

    /** Merges the pending entries over b into a new b and returns it; a second call returns the same b. */
    @SuppressWarnings("unchecked")
    public AttributeMap g() {
        if (c != null) {
            IdentityHashMap<AttributeKey, Object> merged = new IdentityHashMap<>(((AttributeMap) b).data);
            merged.putAll((IdentityHashMap<AttributeKey, Object>) c);
            b = new AttributeMap(merged);
            c = null;
        }
        return (AttributeMap) b;
    }
}
