// Stand-in for the picker that fails every call with status a.
package w1;

import u1.M0_2;

public final class m {
    public final M0_2 a;

    public m(M0_2 a) {
        this.a = a;
    }
}
