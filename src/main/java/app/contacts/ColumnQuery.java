/*
 * Reads one named column from every row a content provider query returns and gives back its
 * distinct non-null string values as a list. A null cursor, or a cursor without that column,
 * yields an empty list. The cursor is closed whether reading succeeds or throws.
 */
package app.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.builders.SetBuilder;

public final class ColumnQuery {
    public static final ColumnQuery INSTANCE = new ColumnQuery();

    private ColumnQuery() {
    }

    public static List<String> queryColumn(
            ContentResolver contentResolver,
            Uri uri,
            String columnName,
            String[] projection,
            String selection,
            String[] selectionArgs)
            throws IOException {
        // No sort order is passed, so rows arrive in whatever order the provider chooses.
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            Iterable list;
            try {
                int columnIndex = cursor.getColumnIndex(columnName);
                // getColumnIndex returns -1 when the projection lacks the column, so the result is
                // an empty list rather than a read error.
                if (columnIndex < 0) {
                    list = EmptyList.INSTANCE;
                } else {
                    // Collecting into a set drops repeated values, so rows "a", "b", "a" give two
                    // entries.
                    SetBuilder buffer = new SetBuilder();
                    while (cursor.moveToNext()) {
                        String string = cursor.getString(columnIndex);
                        if (string != null) {
                            buffer.add(string);
                        }
                    }
                    list = buffer.build();
                }
            } catch (Throwable th) {
                // closeFinally closes the cursor while keeping the original throwable as the one
                // rethrown.
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            cursor.close();

            if (list != null) {
                List result = CollectionsKt.toList(list);
                if (result != null) {
                    return result;
                }
            }
        }
        return EmptyList.INSTANCE;
    }
}
