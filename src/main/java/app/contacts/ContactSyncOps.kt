/*
 * Builds batches of contacts-provider operations for one contact, so that all of its rows can be
 * inserted or changed in a single apply. buildInsertOperations emits a raw-contact row and then
 * one data row per field, and keeps a running offset of each operation's position in the caller's
 * batch. buildUpdateOperations diffs only the field groups listed in changedFields, each in a
 * fixed order, and appends a contact-level preferences update last. buildContactUpdate writes the
 * preferences without comparing them to old values, and the two put helpers fill ContentValues for
 * individual rows.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.provider.ContactsContract
import account.AccountKey
import fields.NameEntry
import model.Contact

object ContactSyncOps {
    /**
     * Returns the operations in order: the raw-contact insert first, then name, phones, emails,
     * addresses, organizations, websites, social media, events, relations and notes.
     * rawContactIndex goes to every row's toInsertOperation. offset starts at startIndex and is
     * advanced once per operation, so it always holds the batch position of the next operation.
     * For example, with startIndex 5 the raw contact takes position 5, the name is checked at 6,
     * and with a secondary name row the first phone is checked at 8.
     */
    fun buildInsertOperations(
        contact: Contact,
        account: AccountKey?,
        rawContactIndex: Int,
        startIndex: Int,
        needsBackReference: DispatchFunction?
    ): ArrayList<ContentProviderOperation?> {
        val ops = ArrayList<ContentProviderOperation?>()
        val offset = intArrayOf(startIndex) // use 1-element array to simulate IntRef

        // Asks needsBackReference about the current batch position and casts its result to
        // Boolean; with no function it is false.
        fun isBackRefNeeded(): Boolean = needsBackReference != null && needsBackReference(offset[0]) as Boolean

        // Each appended operation, null ones included, moves the offset by one, so later positions
        // stay aligned with the list.
        fun addOp(op: ContentProviderOperation?) {
            ops.add(op)
            offset[0]++
        }

        // A null account leaves both account columns null.
        val rawContactOp = ContentProviderOperation
            .newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue("account_type", account?.type)
            .withValue("account_name", account?.name)
            .build()
        addOp(rawContactOp)

        val name = contact.name
        if (name != null) {
            // Both name rows share the decision made at the position of the first name row.
            val backRef = isBackRefNeeded()
            val nameOps = mutableListOf<ContentProviderOperation?>()
            nameOps.add(name.toInsertOperation(null, rawContactIndex, backRef))
            // The secondary row is only written when the entry has a value for it
            if (NameEntry.secondaryValue(name.secondary) != null) {
                nameOps.add(name.toSecondaryInsertOperation(null, rawContactIndex, backRef))
            }
            // Adding the rows as a group and then advancing the offset by its size keeps the same
            // position count as calling addOp for each row.
            ops.addAll(nameOps)
            offset[0] += nameOps.size
        }

        contact.phones.forEach { phone ->
            val backRef = isBackRefNeeded()
            val op = phone.toInsertOperation(rawContactIndex = rawContactIndex, backRef = backRef)
            addOp(op)
        }

        contact.emails.forEach { email ->
            val backRef = isBackRefNeeded()
            val op = email.toInsertOperation(rawContactIndex = rawContactIndex, backRef = backRef)
            addOp(op)
        }

        contact.addresses.forEach { address ->
            val backRef = isBackRefNeeded()
            val op = address.toInsertOperation(rawContactIndex = rawContactIndex, backRef = backRef)
            addOp(op)
        }

        contact.organizations.forEach { org ->
            val backRef = isBackRefNeeded()
            val op = org.toInsertOperation(rawContactIndex = rawContactIndex, backRef = backRef)
            addOp(op)
        }

        contact.websites.forEach { website ->
            val backRef = isBackRefNeeded()
            val op = website.toInsertOperation(rawContactIndex = rawContactIndex, backRef = backRef)
            addOp(op)
        }

        contact.socialMedia.forEach { social ->
            val backRef = isBackRefNeeded()
            val op = social.toInsertOperation(rawContactIndex = rawContactIndex, backRef = backRef)
            addOp(op)
        }

        contact.events.forEach { event ->
            val backRef = isBackRefNeeded()
            val op = event.toInsertOperation(rawContactIndex = rawContactIndex, backRef = backRef)
            addOp(op)
        }

        contact.relations.forEach { relation ->
            val backRef = isBackRefNeeded()
            val op = relation.toInsertOperation(rawContactIndex = rawContactIndex, backRef = backRef)
            addOp(op)
        }

        // Only notes the selector accepts are inserted; rejected notes take no position in the
        // batch.
        val notes = contact.notes.asSequence().filter { SelectorFunction(4)(it) as Boolean }
        notes.forEach { note ->
            val backRef = isBackRefNeeded()
            val op = note.toInsertOperation(rawContactIndex = rawContactIndex, backRef = backRef)
            addOp(op)
        }

        return ops
    }

    /**
     * existingContact holds the stored contact and changedContact the edited one. Only the groups
     * named in changedFields are diffed, and they are appended in this fixed order.
     */
    fun buildUpdateOperations(
        resolver: ContentResolver,
        existingContact: Contact,
        changedContact: Contact,
        changedFields: Set<String>,
        rawContactId: Long
    ): ArrayList<ContentProviderOperation> {
        // A group whose name is missing from changedFields adds nothing, whatever its values are.
        val ops: ArrayList<ContentProviderOperation> = ArrayList()

        /* ---------- NAME (single row) ---------- */

        val nameUpdater = NameUpdateAction(changedContact, ops, rawContactId)

        if ("name" in changedFields) {
            // Only runs when "name" is listed, even if changedContact's name differs.
            nameUpdater.invoke()
        }

        /* ---------- Multi-value rows (Phone, Email, etc.) ---------- */

        if ("phone" in changedFields) {
            // Each call appends its group's operations to ops in place, so the order of these
            // blocks decides the batch order.
            ContactDiffer.diffInto(
                ops,
                existingContact.phones,
                changedContact.phones,
                rawContactId,
                SelectorFunction(19),
                ContextFolder(8),
                PhoneUpdateMapper,
                PhoneDeleteMapper
            )
        }

        if ("email" in changedFields) {
            ContactDiffer.diffInto(
                ops,
                existingContact.emails,
                changedContact.emails,
                rawContactId,
                SelectorFunction(14),
                ContextFolder(2),
                EmailUpdateMapper,
                EmailDeleteMapper
            )
        }

        if ("address" in changedFields) {
            ContactDiffer.diffInto(
                ops,
                existingContact.addresses,
                changedContact.addresses,
                rawContactId,
                SelectorFunction(12),
                ContextFolder(0),
                AddressUpdateMapper,
                AddressDeleteMapper
            )
        }

        if ("organization" in changedFields) {
            ContactDiffer.diffInto(
                ops,
                existingContact.organizations,
                changedContact.organizations,
                rawContactId,
                SelectorFunction(13),
                ContextFolder(1),
                OrganizationUpdateMapper,
                OrganizationDeleteMapper
            )
        }

        if ("website" in changedFields) {
            ContactDiffer.diffInto(
                ops,
                existingContact.websites,
                changedContact.websites,
                rawContactId,
                SelectorFunction(18),
                ContextFolder(7),
                WebsiteUpdateMapper,
                WebsiteDeleteMapper
            )
        }

        if ("socialMedia" in changedFields) {
            ContactDiffer.diffInto(
                ops,
                existingContact.socialMedia,
                changedContact.socialMedia,
                rawContactId,
                SelectorFunction(15),
                ContextFolder(3),
                SocialMediaUpdateMapper,
                SocialMediaDeleteMapper
            )
        }

        if ("event" in changedFields) {
            ContactDiffer.diffInto(
                ops,
                existingContact.events,
                changedContact.events,
                rawContactId,
                SelectorFunction(16),
                ContextFolder(5),
                EventUpdateMapper,
                EventDeleteMapper
            )
        }

        if ("relation" in changedFields) {
            ContactDiffer.diffInto(
                ops,
                existingContact.relations,
                changedContact.relations,
                rawContactId,
                SelectorFunction(11),
                ContextFolder(4),
                RelationUpdateMapper,
                RelationDeleteMapper
            )
        }

        if ("note" in changedFields) {
            ContactDiffer.diffInto(
                ops,
                existingContact.notes,
                changedContact.notes,
                rawContactId,
                SelectorFunction(17),
                ContextFolder(6),
                NoteUpdateMapper,
                NoteDeleteMapper
            )
        }

        /* ---------- Contact-level prefs ---------- */

        val contactUri =
            ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI,
                existingContact.id!!.toLong()
            )

        // One update builder gathers all contact-level preferences. existingContact.id must be
        // non-null, because the !! above throws otherwise.
        val contactUpdate = ContentProviderOperation.newUpdate(contactUri)
        var hasContactUpdate = false

        val newPrefs = changedContact.options
        val oldPrefs = existingContact.options

        val newFavorite = newPrefs?.favorite
        val oldFavorite = oldPrefs?.favorite
        // A preference is written only when it is listed, differs from the stored value and is
        // non-null. Changing it to null writes nothing. For example, an old favorite of true with
        // a new value of false writes starred = 0.
        if ("favorite" in changedFields && newFavorite != oldFavorite) {
            if (newFavorite != null) {
                contactUpdate.withValue("starred", if (newFavorite) 1 else 0)
                hasContactUpdate = true
            }
        }

        val newRingtone = newPrefs?.ringtone
        val oldRingtone = oldPrefs?.ringtone
        if ("ringtone" in changedFields && newRingtone != oldRingtone) {
            if (newRingtone != null) {
                contactUpdate.withValue("custom_ringtone", newRingtone)
                hasContactUpdate = true
            }
        }

        val newSendToVoicemail = newPrefs?.sendToVoicemail
        val oldSendToVoicemail = oldPrefs?.sendToVoicemail
        if ("sendToVoicemail" in changedFields && newSendToVoicemail != oldSendToVoicemail) {
            if (newSendToVoicemail != null) {
                contactUpdate.withValue("send_to_voicemail", if (newSendToVoicemail) 1 else 0)
                hasContactUpdate = true
            }
        }

        // The update is appended only when some value was set, so the batch never carries an empty
        // update and it always comes after every data-row operation.
        if (hasContactUpdate) {
            ops.add(contactUpdate.build())
        }

        return ops
    }

    /**
     * Stores the trimmed text and skips null or blank input. For example, "  Ann " is stored as
     * "Ann", while "   " leaves the key unset.
     */
    fun putTrimmedValue(values: ContentValues, key: String, value: String?) {
        value?.let {
            val cleaned = it.trim()
            if (cleaned.isNotEmpty()) {
                values.put(key, cleaned)
            }
        }
    }

    /**
     * DATA2 always receives the type. DATA3 receives the label only when the label is non-empty
     * and either exclude is null or the type equals exclude. For example, with exclude 0 and the
     * label "Gym", type 0 stores the label and type 2 does not.
     */
    fun putTypedLabel(values: ContentValues, value: Int, label: String, exclude: Int?) {
        values.put(ContactsContract.Data.DATA2, value)
        if (label.isNotEmpty()) {
            val shouldPut = exclude == null || value == exclude
            if (shouldPut) values.put(ContactsContract.Data.DATA3, label)
        }
    }

    /**
     * Unlike the preferences step of buildUpdateOperations, this sets every non-null preference of
     * changedContact without checking changedFields or old values.
     */
    fun buildContactUpdate(
        contactId: Long,
        changedContact: Contact
    ): ContentProviderOperation? {

        val contactUri =
            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)

        val update = ContentProviderOperation.newUpdate(contactUri)
        var hasField = false

        val options = changedContact.options

        options?.let {
            it.favorite?.let {
                update.withValue(ContactsContract.Contacts.STARRED, if (it) 1 else 0)
                hasField = true
            }
            it.ringtone?.let {
                update.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, it)
                hasField = true
            }
            it.sendToVoicemail?.let {
                update.withValue(ContactsContract.Contacts.SEND_TO_VOICEMAIL, if (it) 1 else 0)
                hasField = true
            }
        }

        // Returns null when options is null or all three preferences are null, so callers only get
        // an operation that sets at least one column.
        return if (hasField) update.build() else null
    }
}
