/*
 * Each class is a function called once per batch of contact id strings. It fills in the shared
 * contactsById builders and then turns them into results. The steps run in a fixed order: detail
 * rows are loaded when requested, then group memberships are attached, then raw contacts are
 * loaded when "identifiers" is requested, and only then is each builder built. Building last means
 * every builder already carries what the earlier steps added. BatchLoader appends the built
 * contacts to a list, while BatchMapLoader stores them by id.
 */
package app.contacts

import android.content.ContentResolver
import account.AccountKey
import builder.ContactBuilder
import model.Contact

/** Loads one batch of contact ids and appends the built contacts to [results]. */
class BatchLoader(
    private val columnSet: Set<String>,
    private val photoOnly: Boolean,
    private val resolver: ContentResolver,
    private val accountKey: AccountKey?,
    private val properties: Set<String>,
    private val filters: List<String>,
    private val contactsById: LinkedHashMap<String, ContactBuilder>,
    private val results: ArrayList<Contact>,
) : (List<String>) -> Unit {
    /**
     * Any batch id with no builder in contactsById is passed over by every later step and produces
     * no contact.
     */
    override fun invoke(batchIds: List<String>) {
        // Details are loaded here only when MIME types are requested and the request is not
        // photo-only. Otherwise contactsById must already hold the batch.
        if (columnSet.isNotEmpty() && !photoOnly) {
            ContactLoader.loadContactDetails(
                contentResolver = resolver,
                contactId = null,
                ids = batchIds,
                desiredIds = null,
                accountKey = accountKey,
                properties = properties,
                filters = filters,
                columnSet = columnSet,
                contacts = contactsById,
            )
        }

        // Groups are fetched once for the whole batch. An id with no memberships gets an empty
        // list, which replaces any groups set earlier.
        val groupMemberships = GroupLoader.queryGroups(resolver, batchIds)
        batchIds.forEach { id ->
            contactsById[id]?.let { raw ->
                raw.groups = groupMemberships[id] ?: emptyList()
            }
        }

        // Raw contacts are loaded after the groups are set and before building, so build sees
        // them.
        if ("identifiers" in properties) {
            ContactLoader.loadRawContacts(resolver, batchIds, contactsById)
        }

        // Results are appended in batchIds order. Ids without a builder are dropped, so the list
        // can be shorter than the batch.
        results.addAll(batchIds.mapNotNull { id -> contactsById[id]?.build(properties, resolver) })
    }
}

/** Loads one batch of contact ids and stores the built contacts in [results] by id. */
class BatchMapLoader(
    private val columnSet: Set<String>,
    private val photoOnly: Boolean,
    private val resolver: ContentResolver,
    private val properties: Set<String>,
    private val filters: List<String>,
    private val contactsById: LinkedHashMap<String, ContactBuilder>,
    private val extraIds: Map<String, List<Long>>,
    private val results: LinkedHashMap<String, Contact>,
) : (List<String>) -> Unit {
    override fun invoke(batchIds: List<String>) {
        // The extra Long ids of every batch id are gathered into one list, in batch order, and
        // passed as desiredIds. Ids missing from extraIds add nothing.
        val contactIds = ArrayList<Long>()
        batchIds.forEach { id -> contactIds.addAll(extraIds[id] ?: emptyList()) }

        if (columnSet.isNotEmpty() && !photoOnly) {
            ContactLoader.loadContactDetails(
                contentResolver = resolver,
                contactId = null,
                ids = batchIds,
                desiredIds = contactIds,
                accountKey = null,
                properties = properties,
                filters = filters,
                columnSet = columnSet,
                contacts = contactsById,
            )
        }

        val groupMemberships = GroupLoader.queryGroups(resolver, batchIds)
        batchIds.forEach { id ->
            contactsById[id]?.let { raw ->
                raw.groups = groupMemberships[id] ?: emptyList()
            }
        }

        if ("identifiers" in properties) {
            ContactLoader.loadRawContacts(resolver, batchIds, contactsById)
        }

        // The results map is keyed by id, so building the same id again replaces its earlier
        // contact.
        batchIds.forEach { id ->
            contactsById[id]?.let { raw ->
                results[id] = raw.build(properties, resolver)
            }
        }
    }
}
