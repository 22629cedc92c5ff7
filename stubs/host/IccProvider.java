// Stand-in for the SIM card's ADN (phone book) provider, authority icc: adn rows with _id, name and number.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class IccProvider extends ContentProvider {
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("icc", "adn", 1);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The SIM's entries live as long as the process, in an in-memory table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        return db.query("adn", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        ContentValues row = new ContentValues();
        row.put("name", values.getAsString("name"));
        row.put("number", values.getAsString("number"));
        return ContentUris.withAppendedId(uri, db.insertOrThrow("adn", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws here, unlike Android's IccProvider, which updates the matching ADN entries
        // on the SIM.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always throws here, unlike Android's IccProvider, which deletes the matching ADN entry
        // from the SIM.
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static void check(Uri uri) {
        if (MATCHER.match(uri) != 1) throw new IllegalArgumentException("Unknown uri " + uri);
    }
}
