// Stand-in for the hedging stream's state; never changed, only replaced by copies.
package w1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class F2 {
    /** b: buffered calls; c: drained substreams; d: active substreams; f: the winner, or null. */
    public final List<Object> b;
    public final Collection<Object> c;
    public final Collection<Object> d;
    public final I2 f;
    /** g: cancelled; a: pass-through; h: hedging frozen; e: attempts started. */
    public final boolean g;
    public final boolean a;
    public final boolean h;
    public final int e;

    public F2(List<Object> b, Collection<Object> c, Collection<Object> d, I2 f, boolean g, boolean a, boolean h, int e) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.f = f;
        this.g = g;
        this.a = a;
        this.h = h;
        this.e = e;
    }

    /** A copy with the substream added to d and one more attempt. */
    public F2 a(I2 substream) {
        ArrayList<Object> active = new ArrayList<>(d);
        active.add(substream);
        return new F2(b, c, active, f, g, a, h, e + 1);
    }
}
