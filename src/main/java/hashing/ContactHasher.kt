/*
 * Reads the whole Contacts table in one query on the calling thread; use closes the cursor even if
 * reading throws.
 */
package hashing

import android.content.ContentResolver
import android.provider.ContactsContract
import database.CursorReader

/** Snapshots each contact's last-update time so that a later snapshot shows what changed. */
class ContactHasher(private val resolver: ContentResolver) {

    /** Contact id to the hash of its CONTACT_LAST_UPDATED_TIMESTAMP. */
    fun currentHashes(): Map<String, Int> {
        val hashes = LinkedHashMap<String, Int>()
        // A null cursor from query leaves the map empty.
        resolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP),
            null,
            null,
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows with a NULL id are skipped.
                val id = CursorReader.getString(ContactsContract.Contacts._ID, cursor) ?: continue
                // A NULL timestamp reads as null, whose hashCode is 0. A Long hashes as its high
                // and low halves XORed, e.g. 5L gives 5.
                hashes[id] = CursorReader.getLong(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP, cursor).hashCode()
            }
        }
        return hashes
    }
}
