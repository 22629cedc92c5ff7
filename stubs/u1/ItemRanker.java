// Stand-in for a ranking interface of an outside library (the real one is nested in a package-private class).
package u1;

public interface ItemRanker {
    int rankOf(Object item);
}
