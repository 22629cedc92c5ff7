// Stand-in for a delayed stream that hands deferred calls on to the stream realStream.
package w1;

public final class DelayedStream {
    public final ClientStream realStream;

    public DelayedStream(ClientStream realStream) {
        this.realStream = realStream;
    }
}
