/*
 * Builds a contacts query selection that always requires in_visible_group = 1. When the list is
 * non-empty, it also restricts _id to that list and passes the list itself as the selection
 * arguments.
 */
package app.contacts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class ContactSelection {

    public static final ContactSelection INSTANCE = new ContactSelection();

    private ContactSelection() {}

    public static QuerySelection buildSelection(List list) {
        ArrayList conditions = CollectionsKt.arrayListOf(new String[] {"in_visible_group = 1"});
        Collection collection;
        if (list != null && !list.isEmpty()) {
            // Each element is rendered through SelectorFunction(7), and the results are joined
            // with commas inside the IN clause.
            conditions.add("_id IN (" + CollectionsKt.joinToString(list, ",", "", "", -1, "...", (kotlin.jvm.functions.Function1) new SelectorFunction(7)) + ")");
            collection = list;
        } else {
            collection = EmptyList.INSTANCE;
        }
        return new QuerySelection(
                CollectionsKt.joinToString(conditions, " AND ", "", "", -1, "...", null),
                !collection.isEmpty() ? (String[]) collection.toArray(new String[0]) : null);
    }
}
