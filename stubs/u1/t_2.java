// Stand-in for gRPC's connectivity state info: state a with status b.
package u1;

import io.grpc.Status;

public final class t_2 {
    public final s_2 a;
    public final Status b;

    public t_2(s_2 a, Status b) {
        this.a = a;
        this.b = b;
    }
}
