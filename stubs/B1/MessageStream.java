// Stand-in for a gRPC value that DR only hands on to a stream (type only).
package B1;

public final class MessageStream {
}
