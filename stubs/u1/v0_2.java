// Stand-in for a resolver's config-or-error: error a, or parsed config b (a w1.O1_2).
package u1;

import io.grpc.Status;

public final class v0_2 {
    public final Status a;
    public final Object b;

    public v0_2(Status a, Object b) {
        this.a = a;
        this.b = b;
    }
}
