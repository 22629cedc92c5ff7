// Stand-in for a task holding the channel's helper h (whose b is the channel).
package w1;

public final class h0_2 {
    public final y1_2 h;

    public h0_2(y1_2 h) {
        this.h = h;
    }
}
