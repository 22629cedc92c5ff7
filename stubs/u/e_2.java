// Stand-in for a font request holding the callback a, which may be null.
package u;

import j.t_2;

public final class e_2 {
    public final t_2 a;

    public e_2(t_2 a) {
        this.a = a;
    }
}
