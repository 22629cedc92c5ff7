// Stand-in for the resolution-result callback a resolver passes in the attributes under O2.d.
package w1;

public final class M2 {
    public final O2 a;

    public M2(O2 a) {
        this.a = a;
    }
}
