// Stand-in for two R8-merged shapes: kind 15 builds attributes over base baseOrSubstream with pending entries pendingOrStream;
// kind 18 is a hedged substream's listener (pendingOrStream the RetriableStream, baseOrSubstream the substream).
package A1;

import java.util.IdentityHashMap;
import u1.AttributeKey;
import u1.AttributeMap;

public final class BuilderOrSublistener {
    public final int kind;
    public Object baseOrSubstream;
    public Object pendingOrStream;

    public BuilderOrSublistener(Object base, int kind) {
        this.baseOrSubstream = base;
        this.kind = kind;
    }

    public BuilderOrSublistener(Object stream, Object substream, int kind, boolean unused) {
        this.pendingOrStream = stream;
        this.baseOrSubstream = substream;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    public void set(AttributeKey key, Object value) {
        if (pendingOrStream == null) {
            pendingOrStream = new IdentityHashMap<AttributeKey, Object>();
        }
        ((IdentityHashMap<AttributeKey, Object>) pendingOrStream).put(key, value);
    }

    /** Merges the pending entries over baseOrSubstream into a new baseOrSubstream and returns it; a second call returns the same baseOrSubstream. */
    @SuppressWarnings("unchecked")
    public AttributeMap build() {
        if (pendingOrStream != null) {
            IdentityHashMap<AttributeKey, Object> merged = new IdentityHashMap<>(((AttributeMap) baseOrSubstream).data);
            merged.putAll((IdentityHashMap<AttributeKey, Object>) pendingOrStream);
            baseOrSubstream = new AttributeMap(merged);
            pendingOrStream = null;
        }
        return (AttributeMap) baseOrSubstream;
    }
}
