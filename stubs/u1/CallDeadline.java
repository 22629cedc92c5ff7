// Stand-in for a gRPC API value that DR only passes on to a stream (type only).
package u1;

public final class CallDeadline {
}
