/*
 * Accumulates one contact's fields while its provider rows are read; build then snapshots them
 * into a Contact. Scalar fields start null and list fields start empty, so anything never read
 * stays absent. properties decides whether a name is included and is recorded in the contact's
 * metadata.
 */
package builder

import android.content.ContentResolver
import app.contacts.model.Address
import app.contacts.model.Note
import app.contacts.model.Email
import app.contacts.model.Event
import fields.NameEntry
import fields.Photo
import model.SocialMedia
import model.Contact
import model.ContactMetadata
import model.ContactOptions
import model.GroupInfo
import model.Phone
import model.Organization
import model.Website
import model.RawContactEntry
import model.Relation

/** Collects one contact's rows while it is loaded; [build] makes the Contact. */
class ContactBuilder(val id: String) {
    var displayName: String? = null
    var starred: Boolean? = null
    var customRingtone: String? = null
    var sendToVoicemail: Boolean? = null
    var lastUpdatedTimestamp: Long? = null
    var lookupKey: String? = null
    /**
     * name takes precedence over names; the first of names is used only when name was never set.
     */
    var name: NameEntry? = null
    var names: List<NameEntry> = emptyList()
    var photo: Photo? = null
    val phones = ArrayList<Phone>()
    val emails = ArrayList<Email>()
    val addresses = ArrayList<Address>()
    val organizations = ArrayList<Organization>()
    val websites = ArrayList<Website>()
    val socialMedia = ArrayList<SocialMedia>()
    val events = ArrayList<Event>()
    val relations = ArrayList<Relation>()
    val notes = ArrayList<Note>()
    var groups: List<GroupInfo> = emptyList()
    val identifiers = ArrayList<RawContactEntry>()

    @Suppress("UNUSED_PARAMETER")
    fun build(properties: Set<String>, resolver: ContentResolver): Contact {
        // options is null only when none of the three option fields was set. Any one set gives a
        // ContactOptions with the others left null.
        val options = if (starred == null && customRingtone == null && sendToVoicemail == null) {
            null
        } else {
            ContactOptions(starred, customRingtone, sendToVoicemail)
        }
        // The lists are copied with toList, so adding to the builder after build leaves the
        // returned Contact unchanged. The name is dropped entirely unless properties contains
        // "name".
        return Contact(
            id = id,
            displayName = displayName,
            phones = phones.toList(),
            emails = emails.toList(),
            addresses = addresses.toList(),
            organizations = organizations.toList(),
            websites = websites.toList(),
            socialMedia = socialMedia.toList(),
            events = events.toList(),
            relations = relations.toList(),
            notes = notes.toList(),
            name = if ("name" in properties) name ?: names.firstOrNull() else null,
            photo = photo,
            options = options,
            metadata = ContactMetadata(properties),
            timestamp = lastUpdatedTimestamp,
            lookupKey = lookupKey,
            rawContacts = identifiers.toList(),
            groups = groups,
        )
    }
}
