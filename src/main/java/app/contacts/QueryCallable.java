package app.contacts;

import android.content.ContentResolver;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Captures all query arguments so that ContactLoader.queryDataRows can run on an executor. Its
 * IOException reaches the caller through the Future.
 */
public final class QueryCallable implements Callable {
    public final ContentResolver resolver;
    public final String selection;
    public final List keys;
    public final Object args;
    public final account.AccountKey options;
    public final Set filters;
    public final List collector;
    public final Set columns;

    public QueryCallable(
            ContentResolver resolver,
            String selection,
            List keys,
            List args,
            account.AccountKey options,
            Set filters,
            List collector,
            Set columns) {
        this.resolver = resolver;
        this.selection = selection;
        this.keys = keys;
        this.args = args;
        this.options = options;
        this.filters = filters;
        this.collector = collector;
        this.columns = columns;
    }

    @Override
    public final Object call() throws IOException {
        ContentResolver contentResolver = this.resolver;
        // The constructor accepts only a List for args, so this cast cannot fail.
        List list = (List) this.args;
        return ContactLoader.INSTANCE.queryDataRows(
                contentResolver,
                this.selection,
                this.keys,
                list,
                this.options,
                this.filters,
                this.collector,
                this.columns);
    }
}
