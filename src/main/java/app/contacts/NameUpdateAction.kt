/*
 * Builds the operations that rewrite a raw contact's name. It always queues a delete of the
 * StructuredName and Nickname rows, then an insert of the contact's name, plus a second insert
 * when the name has a secondary value. Operations are only appended to ops; nothing is written
 * until the caller applies them.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import fields.NameEntry
import model.Contact

/** Replaces the name and nickname rows of [rawContactId] with those of [contact]. */
class NameUpdateAction(
    private val contact: Contact,
    private val ops: MutableList<ContentProviderOperation>,
    private val rawContactId: Long,
) : () -> Unit {
    override fun invoke() {
        ops.add(
            ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(
                    "${ContactsContract.Data.RAW_CONTACT_ID} = ? AND ${ContactsContract.Data.MIMETYPE} IN (?, ?)",
                    arrayOf(
                        rawContactId.toString(),
                        CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                    ),
                )
                .build()
        )
        // A contact without a name ends with only the delete, which clears its existing name and
        // nickname.
        val name = contact.name ?: return
        ops.add(name.toInsertOperation(rawContactId, 0, false))
        if (NameEntry.secondaryValue(name.secondary) != null) {
            ops.add(name.toSecondaryInsertOperation(rawContactId, 0, false))
        }
    }
}
