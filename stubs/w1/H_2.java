// Stand-in for gRPC's client stream, implemented by drivers.
package w1;

import io.grpc.Status;

public interface H_2 {
    /** Starts the stream with the given listener. */
    void o(Object listener);

    /** Cancels the stream. */
    void e(Status status);

    void b(u1.MessageCompressor value);

    void l(u1.MessageDecompressors value);

    void f(u1.CallDeadline value);

    void i(B1.a_2 value);
}
