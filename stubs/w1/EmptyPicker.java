// Stand-in for the picker that keeps calls waiting (kind is always 0 here).
package w1;

public final class EmptyPicker {
    public final int kind;

    public EmptyPicker(int kind) {
        this.kind = kind;
    }
}
