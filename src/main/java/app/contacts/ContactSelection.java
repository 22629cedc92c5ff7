package app.contacts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import G1.CollectionOps;
import G1.EmptyList;
import G1.ListFactory;

public final class ContactSelection {

    public static final ContactSelection INSTANCE = new ContactSelection();

    private ContactSelection() {}

    /**
     * Always restricts to contacts in a visible group. A non-empty id list adds an IN clause and
     * is also returned as selection args; otherwise the args are null.
     */
    public static QuerySelection buildSelection(ContactSelection contactSelection, List list) {
        ArrayList conditions = ListFactory.arrayListOf(new String[] {"in_visible_group = 1"});
        Collection collection;
        if (list != null && !list.isEmpty()) {
            conditions.add("_id IN (" + CollectionOps.joinToString(list, ",", null, null, new SelectorFunction(7), 30) + ")");
            collection = list;
        } else {
            collection = EmptyList.INSTANCE;
        }
        return new QuerySelection(
                CollectionOps.joinToString(conditions, " AND ", null, null, null, 62),
                !collection.isEmpty() ? (String[]) collection.toArray(new String[0]) : null);
    }
}
