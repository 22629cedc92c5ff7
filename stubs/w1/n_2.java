// Stand-in for the balancer that does nothing, used once the default policy can't be loaded.
package w1;

import u1.M0_2;
import u1.V_2;
import u1.b0_2;

public final class n_2 extends V_2 {
    /** kind is always 0 here. */
    public n_2(int kind) {
    }

    @Override
    public M0_2 a(b0_2 addresses) {
        return M0_2.e;
    }

    @Override
    public void c(M0_2 error) {
    }

    @Override
    public void f() {
    }
}
