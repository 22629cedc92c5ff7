// Stand-in for a hedging substream over the stream a.
package w1;

public final class I2 {
    public final H_2 a;

    public I2(H_2 a) {
        this.a = a;
    }
}
