// Stand-in for the picker that fails every call with status a.
package w1;

import io.grpc.Status;

public final class m {
    public final Status a;

    public m(Status a) {
        this.a = a;
    }
}
