/*
 * Compares two objects in one of two ways chosen by kind. Kind 0 treats selector as a function
 * mapping each object to a string key. Any other kind treats it as an ItemRanker and orders by
 * rank.
 */
package app.contacts;

import java.util.Comparator;

public final class SortKeyComparator implements Comparator {
    public final int kind;
    public final Object selector;

    public SortKeyComparator(Object selector, int kind) {
        this.kind = kind;
        this.selector = selector;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0: {
                kotlin.jvm.functions.Function1 selectorFunction = (kotlin.jvm.functions.Function1) this.selector;
                String firstKey = (String) selectorFunction.invoke(first);
                // A null key counts as the empty string, so null-keyed items sort before any
                // non-empty key.
                if (firstKey == null) {
                    firstKey = "";
                }
                String secondKey = (String) selectorFunction.invoke(second);
                if (secondKey == null) {
                    secondKey = "";
                }
                // The reference check is only a shortcut; equal but distinct strings still reach
                // compareTo and give 0.
                return firstKey == secondKey ? 0 : firstKey.compareTo(secondKey);
            }
            default: {
                u1.ItemRanker itemRanker = (u1.ItemRanker) this.selector;
                int diff = itemRanker.rankOf(first) - itemRanker.rankOf(second);
                // Equal ranks fall back to class names, so two objects of different classes with
                // rank 3 are ordered alphabetically by class name.
                return diff == 0 ? first.getClass().getName().compareTo(second.getClass().getName()) : diff;
            }
        }
    }
}
