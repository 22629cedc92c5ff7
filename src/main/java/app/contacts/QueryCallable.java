/*
 * Captures the arguments of a contact data-row query so it can be run later through the Callable
 * interface. call() hands every field, in constructor order, to ContactLoader.queryDataRows and
 * returns that result. All fields are final and set once, so an instance always runs the same
 * query.
 */
package app.contacts;

import android.content.ContentResolver;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    public final ContentResolver resolver;
    public final String contactId;
    public final List ids;
    public final List desiredIds;
    public final account.AccountKey accountKey;
    public final Set properties;
    public final List filters;
    public final Set columnSet;

    public QueryCallable(
            ContentResolver resolver,
            String contactId,
            List ids,
            List desiredIds,
            account.AccountKey accountKey,
            Set properties,
            List filters,
            Set columnSet) {
        this.resolver = resolver;
        this.contactId = contactId;
        this.ids = ids;
        this.desiredIds = desiredIds;
        this.accountKey = accountKey;
        this.properties = properties;
        this.filters = filters;
        this.columnSet = columnSet;
    }

    @Override
    public final Object call() throws IOException {
        // An IOException from the loader propagates out of call unchanged.
        return ContactLoader.INSTANCE.queryDataRows(
                this.resolver,
                this.contactId,
                this.ids,
                this.desiredIds,
                this.accountKey,
                this.properties,
                this.filters,
                this.columnSet);
    }
}
