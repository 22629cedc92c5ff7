// Stand-in for gRPC's client stream, implemented by drivers.
package w1;

import io.grpc.Status;

public interface H_2 {
    /** Starts the stream with the given listener. */
    void o(Object listener);

    /** Cancels the stream. */
    void e(Status status);

    void b(u1.q_2 value);

    void l(u1.z_2 value);

    void f(u1.x_2 value);

    void i(B1.a_2 value);
}
