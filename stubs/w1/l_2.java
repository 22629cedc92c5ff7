// Stand-in for the picker that keeps calls waiting (a is always 0 here).
package w1;

public final class l_2 {
    public final int a;

    public l_2(int a) {
        this.a = a;
    }
}
