// Stand-in for gRPC's client stream, implemented by drivers.
package w1;

import io.grpc.Status;

public interface ClientStream {
    /** Starts the stream with the given listener. */
    void start(Object listener);

    /** Cancels the stream. */
    void cancel(Status status);

    void setCompressor(u1.MessageCompressor value);

    void setDecompressorRegistry(u1.MessageDecompressors value);

    void setDeadline(u1.CallDeadline value);

    void writeMessage(B1.MessageStream value);
}
