// Stand-in for gRPC's call status: wraps io.grpc.Status, keeping its description in b and its cause in c.
package u1;

import io.grpc.Status;

public final class M0_2 {
    public static final M0_2 e = new M0_2(Status.OK);
    public static final M0_2 f = new M0_2(Status.CANCELLED);
    public static final M0_2 h = new M0_2(Status.DEADLINE_EXCEEDED);
    public static final M0_2 m = new M0_2(Status.INTERNAL);
    public static final M0_2 n = new M0_2(Status.UNAVAILABLE);

    public final Status a;
    public final String b;
    public final Throwable c;

    public M0_2(Status a) {
        this.a = a;
        this.b = a.getDescription();
        this.c = a.getCause();
    }

    /** A copy with the description replaced. */
    public M0_2 g(String description) {
        return new M0_2(a.withDescription(description));
    }

    /** Whether the status is OK. */
    public boolean e() {
        return a.isOk();
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
