/*
 * Updates many existing contacts using a few batched provider calls. Raw contact ids and existing
 * contacts are each loaded for all ids at once. Any id missing from either load stops the call
 * before anything is written. Operations are gathered per contact and flushed in groups. Photo
 * writes and resets run only after every group succeeds, and a shared failed flag stops further
 * work once an error reply is sent.
 */
package contacts3

import android.content.ContentProviderOperation
import android.content.Context
import app.contacts.ContactLoader
import app.contacts.ContactProperties
import app.contacts.ContactPhotos
import app.contacts.ContactSyncOps
import app.contacts.ColumnKeys
import app.contacts.ContactsOperations
import model.Contact
import app.contacts.MethodHandlerBase
import app.contacts.BatchMapLoader
import app.contacts.ContactIdLoader
import app.contacts.ContactQueryColumns
import app.contacts2.RawContactCallback
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

class UpdateContactsHandler(context: Context, executorService: ExecutorService) :
    MethodHandlerBase(context, executorService) {

    companion object {
        /**
         * Cap on operations per applyBatch call; a group is flushed before adding more would pass
         * it.
         */
        private const val BATCH_SIZE = 200
    }

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val contactMaps = call.argument<List<Map<String, Any?>>>("contacts")!!
        val resolver = context.contentResolver

        val contacts = contactMaps.map { Contact.fromMap(it) }
        // Contacts without an id are left out of the checks and loads; the loop reports an error
        // when it reaches one.
        val contactIds = contacts.mapNotNull { it.id }
        if (contactIds.isEmpty()) { success(result, null); return }

        // Validate all contacts have same properties
        val firstProps = ContactProperties.getPropertiesForUpdate(contacts[0])
        // firstProps alone drives the shared load and every contact's update operations, so a
        // contact whose set differs makes the whole call throw rather than send an error reply.
        val inconsistentProps = contacts.filter { ContactProperties.getPropertiesForUpdate(it) != firstProps }
        if (inconsistentProps.isNotEmpty()) {
            throw IllegalStateException("All contacts must have the same set of properties in metadata. All contacts must be fetched with the same properties parameter.")
        }

        // Batch-load raw contact IDs
        val rawContactMap: Map<String, MutableList<Long>> = if (contactIds.isEmpty()) {
            emptyMap()
        } else {
            val rawIdsByContact = LinkedHashMap<String, MutableList<Long>>()
            // Each id is seeded with an empty list, so ids the loader finds no rows for still
            // appear and are caught by missingRaw.
            for (cid in contactIds) rawIdsByContact[cid] = mutableListOf()
            val batchLoader = ContactIdLoader(resolver, rawIdsByContact as LinkedHashMap<String, Any>, 1)
            ContactsOperations.batch(contactIds, batchLoader)
            rawIdsByContact
        }

        // Both an absent key (null != false) and an empty list (true != false) match; only a
        // non-empty list gives false.
        val missingRaw = contactIds.filter { (rawContactMap[it]?.isEmpty()) != false }
        if (missingRaw.isNotEmpty()) {
            error(result, "No raw contacts found for contact(s): ${missingRaw.joinToString(", ")}")
            return
        }

        // Batch-load existing contacts
        val existingContactMap: Map<String, Contact> = if (contactIds.isEmpty()) {
            emptyMap()
        } else {
            val loadedContacts = LinkedHashMap<String, Contact>()
            val projection = ContactQueryColumns.buildMimeTypes(firstProps)
            val needsData = ContactLoader.shouldLoadPhoto(projection)
            val selection = ContactQueryColumns.buildRawContactColumns(firstProps)
            val baseContacts = ContactLoader.queryContacts(resolver, contactIds, firstProps, needsData)
            // With no base rows the map stays empty, and every id is then reported as not found.
            if (baseContacts.isEmpty()) {
                emptyMap()
            } else {
                val contactLoader = BatchMapLoader(projection, needsData, resolver, firstProps,
                    selection, baseContacts, rawContactMap, loadedContacts)
                ContactsOperations.batch(contactIds, contactLoader)
                loadedContacts
            }
        }

        val missingContacts = contactIds.filter { !existingContactMap.containsKey(it) }
        if (missingContacts.isNotEmpty()) {
            error(result, "Contact(s) not found: ${missingContacts.joinToString(", ")}")
            return
        }

        // Build and flush batches
        var allOps = mutableListOf<ContentProviderOperation>()
        val photoFixups = mutableListOf<Pair<Long, ByteArray>>()
        val resetFixups = mutableListOf<Pair<Long, List<Long>>>()
        var failed = false

        // After an exception this sends the error and sets failed, so later flushes and the loop
        // send no second reply; the pending list is replaced either way.
        fun flushBatch() {
            if (allOps.isNotEmpty() && !failed) {
                try {
                    ContactsOperations.applyBatch(resolver, allOps)
                } catch (e: Exception) {
                    error(result, "Failed to apply batch: ${e.message}")
                    failed = true
                }
                allOps = mutableListOf()
            }
        }

        val defaultAccount = ColumnKeys.defaultAccount(resolver)
        for (contact in contacts) {
            if (failed) return
            val contactId = contact.id
            if (contactId == null) {
                error(result, "Contact ID is required for update")
                failed = true
                return
            }

            // Both lookups are non-null because any id lacking raw contacts or a stored contact
            // returned early above.
            val rawContactIds = rawContactMap[contactId]!!
            val existingContact = existingContactMap[contactId]!!

            val rawContactId = ColumnKeys.buildRawId(
                resolver, existingContact, contactId, rawContactIds,
                RawContactCallback(defaultAccount, 4))

            val ops = ContactSyncOps.buildUpdateOperations(resolver,
                existingContact, contact, firstProps, rawContactId)

            if (allOps.isNotEmpty()) {
                // With 150 operations pending and 60 new ones, 210 exceeds 200, so the 150 are
                // applied and the 60 start the next group; one contact with over 200 operations
                // forms a group alone.
                if (allOps.size + ops.size > BATCH_SIZE) {
                    flushBatch()
                    if (failed) return
                }
            }
            allOps.addAll(ops)

            val photo = contact.photo
            val thumbnail = photo?.thumbnail ?: photo?.full
            if (thumbnail != null) {
                // Deferred, so a failed batch leaves every photo untouched.
                photoFixups.add(rawContactId to thumbnail)
            } else if (existingContact.photo?.full != null || existingContact.photo?.thumbnail != null) {
                resetFixups.add(contactId.toLong() to rawContactIds)
            }
        }
        flushBatch()
        if (failed) return

        // Apply photo fix-ups
        for ((rawId, bytes) in photoFixups) {
            ContactPhotos.writePhoto(resolver, rawId, bytes)
        }
        for ((contactId, rawIds) in resetFixups) {
            ContactPhotos.resetPhotos(resolver, contactId, rawIds)
        }

        success(result, null)
    }
}
