/*
 * Creates one contact from a channel call and replies with the new aggregate contact id as a
 * string. The contact and optional account are turned into insert operations and applied in one
 * batch. The raw contact id comes from the first result, and the provider is then queried for the
 * contact id it assigned to that raw contact. The name update and the photo are written only once
 * that id is found. If the lookup fails, the inserted raw contact stays in place and the reply is
 * an error.
 */
package contacts3

import android.content.ContentUris
import android.content.Context
import android.provider.ContactsContract
import app.contacts.ContactSyncOps
import app.contacts.ColumnKeys
import app.contacts.ContactPhotos
import app.contacts.ContactsOperations
import database.CursorReader
import model.Contact
import account.AccountKey
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import app.contacts.MethodHandlerBase

class CreateContactHandler(context: Context, executorService: ExecutorService) :
    MethodHandlerBase(context, executorService) {

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val contactMap = call.argument<Map<String, Any?>>("contact")!!
        val contact = Contact.fromMap(contactMap)
        val accountMap = call.argument<Map<String, Any?>>("account")
        // When fromMap yields null, the resolver's default account is used instead.
        val account =
            AccountKey.fromMap(accountMap) ?: ColumnKeys.defaultAccount(context.contentResolver)

        val ops = ContactSyncOps.buildInsertOperations(contact, account, 0, 0, null)
        val insertResults = ContactsOperations.applyBatchWithResults(context.contentResolver, ops)
        // The first batch result's URI is taken as the new raw contact's URI; parseId reads its
        // trailing numeric segment, and a null URI throws here.
        val rawContactId: Long = ContentUris.parseId(insertResults[0].uri!!)

        val contactId =
            context.contentResolver.query(
                ContactsContract.RawContacts.CONTENT_URI,
                arrayOf(ContactsContract.RawContacts.CONTACT_ID),
                "${ContactsContract.RawContacts._ID} = ?",
                arrayOf(rawContactId.toString()),
                null
            )?.use { c ->
                if (c.moveToFirst()) {
                    CursorReader.getLongOrNull(ContactsContract.RawContacts.CONTACT_ID, c)
                } else {
                    null
                }
            }
        if (contactId != null) {
            val nameOp = ContactSyncOps.buildContactUpdate(contactId, contact)
            if (nameOp != null) {
                ContactsOperations.applyBatch(context.contentResolver, listOf(nameOp))
            }

            // The thumbnail is preferred, with the full image as fallback; with neither, no photo
            // is written.
            val thumbnail = contact.photo?.thumbnail ?: contact.photo?.full
            if (thumbnail != null) {
                ContactPhotos.writePhoto(context.contentResolver, rawContactId, thumbnail)
            }
            success(result, contactId.toString())
        } else {
            error(result, "Failed to get contact ID after creation")
        }
    }
}
