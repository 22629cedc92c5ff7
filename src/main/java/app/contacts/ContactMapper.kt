/*
 * Copies Android ContactsContract cursor rows onto a ContactBuilder. bindContact reads the
 * contact-level columns. bindDataRow handles one Data row at a time and picks its branch by the
 * row's mimetype. Multi-valued kinds (phones, emails, organizations, events, notes, relations,
 * websites, addresses, social media) are appended to the builder's lists. Name, nickname and photo
 * rows are merged into one value on the builder. Each kind is read only when its property string
 * is in properties. A row whose mimetype matches no branch is ignored. parseDate checks event
 * dates before an Event is made.
 */
package app.contacts

import android.database.Cursor
import android.provider.ContactsContract.CommonDataKinds
import database.CursorReader
import builder.ContactBuilder
import app.contacts.label.AddressTypeMap
import app.contacts.label.EmailTypeMap
import app.contacts.label.EventTypeMap
import app.contacts.label.ImTypeMap
import app.contacts.label.LabelResolver
import app.contacts.label.PhoneTypeMap
import app.contacts.label.RelationTypeMap
import app.contacts.label.WebsiteTypeMap
import app.contacts.model.Address
import app.contacts.model.Email
import app.contacts.model.Event
import fields.NameEntry
import app.contacts.model.Note
import model.Organization
import model.Phone
import fields.Photo
import model.Relation
import model.SocialMedia
import model.Website

/**
 * Stateless helpers that copy cursor columns onto a ContactBuilder; every result is written into the
 * ContactBuilder passed in.
 */
object ContactMapper {

    /** Maps contact-scoped cursor columns onto [rawContact]. */
    fun bindContact(cursor: Cursor, properties: Set<String>, rawContact: ContactBuilder) {
        // The display name is read whatever properties holds. Every other field below is set to
        // null when its property is absent, which clears any earlier value on the builder.
        rawContact.displayName = CursorReader.getString("display_name", cursor)
        rawContact.starred = if ("favorite" in properties) {
            // The value is true only when the column reads 1. Any other number gives false, and a
            // null read stays null.
            CursorReader.getInt("starred", cursor)?.let { it == 1 }
        } else {
            null
        }
        rawContact.customRingtone = if ("ringtone" in properties) {
            CursorReader.getString("custom_ringtone", cursor)
        } else {
            null
        }
        rawContact.sendToVoicemail = if ("sendToVoicemail" in properties) {
            CursorReader.getInt("send_to_voicemail", cursor)?.let { it == 1 }
        } else {
            null
        }
        rawContact.lastUpdatedTimestamp = if ("timestamp" in properties) {
            CursorReader.getLong("contact_last_updated_timestamp", cursor)
        } else {
            null
        }
        rawContact.lookupKey = if ("identifiers" in properties) {
            CursorReader.getString("lookup", cursor)
        } else {
            null
        }
    }

    /** Applies a single Data row onto [rawContact] based on the row's MIME type. */
    @Suppress("CyclomaticComplexMethod", "LongMethod", "ReturnCount")
    fun bindDataRow(
        cursor: Cursor,
        properties: Set<String>,
        rawContact: ContactBuilder,
    ) {
        // A missing mimetype matches no branch, so the row is skipped.
        val mimeType = CursorReader.getString("mimetype", cursor).orEmpty()
        when (mimeType) {
            "vnd.android.cursor.item/phone_v2" -> {
                // Returning leaves bindDataRow without changing the builder. The same guard starts
                // every kind below.
                if ("phone" !in properties) return
                // A null number becomes an empty string, so the phone is still added.
                val value = CursorReader.getString("data1", cursor).orEmpty()
                val normalizedNumber = CursorReader.getString("data4", cursor)
                // Only an explicit 0 yields null; otherwise the row counts as primary.
                val isPrimary = if (CursorReader.getInt("is_primary", cursor) == 0) null else true
                // A missing type is read as TYPE_CUSTOM, the same value passed to resolve as its fourth
                // argument.
                val type = CursorReader.getInt("data2", cursor) ?: CommonDataKinds.Phone.TYPE_CUSTOM
                val label = CursorReader.getString("data3", cursor)
                // The type, the custom label, the kind's type map, its custom constant and a
                // kind-specific word ("mobile" here) are handed to LabelResolver, which gives the
                // label.
                val phoneLabel = LabelResolver.resolve(type, label, PhoneTypeMap.types, CommonDataKinds.Phone.TYPE_CUSTOM, "mobile")
                // Each phone row adds a new entry. Duplicate numbers across rows are all kept.
                rawContact.phones.add(
                    Phone(
                        value = value,
                        normalizedNumber = normalizedNumber,
                        isPrimary = isPrimary,
                        label = phoneLabel,
                        metadata = model.MetadataReader.read(cursor),
                    ),
                )
            }
            "vnd.android.cursor.item/email_v2" -> {
                if ("email" !in properties) return
                val value = CursorReader.getString("data1", cursor).orEmpty()
                // Only an explicit 0 yields null; otherwise the row counts as primary.
                val isPrimary = if (CursorReader.getInt("is_primary", cursor) == 0) null else true
                val type = CursorReader.getInt("data2", cursor) ?: CommonDataKinds.Email.TYPE_CUSTOM
                val label = CursorReader.getString("data3", cursor)
                // This call follows the phone case, with "home" as the kind-specific word.
                val emailLabel = LabelResolver.resolve(type, label, EmailTypeMap.types, CommonDataKinds.Email.TYPE_CUSTOM, "home")
                rawContact.emails.add(
                    Email(
                        value = value,
                        isPrimary = isPrimary,
                        label = emailLabel,
                        metadata = model.MetadataReader.read(cursor),
                    ),
                )
            }
            "vnd.android.cursor.item/name", "vnd.android.cursor.item/nickname" -> {
                if ("name" !in properties) return
                // Name and nickname rows merge into one NameEntry, so they can arrive in any
                // order. A name row replaces all structured fields but keeps an existing nickname.
                // A nickname row copies the existing entry and changes only the nickname.
                val existing = rawContact.name
                val mime = CursorReader.getString("mimetype", cursor).orEmpty()
                // The columns follow StructuredName: data2 given, data3 family, data4 prefix,
                // data5 middle, data6 suffix, and data7 to data9 the phonetic given, middle and
                // family names.
                val name = when (mime) {
                    "vnd.android.cursor.item/name" -> NameEntry(
                        givenName = CursorReader.getString("data2", cursor),
                        familyName = CursorReader.getString("data3", cursor),
                        middleName = CursorReader.getString("data5", cursor),
                        namePrefix = CursorReader.getString("data4", cursor),
                        nameSuffix = CursorReader.getString("data6", cursor),
                        phoneticGivenName = CursorReader.getString("data7", cursor),
                        phoneticMiddleName = CursorReader.getString("data8", cursor),
                        phoneticFamilyName = CursorReader.getString("data9", cursor),
                        nickname = existing?.nickname,
                    )
                    "vnd.android.cursor.item/nickname" -> (existing ?: NameEntry()).copy(
                        nickname = CursorReader.getString("data1", cursor),
                    )
                    else -> existing ?: NameEntry()
                }
                rawContact.name = name
            }
            "vnd.android.cursor.item/organization" -> {
                if ("organization" !in properties) return
                // The columns follow Organization: data1 company, data4 title, data5 department,
                // data6 job description, data7 symbol, data8 phonetic name, data9 office location.
                val company = CursorReader.getString("data1", cursor)
                val title = CursorReader.getString("data4", cursor)
                val department = CursorReader.getString("data5", cursor)
                val phoneticName = CursorReader.getString("data8", cursor)
                val jobDescription = CursorReader.getString("data6", cursor)
                val symbol = CursorReader.getString("data7", cursor)
                val officeLocation = CursorReader.getString("data9", cursor)
                val metadata = model.MetadataReader.read(cursor)
                // A row whose seven text columns are all null adds nothing, even when it has
                // metadata. An empty string counts as present.
                val org = if (company == null && title == null && department == null &&
                    jobDescription == null && phoneticName == null &&
                    officeLocation == null && symbol == null
                ) {
                    null
                } else {
                    Organization(
                        company = company,
                        title = title,
                        department = department,
                        jobDescription = jobDescription,
                        phoneticName = phoneticName,
                        officeLocation = officeLocation,
                        symbol = symbol,
                        metadata = metadata,
                    )
                }
                org?.let { rawContact.organizations.add(it) }
            }
            "vnd.android.cursor.item/contact_event" -> {
                if ("event" !in properties) return
                // A row with no date adds no event.
                val date = CursorReader.getString("data1", cursor) ?: return
                val type = CursorReader.getInt("data2", cursor) ?: CommonDataKinds.Event.TYPE_CUSTOM
                val label = CursorReader.getString("data3", cursor)
                val dateLabel = LabelResolver.resolve(type, label, EventTypeMap.types, CommonDataKinds.Event.TYPE_CUSTOM, "other")
                // A date that parseDate rejects drops the row silently. For example, "1990-05-17"
                // gives year 1990, month 5, day 17, and "--12-25" gives no year, month 12, day 25.
                val event = parseDate(date)?.let { (year, month, day) ->
                    Event(
                        year = year,
                        month = month,
                        day = day,
                        label = dateLabel,
                        metadata = model.MetadataReader.read(cursor),
                    )
                }
                event?.let { rawContact.events.add(it) }
            }
            "vnd.android.cursor.item/note" -> {
                if ("note" !in properties) return
                val note = CursorReader.getString("data1", cursor)
                // A null or empty note is skipped. A note made only of whitespace is kept.
                val part = if (note.isNullOrEmpty()) {
                    null
                } else {
                    Note(
                        value = note,
                        metadata = model.MetadataReader.read(cursor),
                    )
                }
                part?.let { rawContact.notes.add(it) }
            }
            "vnd.android.cursor.item/relation" -> {
                if ("relation" !in properties) return
                // As with phones, a null value becomes an empty string and the relation is still
                // added.
                val value = CursorReader.getString("data1", cursor).orEmpty()
                val type = CursorReader.getInt("data2", cursor) ?: CommonDataKinds.Relation.TYPE_CUSTOM
                val typeLabel = CursorReader.getString("data3", cursor)
                val relationLabel = LabelResolver.resolve(type, typeLabel, RelationTypeMap.types, CommonDataKinds.Relation.TYPE_CUSTOM, "other")
                rawContact.relations.add(
                    Relation(
                        value = value,
                        label = relationLabel,
                        metadata = model.MetadataReader.read(cursor),
                    ),
                )
            }
            "vnd.android.cursor.item/website" -> {
                if ("website" !in properties) return
                val value = CursorReader.getString("data1", cursor).orEmpty()
                val type = CursorReader.getInt("data2", cursor) ?: CommonDataKinds.Website.TYPE_CUSTOM
                val label = CursorReader.getString("data3", cursor)
                rawContact.websites.add(
                    Website(
                        value = value,
                        label = LabelResolver.resolve(type, label, WebsiteTypeMap.types, CommonDataKinds.Website.TYPE_CUSTOM, "homepage"),
                        metadata = model.MetadataReader.read(cursor),
                    ),
                )
            }
            "vnd.android.cursor.item/postal-address_v2" -> {
                if ("address" !in properties) return
                // The address is added even when the formatted address and every part are null.
                val formattedAddress = CursorReader.getString("data1", cursor)
                val type = CursorReader.getInt("data2", cursor) ?: CommonDataKinds.StructuredPostal.TYPE_CUSTOM
                val label = CursorReader.getString("data3", cursor)
                rawContact.addresses.add(
                    Address(
                        formattedAddress = formattedAddress,
                        label = LabelResolver.resolve(type, label, AddressTypeMap.types, CommonDataKinds.StructuredPostal.TYPE_CUSTOM, "home"),
                        street = CursorReader.getString("data4", cursor),
                        neighborhood = CursorReader.getString("data6", cursor),
                        pobox = CursorReader.getString("data5", cursor),
                        city = CursorReader.getString("data7", cursor),
                        region = CursorReader.getString("data8", cursor),
                        postcode = CursorReader.getString("data9", cursor),
                        country = CursorReader.getString("data10", cursor),
                        metadata = model.MetadataReader.read(cursor),
                    ),
                )
            }
            "vnd.android.cursor.item/im" -> {
                if ("socialMedia" !in properties) return
                val value = CursorReader.getString("data1", cursor).orEmpty()
                // IM rows keep the protocol in data5 and its custom name in data6, not the
                // data2/data3 type columns used by the other kinds. A missing protocol defaults to
                // PROTOCOL_CUSTOM, the same value passed to resolve as the custom type.
                val type = CursorReader.getInt("data5", cursor) ?: CommonDataKinds.Im.PROTOCOL_CUSTOM
                val label = CursorReader.getString("data6", cursor)
                rawContact.socialMedia.add(
                    SocialMedia(
                        value = value,
                        label = LabelResolver.resolve(type, label, ImTypeMap.types, CommonDataKinds.Im.PROTOCOL_CUSTOM, "other"),
                        metadata = model.MetadataReader.read(cursor),
                    ),
                )
            }
            "vnd.android.cursor.item/photo" -> {
                if ("photoThumbnail" !in properties) return
                val existing = rawContact.photo
                // A negative index means the cursor has no data15 column, which gives a null
                // thumbnail.
                val index = CursorReader.getColumnIndex("data15", cursor)
                // A failing blob read is treated as a missing thumbnail.
                val thumbnail = if (index >= 0) {
                    runCatching { cursor.getBlob(index) }.getOrNull()
                } else {
                    null
                }
                // The photo keeps any existing full image and always replaces the thumbnail. When
                // several photo rows arrive, the last one wins, even if its thumbnail is null.
                rawContact.photo = Photo(
                    thumbnail = thumbnail,
                    full = existing?.full,
                )
            }
        }
    }

    /** Parses "yyyy-MM-dd" or "--MM-dd"; null when month or day is missing or out of range. */
    private fun parseDate(date: String): Triple<Int?, Int, Int>? {
        // Both patterns are built on every call. matches requires the whole string to fit, so
        // trailing text such as a time part is rejected.
        val digitPattern = Regex("\\d{4}-(0[1-9]|1[0-2])-(0[1-9]|[12][0-9]|30|31)")
        val hyphenPattern = Regex("--(0[1-9]|1[0-2])-(0[1-9]|[12][0-9]|30|31)")
        val (year, month, day) = when {
            digitPattern.matches(date) -> {
                // The fixed positions 0–4, 5–7 and 8–10 hold year, month and day. For "1990-05-17"
                // these give 1990, 5 and 17.
                Triple(
                    date.substring(startIndex = 0, endIndex = 4).toIntOrNull(),
                    date.substring(startIndex = 5, endIndex = 7).toIntOrNull(),
                    date.substring(startIndex = 8, endIndex = 10).toIntOrNull(),
                )
            }
            hyphenPattern.matches(date) -> {
                // The month sits at positions 2–4 and the day at 5–7. For "--12-25" these give 12
                // and 25, with no year.
                Triple(null, date.substring(startIndex = 2, endIndex = 4).toIntOrNull(), date.substring(startIndex = 5, endIndex = 7).toIntOrNull())
            }
            else -> Triple<Int?, Int?, Int?>(null, null, null)
        }
        // Month and day are checked each on its own range. Their nulls can come only from the
        // non-matching branch, since a matched string always parses.
        return if (month != null &&
            day != null &&
            month in 1..12 &&
            day in 1..31
        ) {
            Triple(year, month, day)
        } else {
            null
        }
    }
}
