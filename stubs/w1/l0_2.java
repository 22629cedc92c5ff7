// Stand-in for a delayed stream that hands deferred calls on to the stream c.
package w1;

public final class l0_2 {
    public final H_2 c;

    public l0_2(H_2 c) {
        this.c = c;
    }
}
