// Stand-in for a gRPC value that DR only hands on to a listener (type only).
package E;

public final class MessageProducer {
}
