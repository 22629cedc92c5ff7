// Stand-in for a call parked on channel o.d until it has a config selector; d() runs its start b again.
package w1;

public class D1_2 {
    public final E1_2 o;
    public final Runnable b;

    public D1_2(E1_2 o, Runnable b) {
        this.o = o;
        this.b = b;
    }

    public void d() {
        b.run();
    }
}
