/*
 * Looks up the raw contacts for a batch of contact ids and records per-contact data in a shared
 * map keyed by the contact id string. Mode 0 collects the AccountKey type and name pairs each
 * contact has, creating a set the first time a contact id is seen. Any other mode appends
 * raw-contact _ID values to lists that must already be in the map, so the caller has to seed
 * resultMap with a MutableList per contact id first. Values are cast on every write, so map
 * entries must hold the type the mode expects.
 */
package app.contacts

import android.content.ContentResolver
import android.provider.ContactsContract
import account.AccountKey
import database.CursorReader

class ContactIdLoader(
    val resolver: ContentResolver,
    val resultMap: LinkedHashMap<String, Any>,
    val mode: Int
) : (Any?) -> Unit {
    @Suppress("UseIfInsteadOfWhen")
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> p1.let {
                val batch = it as List<String>
                val projection = arrayOf(
                    ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.RawContacts.ACCOUNT_TYPE,
                    ContactsContract.RawContacts.ACCOUNT_NAME,
                )
                // Only the ids are bound here; the IS NOT NULL clauses exclude rows with no
                // account. For example, batch ["3"] gives contact_id IN (?) AND account_type IS
                // NOT NULL AND account_name IS NOT NULL with args ["3"].
                val sel =
                    batch.joinToString(",", prefix = "${ContactsContract.RawContacts.CONTACT_ID} IN (", postfix = ")") { SelectorFunction(2).invoke(it) as String } + " AND ${ContactsContract.RawContacts.ACCOUNT_TYPE} IS NOT NULL AND ${ContactsContract.RawContacts.ACCOUNT_NAME} IS NOT NULL"
                val selArgs = batch.toTypedArray()
                resolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    projection,
                    sel,
                    selArgs,
                    null
                )?.use { cur ->
                    if (cur.moveToFirst()) {
                        do {
                            // In a do-while loop, continue jumps to the moveToNext condition, so a
                            // row with a null contact id is skipped rather than ending the loop.
                            val cid = CursorReader.getString(
                                ContactsContract.RawContacts.CONTACT_ID,
                                cur
                            ) ?: continue
                            val acType = CursorReader.getString(
                                ContactsContract.RawContacts.ACCOUNT_TYPE,
                                cur
                            )
                            val acName = CursorReader.getString(
                                ContactsContract.RawContacts.ACCOUNT_NAME,
                                cur
                            )
                            // Empty strings pass the SQL NULL checks, so they are filtered out
                            // here too. getOrPut creates each contact's set only once.
                            if (acName.isNullOrEmpty() || acType.isNullOrEmpty()) continue
                            (resultMap.getOrPut(cid) { mutableSetOf<AccountKey>() } as MutableSet<AccountKey>)
                                .add(AccountKey(acType, acName))
                        } while (cur.moveToNext())
                    }
                }
            }

            else -> p1.let {
                val batch = it as List<String>
                val projection = arrayOf(
                    ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.RawContacts._ID,
                )
                val sel =
                    batch.joinToString(",", prefix = "${ContactsContract.RawContacts.CONTACT_ID} IN (", postfix = ")") { SelectorFunction(1).invoke(it) as String }
                val selArgs = batch.toTypedArray()
                resolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    projection,
                    sel,
                    selArgs,
                    null
                )?.use { cur ->
                    if (cur.moveToFirst()) {
                        do {
                            val cid = CursorReader.getString(
                                ContactsContract.RawContacts.CONTACT_ID,
                                cur
                            ) ?: continue
                            val rawId = CursorReader.getNumber(
                                ContactsContract.RawContacts._ID,
                                cur
                            )
                            // A contact id with no list already in resultMap is ignored, because
                            // the safe call does nothing when the lookup returns null.
                            if (rawId != null) {
                                (resultMap[cid] as MutableList<Long>?)?.add(rawId.toLong())
                            }
                        } while (cur.moveToNext())
                    }
                }
            }
        }
    }
}
