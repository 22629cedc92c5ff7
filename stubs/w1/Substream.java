// Stand-in for a hedging substream over the stream.
package w1;

public final class Substream {
    public final ClientStream stream;

    public Substream(ClientStream stream) {
        this.stream = stream;
    }
}
