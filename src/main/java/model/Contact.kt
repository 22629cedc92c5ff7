/*
 * Converts a whole contact between the channel map and Kotlin objects. toMap nests each part's own
 * toMap, and fromMap rebuilds each list through that part's fromMap. List fields always map to
 * lists, empty rather than null when the contact has none. Single objects such as name, photo,
 * options and metadata map to null when absent. Any key of the wrong type reads as null or an
 * empty list instead of throwing.
 */
package model

import app.contacts.model.Address
import app.contacts.model.Note
import app.contacts.model.Email
import app.contacts.model.Event
import fields.NameEntry
import fields.Photo

/** A contact as the channel carries it. */
data class Contact(
    val id: String? = null,
    val displayName: String? = null,
    val phones: List<Phone> = emptyList(),
    val emails: List<Email> = emptyList(),
    val addresses: List<Address> = emptyList(),
    val organizations: List<Organization> = emptyList(),
    val websites: List<Website> = emptyList(),
    val socialMedia: List<SocialMedia> = emptyList(),
    val events: List<Event> = emptyList(),
    val relations: List<Relation> = emptyList(),
    val notes: List<Note> = emptyList(),
    val name: NameEntry? = null,
    val photo: Photo? = null,
    val options: ContactOptions? = null,
    val metadata: ContactMetadata? = null,
    val timestamp: Long? = null,
    val lookupKey: String? = null,
    val rawContacts: List<RawContactEntry> = emptyList(),
    val groups: List<GroupInfo> = emptyList(),
) {
    /**
     * Each list is copied into a new ArrayList through mapTo, so a contact with no phones sends an
     * empty list, never null.
     */
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "id" to id,
        "displayName" to displayName,
        "name" to name?.toMap(),
        "phones" to phones.mapTo(ArrayList()) { it.toMap() },
        "emails" to emails.mapTo(ArrayList()) { it.toMap() },
        "addresses" to addresses.mapTo(ArrayList()) { it.toMap() },
        "organizations" to organizations.mapTo(ArrayList()) { it.toMap() },
        "websites" to websites.mapTo(ArrayList()) { it.toMap() },
        "socialMedia" to socialMedia.mapTo(ArrayList()) { it.toMap() },
        "events" to events.mapTo(ArrayList()) { it.toMap() },
        "relations" to relations.mapTo(ArrayList()) { it.toMap() },
        "notes" to notes.mapTo(ArrayList()) { it.toMap() },
        "photo" to photo?.toMap(),
        "options" to options?.toMap(),
        "metadata" to metadata?.toMap(),
        "timestamp" to timestamp,
        "lookupKey" to lookupKey,
        "rawContacts" to rawContacts.mapTo(ArrayList()) { it.toMap() },
        "groups" to groups.mapTo(ArrayList()) { it.toMap() },
    )

    /**
     * A missing key or a key that is not a list gives an empty list. An id that is not a String,
     * such as a number, reads as null. A timestamp sent as Int or Long is widened through
     * Number.toLong, e.g. 1700 as Int becomes 1700L.
     */
    companion object {
        /** The map entries of list [key]; entries that are not maps are skipped. */
        private fun <T> parts(map: Map<*, *>, key: String, fromMap: (Map<*, *>) -> T): List<T> =
            (map[key] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map(fromMap)

        /** Reads what the update calls use; rawContacts and groups are output only. */
        fun fromMap(map: Map<*, *>): Contact = Contact(
            id = map["id"] as? String,
            displayName = map["displayName"] as? String,
            phones = parts(map, "phones", Phone::fromMap),
            emails = parts(map, "emails", Email::fromMap),
            addresses = parts(map, "addresses", Address::fromMap),
            organizations = parts(map, "organizations", Organization::fromMap),
            websites = parts(map, "websites", Website::fromMap),
            socialMedia = parts(map, "socialMedia", SocialMedia::fromMap),
            events = parts(map, "events", Event::fromMap),
            relations = parts(map, "relations", Relation::fromMap),
            notes = parts(map, "notes", Note::fromMap),
            name = NameEntry.fromMap(map["name"] as? Map<*, *>),
            photo = Photo.fromMap(map["photo"] as? Map<*, *>),
            options = ContactOptions.fromMap(map["options"] as? Map<*, *>),
            metadata = ContactMetadata.fromMap(map["metadata"] as? Map<*, *>),
            timestamp = (map["timestamp"] as? Number)?.toLong(),
            lookupKey = map["lookupKey"] as? String,
        )
    }
}
