/*
 * Reads contacts from the Android contacts provider and assembles them into ContactBuilder objects
 * keyed by contact id. A first query on the Contacts table fills summary columns and, when
 * allowed, a thumbnail photo. Per-mime-type details come from the Data table, split into up to
 * four groups that run on a shared four-thread pool and are folded back in with mergeContacts.
 * Raw-contact identifiers come from the RawContacts table. getContact handles one id or lookup key
 * and builds the result itself, while getContacts applies one search filter, an optional account
 * restriction and a limit before handing the remaining ids to BatchLoader; the working maps are
 * LinkedHashMaps, so cursor order carries through.
 */
package app.contacts

import account.AccountKey
import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract
import builder.ContactBuilder
import fields.NameEntry
import fields.Photo
import java.io.IOException
import java.util.concurrent.Executors
import model.Contact
import model.RawContactEntry
import database.CursorReader

/**
 * Holds no state apart from the executor field; every method takes the ContentResolver as a
 * parameter.
 */
internal object ContactLoader {

    /**
     * Runs one query on the Contacts table for the given ids and returns a builder per row in
     * cursor order. The projection depends on the properties and on whether the thumbnail URI is
     * needed.
     */
    fun queryContacts(
        contentResolver: ContentResolver,
        ids: List<String>,
        properties: Set<String>,
        includePhoto: Boolean
    ): LinkedHashMap<String, ContactBuilder> {
        val result = LinkedHashMap<String, ContactBuilder>()

        val selectionResult = ContactSelection.buildSelection(ids)

        val uri = ContactsContract.Contacts.CONTENT_URI
        val projection = ContactQueryColumns.buildProjection(properties, includePhoto)
        
        contentResolver.query(uri, projection, selectionResult.selection, selectionResult.selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    // A null id becomes an empty string, so getOrCreateContact returns null and
                    // the continue jumps to the moveToNext check, skipping the row.
                    val id = CursorReader.readString(ContactsContract.Contacts._ID, cursor) ?: ""
                    val contact = getOrCreateContact(result, id) ?: continue
                    ContactMapper.bindContact(cursor, properties, contact)
                    // Photos come from the thumbnail URI only when includePhoto is set, which
                    // shouldLoadPhoto allows only for a photo-only request.
                    if (includePhoto) {
                        val thumbUri = CursorReader.readString(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, cursor)
                        loadPhoto(contact, contentResolver, thumbUri)
                    }
                } while (cursor.moveToNext())
            }
        }
        return result
    }

    /**
     * Reads the whole thumbnail stream into memory. A null or empty URI, a null stream, or any
     * exception while opening or reading gives no photo rather than an error. A new photo is
     * passed to merge with any existing photo instead of replacing it.
     */
    private fun loadPhoto(contact: ContactBuilder, contentResolver: ContentResolver, thumbUri: String?) {
        val photo = if (thumbUri != null && thumbUri.isNotEmpty()) {
            try {
                contentResolver.openInputStream(Uri.parse(thumbUri))?.use { it.readBytes() }
            } catch (e: Exception) {
                null
            }?.let { Photo(it) }
        } else {
            null
        }
        
        if (photo != null) {
            contact.photo = contact.photo?.merge(photo) ?: photo
        }
    }

    /**
     * Resolves a lookup key to a contact id when isLookupKey is set, then loads that single
     * contact. Returns null when the lookup fails or the Contacts query has no row for the id.
     */
    fun getContact(contentResolver: ContentResolver, id: String, properties: Set<String>, accountKey: AccountKey?, desiredIds: List<Long>?, isLookupKey: Boolean): Contact? {
        var contactId = id
        
        if (isLookupKey) {
            val lookupUri = ContactsContract.Contacts.lookupContact(contentResolver, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, id)) ?: return null
            // lookupContact returns a contact URI whose last path segment is the numeric contact
            // id, and the rest of the method queries by that id.
            contactId = lookupUri.lastPathSegment ?: return null
        }

        val columnSet = ContactQueryColumns.buildMimeTypes(properties)

        val includePhoto = shouldLoadPhoto(columnSet)

        // The map holds only this contact. The detail and identifier loads below write into the
        // same map, and the method then builds the entry found here.
        val contacts = queryContacts(contentResolver, listOf(contactId), properties, includePhoto)
        val contact = contacts[contactId] ?: return null

        val filterConfig = ContactQueryColumns.buildRawContactColumns(properties)
        // Data rows are skipped when no mime type is requested, and also for a photo-only request,
        // because the photo then already came from the thumbnail URI in queryContacts.
        if (columnSet.isNotEmpty() && !includePhoto) {
            loadContactDetails(contentResolver, contactId, null, desiredIds, accountKey, properties, filterConfig, columnSet, contacts)
        }

        // Names are loaded for every call and replace whatever the builder held.
        contact.names = ColumnKeys.loadNames(contentResolver, contactId)

        // Raw-contact identifiers are fetched only when the caller asked for the literal
        // "identifiers" property.
        if (properties.contains("identifiers")) {
            loadRawContacts(contentResolver, listOf(contactId), contacts)
        }

        return contact.build(properties, contentResolver)
    }

    /**
     * True only when the requested mime types are exactly the photo type. For example, {photo}
     * gives true, {photo, phone} gives false, and an empty set gives false.
     */
    fun shouldLoadPhoto(columnSet: Set<String>): Boolean {
        val hasPhotoOnly = columnSet.size == 1 && columnSet.contains(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
        return hasPhotoOnly
    }

    /**
     * Loads Data-table rows for the requested mime types and merges them into contacts. The mime
     * types are split into at most four near-equal chunks: with 5 types the chunk size is (5+3)/4
     * = 2, giving chunks of 2, 2 and 1; with 10 types it is 3, giving 3, 3, 3 and 1.
     */
    fun loadContactDetails(contentResolver: ContentResolver, contactId: String?, ids: List<String>?, desiredIds: List<Long>?, accountKey: AccountKey?, properties: Set<String>, filters: List<String>, columnSet: Set<String>, contacts: LinkedHashMap<String, ContactBuilder>) {
        // Split the mime types into at most four groups that are queried in parallel
        val columnSets = if (columnSet.isEmpty()) emptyList<Set<String>>() else {
            val columns = columnSet.toList()
            val subSetCount = minOf(4, columns.size)
            val subSetSize = (columns.size + subSetCount - 1) / subSetCount
            columns.chunked(subSetSize).map { subSet -> subSet.toSet() }
        }
        if (columnSets.isEmpty()) return
        // A single chunk is queried on the calling thread without using the pool.
        if (columnSets.size == 1) {
            val details = queryDataRows(contentResolver, contactId, ids, desiredIds, accountKey, properties, filters, columnSets.first())
            mergeContacts(contacts, details)
            return
        }
        // Each chunk becomes a QueryCallable on the shared pool, so at most four of these queries
        // run at once across all callers.
        val futures = columnSets.map { columns ->
            executor.submit(QueryCallable(contentResolver, contactId, ids, desiredIds, accountKey, properties, filters, columns))
        }
        // Results are merged in submission order. Because mergeContacts keeps values already set,
        // a single-valued field found by an earlier chunk wins over a later one. get blocks until
        // each query finishes and rethrows its failure wrapped in an ExecutionException.
        for (future in futures) {
            mergeContacts(contacts, future.get() as Map<String, ContactBuilder>)
        }
    }

    /**
     * Adds a RawContactEntry for each raw contact row to the matching builder. Rows for contact
     * ids not already in the map are ignored, and no builders are created here.
     */
    fun loadRawContacts(contentResolver: ContentResolver, ids: List<String>, contacts: LinkedHashMap<String, ContactBuilder>) {
        if (ids.isEmpty()) return
        val uri = ContactsContract.RawContacts.CONTENT_URI
        val projection = arrayOf(ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts._ID, ContactsContract.RawContacts.SOURCE_ID, ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.ACCOUNT_NAME)
        // Uses one placeholder per id; for example, ids 3 and 9 give "contact_id IN (?,?)" with
        // those two args.
        val selection = "${ContactsContract.RawContacts.CONTACT_ID} IN (" + ids.joinToString(",") { "?" } + ")"
        contentResolver.query(uri, projection, selection, ids.toTypedArray(), null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val contactId = CursorReader.readString(ContactsContract.RawContacts.CONTACT_ID, cursor) ?: continue
                    val contact = contacts[contactId] ?: continue
                    val rawContactId = CursorReader.readLong(ContactsContract.RawContacts._ID, cursor)?.toString()
                    val sourceId = CursorReader.readString(ContactsContract.RawContacts.SOURCE_ID, cursor)
                    val type = CursorReader.readString(ContactsContract.RawContacts.ACCOUNT_TYPE, cursor)
                    val name = CursorReader.readString(ContactsContract.RawContacts.ACCOUNT_NAME, cursor)
                    // An account key is formed only when both type and name are non-empty;
                    // otherwise the entry has a null account.
                    val accountKey = if (type != null && type.isNotEmpty() && name != null && name.isNotEmpty()) AccountKey(type, name) else null
                    // Rows with no raw id, no source id and no account are dropped rather than
                    // stored as empty entries.
                    if (rawContactId != null || sourceId != null || accountKey != null) {
                        contact.identifiers.add(RawContactEntry(rawContactId, sourceId, accountKey))
                    }
                } while (cursor.moveToNext())
            }
        }
    }

    /**
     * Folds additions into base and creates builders for new ids. Single values keep the base
     * value and fall back to the addition. List fields are appended, so an item present on both
     * sides appears twice.
     */
    fun mergeContacts(base: LinkedHashMap<String, ContactBuilder>, additions: Map<String, ContactBuilder>) {
        for ((id, additional) in additions) {
            val contact = getOrCreateContact(base, id) ?: continue
            contact.displayName = contact.displayName ?: additional.displayName
            
            contact.photo = when {
                // Two photos are combined through merge rather than one replacing the other.
                contact.photo != null && additional.photo != null -> contact.photo!!.merge(additional.photo!!)
                contact.photo != null -> contact.photo
                else -> additional.photo
            }
            
            contact.name = when {
                contact.name != null && additional.name != null -> {
                    val name = contact.name!!
                    val other = additional.name!!
                    // Each name part keeps the base value unless that value is null.
                    NameEntry(
                        name.namePrefix ?: other.namePrefix,
                        name.givenName ?: other.givenName,
                        name.middleName ?: other.middleName,
                        name.familyName ?: other.familyName,
                        name.nameSuffix ?: other.nameSuffix,
                        name.nickname ?: other.nickname,
                        name.phoneticGivenName ?: other.phoneticGivenName,
                        name.phoneticMiddleName ?: other.phoneticMiddleName,
                        name.phoneticFamilyName ?: other.phoneticFamilyName,
                    )
                }
                contact.name != null -> contact.name
                else -> additional.name
            }
            
            contact.phones.addAll(additional.phones)
            contact.emails.addAll(additional.emails)
            contact.addresses.addAll(additional.addresses)
            contact.events.addAll(additional.events)
            contact.relations.addAll(additional.relations)
            contact.websites.addAll(additional.websites)
            contact.socialMedia.addAll(additional.socialMedia)
            contact.organizations.addAll(additional.organizations)
            contact.notes.addAll(additional.notes)
            contact.starred = contact.starred ?: additional.starred
            contact.customRingtone = contact.customRingtone ?: additional.customRingtone
            contact.sendToVoicemail = contact.sendToVoicemail ?: additional.sendToVoicemail
            contact.lastUpdatedTimestamp = contact.lastUpdatedTimestamp ?: additional.lastUpdatedTimestamp
            
            // names is taken from the addition only when the base list is empty; the two lists are
            // never combined.
            if (contact.names.isEmpty()) {
                contact.names = additional.names
            }
        }
    }

    /**
     * Builds one Data-table query from contact ids, visibility, mime types and raw-contact ids,
     * and returns a builder for each contact seen. Example: contactId 7 with two mime types gives
     * "contact_id = ? AND in_visible_group = 1 AND mimetype IN (?,?)" with args 7 and the two
     * types.
     */
    @Throws(IOException::class)
    fun queryDataRows(contentResolver: ContentResolver, contactId: String?, ids: List<String>?, desiredIds: List<Long>?, accountKey: AccountKey?, properties: Set<String>, filters: List<String>, columnSet: Set<String>?): LinkedHashMap<String, ContactBuilder> {
        val result = LinkedHashMap<String, ContactBuilder>()
        
        val conditions = ArrayList<String>()
        val args = ArrayList<String>()
        // contactId takes precedence over ids. With neither, rows are not restricted by contact.
        if (contactId != null) {
            conditions.add("contact_id = ?")
            args.add(contactId)
        } else if (!ids.isNullOrEmpty()) {
            conditions.add("contact_id IN (" + ids.joinToString(",") { "?" } + ")")
            args.addAll(ids)
        }
        conditions.add("in_visible_group = 1")
        if (!columnSet.isNullOrEmpty()) {
            conditions.add("mimetype IN (" + columnSet.joinToString(",") { "?" } + ")")
            args.addAll(columnSet)
        }

        // Explicit desiredIds take priority. Otherwise an account key narrows rows to that
        // account's raw contacts, found in batches for an id list or through ColumnKeys for a
        // single contact. With an account key but no ids at all, no raw-contact condition is
        // added.
        val rawContactIds: List<Long>? = when {
            desiredIds != null -> desiredIds
            accountKey != null -> when {
                !ids.isNullOrEmpty() -> {
                    val accountRawContactIds = ArrayList<Long>()
                    ContactsOperations.forEachBatch(ids) { batchIds ->
                        contentResolver.query(
                            ContactsContract.RawContacts.CONTENT_URI,
                            arrayOf("_id"),
                            "contact_id IN (" + batchIds.joinToString(",") { "?" } + ") AND account_type = ? AND account_name = ?",
                            (batchIds + accountKey.type + accountKey.name).toTypedArray(),
                            null
                        )?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                do {
                                    CursorReader.readLong("_id", cursor)?.let { accountRawContactIds.add(it) }
                                } while (cursor.moveToNext())
                            }
                        }
                    }
                    accountRawContactIds
                }
                contactId == null -> null
                else -> ColumnKeys.findRawContactIds(contentResolver, contactId, accountKey)
            }
            else -> null
        }
        if (rawContactIds != null) {
            conditions.add("raw_contact_id IN (" + rawContactIds.joinToString(",") { "?" } + ")")
            args.addAll(rawContactIds.map { it.toString() })
        }
        val selection = conditions.joinToString(" AND ")
        // in_visible_group takes no argument, so args can be empty; in that case null is passed
        // instead of an empty array.
        val selectionArgs = if (args.isNotEmpty()) args.toTypedArray() else null
        
        val uri = ContactsContract.Data.CONTENT_URI
        // filters is used directly as the column projection.
        val projection = filters.toTypedArray()
        
        contentResolver.query(uri, projection, selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val contactIdValue = CursorReader.readString(ContactsContract.Data.CONTACT_ID, cursor) ?: ""
                    val contact = getOrCreateContact(result, contactIdValue) ?: continue
                    ContactMapper.bindDataRow(cursor, properties, contact)
                } while (cursor.moveToNext())
            }
        }
        
        return result
    }
    
    /**
     * Initialised when the object is first accessed, so it exists before any method runs despite
     * its position. Its four threads are shared by every loadContactDetails call.
     */
    private val executor = Executors.newFixedThreadPool(4)

    /**
     * Returns contacts sorted by primary display name. Results are narrowed by at most one filter,
     * then by an optional account, then by an optional limit, in that order.
     */
    fun getContacts(contentResolver: ContentResolver, properties: Set<String>, filters: Map<String, Any?>?, accountKey: AccountKey?, limit: Int?): List<Contact> {
        val filterResult = if (filters == null) {
            ContactFilter(null)
        } else {
            // Only the first present key among id, name, phone, email and group is applied. If no
            // recognised key is present the list stays null, which is the same as passing no
            // filters.
            val filteredIds: List<String>? = when {
                // A value that is not a List yields null through the safe cast, which again acts
                // like no filter.
                filters["id"] != null -> filters["id"] as? List<String>
                filters["name"] != null -> {
                    // The name, phone, email and group values must be Strings; anything else
                    // throws a ClassCastException.
                    val name = filters["name"] as String
                    val filterUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(name))
                    ColumnQuery.queryColumn(contentResolver, filterUri, "_id", arrayOf("_id"), "in_visible_group = 1", null)
                }
                // Matches the number and normalized-number columns as substrings; for example,
                // phone 555 becomes the pattern %555%.
                filters["phone"] != null -> {
                    val phone = filters["phone"] as String
                    ColumnQuery.queryColumn(
                        contentResolver,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        "contact_id",
                        arrayOf("contact_id"),
                        "data1 LIKE ? OR data4 LIKE ?",
                        arrayOf("%" + phone + "%", "%" + phone + "%")
                    )
                }
                filters["email"] != null -> {
                    val email = filters["email"] as String
                    ColumnQuery.queryColumn(
                        contentResolver,
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        "contact_id",
                        arrayOf("contact_id"),
                        "data1 LIKE ?",
                        arrayOf("%" + email + "%")
                    )
                }
                // Only one group id is accepted. It is matched against the group-membership row id
                // stored in data1.
                filters["group"] != null -> {
                    val groupIds = listOf(filters["group"] as String)
                    val placeholders = groupIds.joinToString(",") { "?" }
                    val conditions = ArrayList<String>()
                    val args = ArrayList<String>()
                    conditions.add("data1 IN (" + placeholders + ")")
                    args.addAll(groupIds)
                    val selection = conditions.joinToString(" AND ") + " AND mimetype = ?"
                    val selectionArgs = (args + "vnd.android.cursor.item/group_membership").toTypedArray()
                    ColumnQuery.queryColumn(contentResolver, ContactsContract.Data.CONTENT_URI, "contact_id", arrayOf("contact_id"), selection, selectionArgs)
                }
                else -> null
            }
            ContactFilter(filteredIds)
        }
        // An empty list means a filter matched nothing, so no further queries run.
        if (filterResult.ids?.isEmpty() == true) return emptyList()
        val selectionResult = ContactSelection.buildSelection(filterResult.ids)
        
        val columnSet = ContactQueryColumns.buildMimeTypes(properties)
        
        val includePhoto = shouldLoadPhoto(columnSet)
        val filterConfig = ContactQueryColumns.buildRawContactColumns(properties)
        
        val matchingIds = ArrayList<String>()
        val contacts = LinkedHashMap<String, ContactBuilder>()
        
        val uri = ContactsContract.Contacts.CONTENT_URI
        val projection = ContactQueryColumns.buildProjection(properties, includePhoto)
        
        contentResolver.query(uri, projection, selectionResult.selection, selectionResult.selectionArgs, "${ContactsContract.Contacts.DISPLAY_NAME_PRIMARY} COLLATE UNICODE ASC")?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val id = CursorReader.readString(ContactsContract.Contacts._ID, cursor) ?: ""
                    val contact = getOrCreateContact(contacts, id) ?: continue
                    ContactMapper.bindContact(cursor, properties, contact)
                    if (includePhoto) {
                        val thumbUri = CursorReader.readString(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, cursor)
                        loadPhoto(contact, contentResolver, thumbUri)
                    }
                    // matchingIds records ids in display-name order, and later filtering keeps
                    // this order.
                    matchingIds.add(contact.id)
                } while (cursor.moveToNext())
            }
        }
        
        var finalIds: List<String> = matchingIds
        
        // An account restricts the results to contacts that have at least one raw contact in that
        // account.
        if (accountKey != null) {
            val accountIds = if (matchingIds.isEmpty()) {
                contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, arrayOf(ContactsContract.RawContacts.CONTACT_ID), "${ContactsContract.RawContacts.ACCOUNT_TYPE} = ? AND ${ContactsContract.RawContacts.ACCOUNT_NAME} = ?", arrayOf(accountKey.type, accountKey.name), null)?.use { c ->
                    val list = ArrayList<String?>()
                    if (c.moveToFirst()) {
                        do {
                            list.add(CursorReader.readString(ContactsContract.RawContacts.CONTACT_ID, c))
                        } while (c.moveToNext())
                    }
                    list.filterNotNull().toSet().toList()
                } ?: emptyList()
            } else {
                // Checks the matched ids in batches and collects, without duplicates, those that
                // have a raw contact in the account.
                val queryAccountIds = LinkedHashSet<String>()
                
                ContactsOperations.forEachBatch(finalIds) { batchIds ->
                    contentResolver.query(
                        ContactsContract.RawContacts.CONTENT_URI,
                        arrayOf("contact_id"),
                        "contact_id IN (" + batchIds.joinToString(",") { "?" } + ") AND account_type = ? AND account_name = ?",
                        (batchIds + accountKey.type + accountKey.name).toTypedArray(),
                        null
                    )?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            do {
                                CursorReader.readString("contact_id", cursor)?.let { queryAccountIds.add(it) }
                            } while (cursor.moveToNext())
                        }
                    }
                }
                
                queryAccountIds.toList()
            }
            
            val accountIdSet = accountIds.toSet()
            finalIds = finalIds.filter { it in accountIdSet }
        }
        
        // The limit is applied after account filtering, so it counts only contacts that passed
        // that filter.
        if (limit != null) {
            finalIds = finalIds.take(limit)
        }
        
        if (finalIds.isEmpty()) return emptyList()
        
        val result = ArrayList<Contact>()
        // BatchLoader gets the remaining ids, the builders from the main query and the result
        // list, and that list is returned afterwards.
        ContactsOperations.batch(finalIds, BatchLoader(columnSet, includePhoto, contentResolver, accountKey, properties, filterConfig, contacts, result))
        
        return result
    }

    /**
     * Returns the existing builder or inserts a new one. An empty id returns null, so callers skip
     * the row instead of keying a contact by an empty string.
     */
    fun getOrCreateContact(contacts: MutableMap<String, ContactBuilder>, id: String): ContactBuilder? {
        val contactId = id.ifEmpty { null } ?: return null
        return contacts.getOrPut(contactId) { ContactBuilder(contactId) }
    }
}
