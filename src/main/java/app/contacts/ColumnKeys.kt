/*
 * Queries the contacts provider for raw contact ids and name rows, and picks which raw contact an
 * update writes to. buildRawId chains the others: it asks the passed callback for an account,
 * narrows the contact's raw ids to that account through findRawContactIds, and falls back to the
 * first raw id. Every query closes its cursor with use. A null cursor gives an empty result rather
 * than an error.
 */
package app.contacts

import account.AccountKey
import android.content.ContentResolver
import android.os.Build
import android.provider.ContactsContract
import database.CursorReader
import fields.NameEntry
import model.Contact

/** Raw contact and account lookups shared by the contact handlers. */
object ColumnKeys {

    /** The device's default account for new contacts; null before API 33 or when none is set. */
    fun defaultAccount(resolver: ContentResolver): AccountKey? {
        // Settings.getDefaultAccount exists only from API 33, so older devices get null and
        // buildRawId falls back to the first raw id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return null
        val account = ContactsContract.Settings.getDefaultAccount(resolver) ?: return null
        return AccountKey(account.type, account.name)
    }

    /** Raw contact ids whose columnName (CONTACT_ID by default) equals id. */
    fun getRawContactIds(resolver: ContentResolver, id: String, columnName: String? = null): List<Long> {
        val ids = ArrayList<Long>()
        // columnName is placed into the selection text as written, so it must name a RawContacts
        // column; only id is bound as an argument.
        resolver.query(
            ContactsContract.RawContacts.CONTENT_URI,
            arrayOf(ContactsContract.RawContacts._ID),
            "${columnName ?: ContactsContract.RawContacts.CONTACT_ID} = ?",
            arrayOf(id),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows whose _ID reads as null are skipped rather than added.
                CursorReader.getLong(ContactsContract.RawContacts._ID, cursor)?.let { ids.add(it) }
            }
        }
        // Empty when the query gives no cursor or no rows.
        return ids
    }

    /** Raw contact ids of contact id that belong to account. */
    fun findRawContactIds(resolver: ContentResolver, id: String, account: AccountKey): List<Long>? {
        val rawIds = ArrayList<Number>()
        // rawIds is read back after the call, so the query must append its matches to it; the id
        // goes in as a one-element list.
        AccountContactIdQuery(account, resolver, rawIds, 1).invoke(listOf(id))
        return rawIds.map { it.toLong() }
    }

    /**
     * The raw contact that receives an update: the contact's raw contact in the account that
     * defaultAccount gives, else the first of rawIds.
     */
    fun buildRawId(
        resolver: ContentResolver,
        contact: Contact,
        id: String,
        rawIds: List<Long>,
        defaultAccount: (Any?) -> Any?,
    ): Long {
        // The callback's result is cast to AccountKey?, so a non-null value of any other type
        // throws ClassCastException.
        val account = defaultAccount(resolver) as AccountKey?
        if (account != null) {
            val inAccount = findRawContactIds(resolver, id, account).orEmpty()
            // Keeps rawIds' order: rawIds [5, 9] with only 9 in the account returns 9; with
            // neither in the account it falls through.
            rawIds.firstOrNull { it in inAccount }?.let { return it }
        }
        // first() throws NoSuchElementException on an empty rawIds, so callers must pass at least
        // one id.
        return rawIds.first()
    }

    /** The StructuredName rows of contact id. */
    fun loadNames(resolver: ContentResolver, id: String): List<NameEntry> {
        val names = ArrayList<NameEntry>()
        // Selects the contact's StructuredName rows only; a contact joined from several raw
        // contacts can give several entries.
        resolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
            ),
            "${ContactsContract.Data.CONTACT_ID} = ? AND ${ContactsContract.Data.MIMETYPE} = ?",
            arrayOf(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Every column is kept as read, nulls included; no row is skipped.
                names.add(
                    NameEntry(
                        namePrefix = CursorReader.getString(ContactsContract.CommonDataKinds.StructuredName.PREFIX, cursor),
                        givenName = CursorReader.getString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, cursor),
                        middleName = CursorReader.getString(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, cursor),
                        familyName = CursorReader.getString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, cursor),
                        nameSuffix = CursorReader.getString(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, cursor),
                        phoneticGivenName = CursorReader.getString(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, cursor),
                        phoneticMiddleName = CursorReader.getString(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, cursor),
                        phoneticFamilyName = CursorReader.getString(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, cursor),
                    )
                )
            }
        }
        // In cursor order; empty when the contact has no name row.
        return names
    }
}
