/*
 * Runs one ContactsContract.RawContacts query for a batch of contact ids, limited to a single
 * account, and appends the matches to a collection owned by the caller. The mode chooses what is
 * read and where it goes. Mode 0 reads CONTACT_ID strings, drops nulls and duplicates, and adds
 * them to results as a LinkedHashSet; any other mode reads raw-contact _ID numbers into results as
 * an ArrayList. The caller passes the batch to invoke as a List of id strings and must supply a
 * results collection of the matching type, or the final cast fails.
 */
package app.contacts

import android.content.ContentResolver
import android.provider.ContactsContract
import account.AccountKey
import database.CursorReader
import java.util.AbstractCollection

/**
 * Each invoke call adds to results without clearing it, so several batches accumulate in one
 * collection.
 */
class AccountContactIdQuery(
    val account: AccountKey,
    val resolver: ContentResolver,
    val results: AbstractCollection<*>,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> p1.let {
                val parts = mutableListOf<String>()
                parts.add("${ContactsContract.RawContacts.ACCOUNT_TYPE} = ?")
                parts.add("${ContactsContract.RawContacts.ACCOUNT_NAME} = ?")
                val batch = it as List<String>
                // Each id becomes one placeholder. For batch ["5","9"] this gives contact_id IN
                // (?,?), and the full selection reads account_type = ? AND account_name = ? AND
                // contact_id IN (?,?).
                parts.add(
                    batch.joinToString(",", prefix = "${ContactsContract.RawContacts.CONTACT_ID} IN (", postfix = ")") { SelectorFunction(3).invoke(it) as String }
                )
                val sel = parts.joinToString(" AND ")
                // Arguments must follow placeholder order: account type, then account name, then
                // the batch ids, e.g. [type, name, "5", "9"].
                val selArgs = mutableListOf(account.type, account.name).apply {
                    addAll(batch)
                }.toTypedArray()
                val ids = resolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    arrayOf(ContactsContract.RawContacts.CONTACT_ID),
                    sel,
                    selArgs,
                    null
                )?.use { cur ->
                    val list = if (!cur.moveToFirst()) emptyList<String?>()
                    else {
                        buildList {
                            do {
                                add(
                                    CursorReader.getString(
                                        ContactsContract.RawContacts.CONTACT_ID,
                                        cur
                                    )
                                )
                            } while (cur.moveToNext())
                        }
                    }
                    // Several raw contacts of one account can share a contact id, so duplicates
                    // are removed here. A null cursor yields an empty list, and nothing is added.
                    list.filterNotNull().distinct()
                } ?: emptyList()
                (results as LinkedHashSet<String>).addAll(ids)
            }

            else -> p1.let {
                val parts = mutableListOf<String>()
                parts.add("${ContactsContract.RawContacts.ACCOUNT_TYPE} = ?")
                parts.add("${ContactsContract.RawContacts.ACCOUNT_NAME} = ?")
                val batch = it as List<String>
                parts.add(
                    batch.joinToString(",", prefix = "${ContactsContract.RawContacts.CONTACT_ID} IN (", postfix = ")") { SelectorFunction(0).invoke(it) as String }
                )
                val sel = parts.joinToString(" AND ")
                val selArgs = mutableListOf(account.type, account.name).apply {
                    addAll(batch)
                }.toTypedArray()
                val ids = resolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    arrayOf(ContactsContract.RawContacts._ID),
                    sel,
                    selArgs,
                    null
                )?.use { cur ->
                    val list = if (!cur.moveToFirst()) emptyList<Number?>()
                    else {
                        buildList {
                            do {
                                add(
                                    CursorReader.getNumber(
                                        ContactsContract.RawContacts._ID,
                                        cur
                                    )
                                )
                            } while (cur.moveToNext())
                        }
                    }
                    // Each row has its own raw-contact id, so only nulls are dropped here.
                    list.filterNotNull()
                } ?: emptyList()
                (results as ArrayList<Number>).addAll(ids)
            }
        }
    }
}
