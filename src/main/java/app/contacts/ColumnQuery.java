package app.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.util.List;

import E.Closeables;
import G1.CollectionOps;
import G1.EmptyList;
import H1.AccountSet;
import H1.BackingStore;

public final class ColumnQuery {
    public static final ColumnQuery INSTANCE = new ColumnQuery();

    private ColumnQuery() {
    }

    /**
     * Returns the non-null values of columnName from every row. The result is empty when there is
     * no cursor, the column is absent, or no value is non-null.
     */
    public static List queryColumn(
            ContentResolver contentResolver,
            Uri uri,
            String columnName,
            String[] projection,
            String selection,
            String[] selectionArgs)
            throws IOException {
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            Iterable list;
            try {
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnIndex < 0) {
                    list = EmptyList.INSTANCE;
                } else {
                    AccountSet buffer = new AccountSet();
                    while (cursor.moveToNext()) {
                        String string = cursor.getString(columnIndex);
                        if (string != null) {
                            buffer.add(string);
                        }
                    }
                    BackingStore store = buffer.store;
                    // Must run before size is read.
                    store.ensureReady();
                    list = store.size > 0 ? buffer : AccountSet.EMPTY;
                }
            } catch (Throwable th) {
                Closeables.closeFinally(cursor, th);
                throw th;
            }
            cursor.close();

            if (list != null) {
                List result = CollectionOps.toList(list);
                if (result != null) {
                    return result;
                }
            }
        }
        return EmptyList.INSTANCE;
    }
}
