// Stand-in for gRPC's "policy unavailable" exception.
package w1;

public final class PolicyException extends Exception {
    public PolicyException(String message) {
        super(message);
    }
}
