// Stand-in for gRPC's connectivity state info: state a with status b.
package u1;

import io.grpc.ConnectivityState;
import io.grpc.Status;

public final class t_2 {
    public final ConnectivityState a;
    public final Status b;

    public t_2(ConnectivityState a, Status b) {
        this.a = a;
        this.b = b;
    }
}
