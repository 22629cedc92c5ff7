// Stand-in for gRPC's "policy unavailable" exception.
package w1;

public final class o_2 extends Exception {
    public o_2(String message) {
        super(message);
    }
}
