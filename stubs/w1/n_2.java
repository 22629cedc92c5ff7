// Stand-in for the balancer that does nothing, used once the default policy can't be loaded.
package w1;

import io.grpc.Status;
import u1.V_2;
import u1.b0_2;

public final class n_2 extends V_2 {
    /** kind is always 0 here. */
    public n_2(int kind) {
    }

    @Override
    public Status a(b0_2 addresses) {
        return Status.OK;
    }

    @Override
    public void c(Status error) {
    }

    @Override
    public void f() {
    }
}
