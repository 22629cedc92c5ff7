// Stand-in for the channel's config-selector holder: a holds the selector, I1_2.j0 until the first resolution.
package w1;

import java.util.concurrent.atomic.AtomicReference;

public final class E1_2 {
    public final AtomicReference<Object> a = new AtomicReference<>(I1_2.j0);
    public final I1_2 d;

    public E1_2(I1_2 d) {
        this.d = d;
    }

    public void i(Object selector) {
        a.set(selector);
    }
}
