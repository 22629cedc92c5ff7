// Stand-in for the device's contacts provider (authority com.android.contacts), in its plainest form over SQLite.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables contacts, raw_contacts, data and groups, and the view view_data (each data row with its
 * raw contact's contact_id and account). A contact row's display_name, photo columns and
 * contact_last_updated_timestamp are refreshed from its rows on every write to it (touch).
 */
public class ContactsProvider extends ContentProvider {
    private static final int RAW = 1, RAW_ID = 2, RAW_PHOTO = 3, DATA = 4, DATA_ID = 5, PHONES = 6, EMAILS = 7,
            CONTACTS = 8, CONTACT_ID = 9, CONTACT_PHOTO = 10, CONTACT_DISPLAY_PHOTO = 11, FILTER = 12, LOOKUP = 13,
            GROUPS = 14;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "raw_contacts", RAW);
        MATCHER.addURI(a, "raw_contacts/#", RAW_ID);
        MATCHER.addURI(a, "raw_contacts/#/display_photo", RAW_PHOTO);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT_ID);
        MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(a, "contacts/#/display_photo", CONTACT_DISPLAY_PHOTO);
        MATCHER.addURI(a, "contacts/filter", FILTER);
        MATCHER.addURI(a, "contacts/filter/*", FILTER);
        MATCHER.addURI(a, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/#", LOOKUP);
        MATCHER.addURI(a, "groups", GROUPS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The contacts table has fewer columns than the device's Contacts table;
                // has_phone_number, for one, is absent, so a projection naming it fails here.
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT,"
                        + " starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
                        + " send_to_voicemail INTEGER NOT NULL DEFAULT 0, in_visible_group INTEGER NOT NULL DEFAULT 1,"
                        + " photo_id INTEGER, photo_thumb_uri TEXT, photo_uri TEXT, contact_last_updated_timestamp INTEGER)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_type TEXT, account_name TEXT, sourceid TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                        + " is_super_primary INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
                        + " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT,"
                        + " data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_type TEXT,"
                        + " account_name TEXT)");
                // view_data adds only contact_id, the account and in_visible_group to the data
                // columns, while the device's Data view also joins contact columns such as
                // display_name and lookup; a projection naming those fails here.
                db.execSQL("CREATE VIEW view_data AS SELECT data.*, contact_id, account_type, account_name,"
                        + " 1 AS in_visible_group FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table, where = null, arg = null;
        switch (match) {
            case RAW: case RAW_ID: table = "raw_contacts"; break;
            case DATA: case DATA_ID: table = "view_data"; break;
            case PHONES: table = "view_data"; where = "mimetype = ?"; arg = Phone.CONTENT_ITEM_TYPE; break;
            case EMAILS: table = "view_data"; where = "mimetype = ?"; arg = Email.CONTENT_ITEM_TYPE; break;
            case CONTACTS: case CONTACT_ID: table = "contacts"; break;
            case FILTER:
                // Contacts whose display name contains the filter, ignoring case.
                table = "contacts";
                where = "instr(lower(display_name), lower(?)) > 0";
                // Any substring of the display name matches here, while the device's filter
                // matches the start of name words and also phone numbers and emails.
                arg = uri.getPathSegments().size() > 2 ? uri.getPathSegments().get(2) : "";
                break;
            // Only the key segment is used and a trailing id is ignored; the device's provider
            // tries that id first and checks it against the key.
            case LOOKUP: table = "contacts"; where = "lookup = ?"; arg = uri.getPathSegments().get(2); break;
            case GROUPS: table = "groups"; break;
            default: throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (match == RAW_ID || match == DATA_ID || match == CONTACT_ID) {
            where = "_id = ?";
            arg = uri.getLastPathSegment();
        }
        return helper.getReadableDatabase().query(table, projection, and(where, selection), args(arg, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Uri result;
        db.beginTransaction();
        try {
            switch (MATCHER.match(uri)) {
                case RAW: {
                    // A raw contact joins the contact its values name, else it starts a new one.
                    ContentValues row = new ContentValues(values);
                    // On the device, contact_id of a raw contact is read-only and aggregation
                    // picks the contact; here the value given decides.
                    Long contactId = row.getAsLong("contact_id");
                    boolean joins = contactId != null
                            && DatabaseUtils.queryNumEntries(db, "contacts", "_id = ?", args(contactId)) > 0;
                    if (!joins) {
                        contactId = db.insertOrThrow("contacts", "lookup", new ContentValues());
                    }
                    row.put("contact_id", contactId);
                    long rawId = db.insertOrThrow("raw_contacts", null, row);
                    if (!joins) {
                        ContentValues lookup = new ContentValues();
                        lookup.put("lookup", "r" + rawId);
                        db.update("contacts", lookup, "_id = ?", args(contactId));
                    }
                    touch(db, contactId);
                    result = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId);
                    break;
                }
                case DATA: {
                    // Values are stored as given, while the device's provider also derives columns
                    // such as a phone's normalized number and keeps is_primary consistent.
                    long id = db.insertOrThrow("data", null, values);
                    touch(db, contactOfRaw(db, values.getAsLong("raw_contact_id")));
                    result = ContentUris.withAppendedId(Data.CONTENT_URI, id);
                    break;
                }
                case GROUPS:
                    result = ContentUris.withAppendedId(Groups.CONTENT_URI, db.insertOrThrow("groups", null, values));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown uri " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        // Any column given is written, even on contacts, where the device's provider takes only
        // options such as starred, custom_ringtone and send_to_voicemail.
        String table = match == RAW || match == RAW_ID ? "raw_contacts"
                : match == DATA || match == DATA_ID ? "data"
                : match == CONTACTS || match == CONTACT_ID ? "contacts" : null;
        if (table == null) throw new IllegalArgumentException("Unknown uri " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<long[]> rows;
        db.beginTransaction();
        try {
            rows = rows(db, match, uri, selection, selectionArgs);
            Set<Long> contactIds = new LinkedHashSet<>();
            for (long[] row : rows) {
                db.update(table, values, "_id = ?", args(row[0]));
                contactIds.add(row[1]);
            }
            for (long contactId : contactIds) touch(db, contactId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (!rows.isEmpty()) notifyChange();
        return rows.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            if (match == RAW_PHOTO) {
                long rawId = Long.parseLong(uri.getPathSegments().get(1));
                count = deletePhotos(db, rawId);
                if (count > 0) touch(db, contactOfRaw(db, rawId));
            } else {
                List<long[]> rows = rows(db, match, uri, selection, selectionArgs);
                Set<Long> contactIds = new LinkedHashSet<>();
                for (long[] row : rows) {
                    contactIds.add(row[1]);
                    if (match == DATA || match == DATA_ID) {
                        db.delete("data", "_id = ?", args(row[0]));
                    } else if (match == RAW || match == RAW_ID) {
                        deleteRawContact(db, row[0]);
                    } else {
                        // Deleting a contact deletes its raw contacts.
                        for (long rawId : rawIds(db, row[0])) deleteRawContact(db, rawId);
                    }
                }
                // A contact left without raw contacts goes too.
                for (long contactId : contactIds) {
                    if (DatabaseUtils.queryNumEntries(db, "raw_contacts", "contact_id = ?", args(contactId)) == 0) {
                        db.delete("contacts", "_id = ?", args(contactId));
                    } else {
                        touch(db, contactId);
                    }
                }
                count = rows.size();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) notifyChange();
        return count;
    }

    /**
     * Display photos: raw_contacts/{id}/display_photo opened for writing ("rw") takes the new photo,
     * stored once the client closes it; the contact's photo uris (and that one) read it back.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        int match = MATCHER.match(uri);
        if (match != RAW_PHOTO && match != CONTACT_PHOTO && match != CONTACT_DISPLAY_PHOTO) {
            throw new FileNotFoundException("No file at " + uri);
        }
        long id = Long.parseLong(uri.getPathSegments().get(1));
        try {
            File file = File.createTempFile("photo", null, getContext().getCacheDir());
            ParcelFileDescriptor fd;
            if (match == RAW_PHOTO && mode.contains("w")) {
                fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode),
                        new Handler(Looper.getMainLooper()), e -> storePhoto(id, file));
            } else {
                byte[] photo = readPhoto(match == RAW_PHOTO ? "raw_contact_id" : "contact_id", id);
                if (photo == null) {
                    file.delete();
                    throw new FileNotFoundException("No photo at " + uri);
                }
                Files.write(file.toPath(), photo);
                fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                // The open descriptor keeps the bytes readable.
                file.delete();
            }
            return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Settings.getDefaultAccount reads key_default_account from this Bundle; none is set here.
        if ("queryDefaultAccount".equals(method)) return new Bundle();
        return super.call(method, arg, extras);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the device's provider answers each uri with its contacts MIME
        // type.
        return null;
    }

    /** The _id and contact id of each row that uri and the selection pick. */
    private List<long[]> rows(SQLiteDatabase db, int match, Uri uri, String selection, String[] selectionArgs) {
        String sql;
        switch (match) {
            case RAW: case RAW_ID: sql = "SELECT _id, contact_id FROM raw_contacts"; break;
            case DATA: case DATA_ID: sql = "SELECT _id, contact_id FROM view_data"; break;
            case CONTACTS: case CONTACT_ID: sql = "SELECT _id, _id FROM contacts"; break;
            default: throw new IllegalArgumentException("Unknown uri " + uri);
        }
        String where = selection;
        String[] whereArgs = selectionArgs;
        if (match == RAW_ID || match == DATA_ID || match == CONTACT_ID) {
            where = and("_id = ?", selection);
            whereArgs = args(uri.getLastPathSegment(), selectionArgs);
        }
        if (where != null && !where.isEmpty()) sql += " WHERE " + where;
        List<long[]> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, whereArgs)) {
            while (c.moveToNext()) rows.add(new long[] {c.getLong(0), c.getLong(1)});
        }
        return rows;
    }

    /** Refreshes the contact row's derived columns from its rows and moves its timestamp on. */
    private void touch(SQLiteDatabase db, long contactId) {
        // Only a structured name row gives the display name here, while the device's provider
        // falls back to a nickname, organization, email or phone number.
        String name = null;
        try (Cursor c = db.rawQuery("SELECT data1, data4, data2, data5, data3, data6 FROM view_data"
                        + " WHERE contact_id = ? AND mimetype = ? ORDER BY _id LIMIT 1",
                args(contactId, StructuredName.CONTENT_ITEM_TYPE))) {
            if (c.moveToFirst()) {
                // The stored display name, else prefix, given, middle, family and suffix joined.
                name = c.getString(0);
                if (name == null) {
                    List<String> parts = new ArrayList<>();
                    for (int i = 1; i < 6; i++) {
                        if (c.getString(i) != null && !c.getString(i).isEmpty()) parts.add(c.getString(i));
                    }
                    name = parts.isEmpty() ? null : String.join(" ", parts);
                }
            }
        }
        Long photoId = null;
        try (Cursor c = db.rawQuery("SELECT _id FROM view_data WHERE contact_id = ? AND mimetype = ?"
                + " AND data15 IS NOT NULL ORDER BY _id LIMIT 1", args(contactId, Photo.CONTENT_ITEM_TYPE))) {
            if (c.moveToFirst()) photoId = c.getLong(0);
        }
        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        String thumbUri = photoId == null ? null
                : Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY).toString();
        String photoUri = photoId == null ? null
                : Uri.withAppendedPath(contactUri, Contacts.Photo.DISPLAY_PHOTO).toString();
        db.execSQL("UPDATE contacts SET display_name = ?, photo_id = ?, photo_thumb_uri = ?, photo_uri = ?,"
                        + " contact_last_updated_timestamp = MAX(?, IFNULL(contact_last_updated_timestamp, 0) + 1)"
                        + " WHERE _id = ?",
                new Object[] {name, photoId, thumbUri, photoUri, System.currentTimeMillis(), contactId});
    }

    private long contactOfRaw(SQLiteDatabase db, long rawId) {
        return DatabaseUtils.longForQuery(db, "SELECT contact_id FROM raw_contacts WHERE _id = ?", args(rawId));
    }

    private List<Long> rawIds(SQLiteDatabase db, long contactId) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id FROM raw_contacts WHERE contact_id = ?", args(contactId))) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    /**
     * Rows go at once here, while the device's provider flags a raw contact of an account as
     * deleted until its sync adapter removes it.
     */
    private void deleteRawContact(SQLiteDatabase db, long rawId) {
        db.delete("data", "raw_contact_id = ?", args(rawId));
        db.delete("raw_contacts", "_id = ?", args(rawId));
    }

    private int deletePhotos(SQLiteDatabase db, long rawId) {
        return db.delete("data", "raw_contact_id = ? AND mimetype = ?", args(rawId, Photo.CONTENT_ITEM_TYPE));
    }

    /** Makes the written file the raw contact's photo row; an empty file leaves it without a photo. */
    private void storePhoto(long rawId, File file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return;
        } finally {
            file.delete();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            int deleted = deletePhotos(db, rawId);
            if (bytes.length > 0) {
                ContentValues row = new ContentValues();
                row.put("raw_contact_id", rawId);
                row.put("mimetype", Photo.CONTENT_ITEM_TYPE);
                // The bytes are kept as written and served for both photo uris; the device's
                // provider scales the image into a thumbnail in data15 and a display photo in its
                // own photo store.
                row.put("data15", bytes);
                db.insertOrThrow("data", null, row);
            }
            if (deleted == 0 && bytes.length == 0) return;
            touch(db, contactOfRaw(db, rawId));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
    }

    private byte[] readPhoto(String column, long id) {
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT data15 FROM view_data WHERE " + column
                + " = ? AND mimetype = ? AND data15 IS NOT NULL ORDER BY _id LIMIT 1", args(id, Photo.CONTENT_ITEM_TYPE))) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
    }

    private static String and(String a, String b) {
        if (a == null || a.isEmpty()) return b;
        if (b == null || b.isEmpty()) return a;
        return a + " AND (" + b + ")";
    }

    /** first (when not null) followed by rest, as selection arguments. */
    private static String[] args(Object first, String... rest) {
        List<String> all = new ArrayList<>();
        if (first != null) all.add(String.valueOf(first));
        if (rest != null) for (String s : rest) all.add(s);
        return all.isEmpty() ? null : all.toArray(new String[0]);
    }
}
