/*
 * Updates one existing contact in place. Only the properties present in the incoming contact are
 * used, so the stored contact is read with that same set and limited to its own raw contacts.
 * Update operations target the single raw contact id from buildRawId. The photo is written or
 * cleared after the batch.
 */
package contacts3

import android.content.Context
import app.contacts.ContactLoader
import app.contacts.ContactProperties
import app.contacts.ContactPhotos
import app.contacts.ContactSyncOps
import app.contacts.ColumnKeys
import app.contacts.ContactsOperations
import model.Contact
import app.contacts.MethodHandlerBase
import app.contacts2.RawContactCallback
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

class UpdateContactHandler(context: Context, executorService: ExecutorService) :
    MethodHandlerBase(context, executorService) {

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val contactMap = call.argument<Map<String, Any?>>("contact")!!
        val contact = Contact.fromMap(contactMap)
        val contactId = contact.id
        if (contactId == null) {
            error(result, "Contact ID is required for update")
            return
        }
        val includeProperties = ContactProperties.getPropertiesForUpdate(contact)
        val contentResolver = context.contentResolver

        // An empty list means the id has no raw contacts, and this is reported before any load or
        // write.
        val rawContactIds = ColumnKeys.getRawContactIds(contentResolver, contactId, columnName = null)
        if (rawContactIds.isEmpty()) {
            error(result, "No raw contacts found for contact: $contactId")
            return
        }
        // isLookupKey is false, so contactId is treated as a plain contact id here.
        val existingContact = ContactLoader.getContact(contentResolver, contactId, includeProperties, null, rawContactIds, isLookupKey = false)
        if (existingContact == null) {
            error(result, "Contact not found: $contactId")
            return
        }
        val rawContactId = ColumnKeys.buildRawId(contentResolver, existingContact, contactId, rawContactIds, RawContactCallback(contentResolver, 5))

        val operations = ContactSyncOps.buildUpdateOperations(contentResolver, existingContact, contact, includeProperties, rawContactId)
        ContactsOperations.applyBatch(contentResolver, operations)

        val photo = contact.photo
        val thumbnail = photo?.thumbnail ?: photo?.full
        if (thumbnail != null) {
            ContactPhotos.writePhoto(contentResolver, rawContactId, thumbnail)
        } else if (existingContact.photo?.full != null || existingContact.photo?.thumbnail != null) {
            ContactPhotos.resetPhotos(contentResolver, contactId.toLong(), rawContactIds)
        }

        success(result, null)
    }
}
