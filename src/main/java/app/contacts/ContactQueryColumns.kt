/*
 * Turns a set of requested property names into the inputs for contact queries: columns for the
 * Contacts table, columns for the Data table, and the Data MIME types to match. Each builder
 * starts from fixed content and adds more only for the property names it checks, so unknown names
 * are ignored. An empty set still yields the base columns, and an empty MIME type set. The three
 * builders are independent and can be called in any order with the same properties, while
 * sortedByKey orders a list by a key the caller supplies.
 */
package app.contacts

import android.provider.ContactsContract

object ContactQueryColumns {

    /**
     * These are property names listed by name. The builders test membership in their properties
     * argument, not in this set.
     */
    val KNOWN_PROPERTIES = setOf(
        "name", "phone", "email", "address", "organization", "website",
        "socialMedia", "event", "relation", "note", "favorite", "ringtone",
        "sendToVoicemail", "timestamp", "photoThumbnail",
    )

    /**
     * Builds the Contacts projection. _ID and DISPLAY_NAME_PRIMARY always come first, followed by
     * optional columns in a fixed order. For example, {"favorite","timestamp"} with usePhotoUri
     * false gives [_ID, DISPLAY_NAME_PRIMARY, STARRED, CONTACT_LAST_UPDATED_TIMESTAMP].
     */
    fun buildProjection(properties: Set<String>, usePhotoUri: Boolean): Array<String> {
        val columns = mutableListOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
        )
        if ("favorite" in properties) {
            columns += ContactsContract.Contacts.STARRED
        }
        if ("ringtone" in properties) {
            columns += ContactsContract.Contacts.CUSTOM_RINGTONE
        }
        if ("sendToVoicemail" in properties) {
            columns += ContactsContract.Contacts.SEND_TO_VOICEMAIL
        }
        if ("timestamp" in properties) {
            columns += ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
        }
        // LOOKUP_KEY is added for "identifiers", a name tested here but not listed in
        // KNOWN_PROPERTIES.
        if ("identifiers" in properties) {
            columns += ContactsContract.Contacts.LOOKUP_KEY
        }
        // Whether the thumbnail URI column is added depends on this flag alone, not on
        // "photoThumbnail" being in properties.
        if (usePhotoUri) {
            columns += ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        }
        return columns.toTypedArray()
    }

    /**
     * Builds the Data table columns. The first four are always present, so every row can be tied
     * to its contact, its raw contact and its kind through MIMETYPE. Many kind-specific constants
     * name the same generic data columns, so asking for several properties can repeat a column
     * name. A row's MIMETYPE tells which kind its values belong to.
     */
    fun buildRawContactColumns(properties: Set<String>): List<String> {
        val columns = mutableListOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data._ID,
            ContactsContract.Data.RAW_CONTACT_ID,
        )
        // Photo.PHOTO holds the thumbnail bytes stored in the Data row itself.
        if ("photoThumbnail" in properties) {
            columns += ContactsContract.CommonDataKinds.Photo.PHOTO
        }
        if ("name" in properties) {
            columns += listOf(
                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
            )
        }
        if ("phone" in properties) {
            columns += listOf(
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
            )
        }
        if ("email" in properties) {
            columns += listOf(
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.LABEL,
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
            )
        }
        if ("address" in properties) {
            columns += listOf(
                ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                ContactsContract.CommonDataKinds.StructuredPostal.POBOX,
                ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD,
                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
            )
        }
        if ("organization" in properties) {
            columns += listOf(
                ContactsContract.CommonDataKinds.Organization.COMPANY,
                ContactsContract.CommonDataKinds.Organization.TITLE,
                ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
                ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION,
                ContactsContract.CommonDataKinds.Organization.SYMBOL,
                ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME,
                ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION,
            )
        }
        if ("website" in properties) {
            columns += listOf(
                ContactsContract.CommonDataKinds.Website.URL,
                ContactsContract.CommonDataKinds.Website.TYPE,
                ContactsContract.CommonDataKinds.Website.LABEL,
            )
        }
        if ("socialMedia" in properties) {
            columns += listOf(
                ContactsContract.CommonDataKinds.Im.DATA,
                ContactsContract.CommonDataKinds.Im.PROTOCOL,
                ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL,
            )
        }
        if ("event" in properties) {
            columns += listOf(
                ContactsContract.CommonDataKinds.Event.START_DATE,
                ContactsContract.CommonDataKinds.Event.TYPE,
                ContactsContract.CommonDataKinds.Event.LABEL,
            )
        }
        if ("relation" in properties) {
            columns += listOf(
                ContactsContract.CommonDataKinds.Relation.NAME,
                ContactsContract.CommonDataKinds.Relation.TYPE,
                ContactsContract.CommonDataKinds.Relation.LABEL,
            )
        }
        if ("note" in properties) {
            columns += ContactsContract.CommonDataKinds.Note.NOTE
        }
        return columns
    }

    /**
     * Builds the MIME types whose Data rows should be read, one per property. The exception is
     * "name", which adds both StructuredName and Nickname. Properties such as favorite, ringtone
     * or timestamp add nothing here, because their columns come from the Contacts projection.
     */
    fun buildMimeTypes(properties: Set<String>): Set<String> {
        return buildSet {
            if ("photoThumbnail" in properties) {
                add(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
            }
            if ("name" in properties) {
                add(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                add(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
            }
            if ("phone" in properties) {
                add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            }

            if ("email" in properties) {
                add(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
            }

            if ("address" in properties) {
                add(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
            }

            if ("organization" in properties) {
                add(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
            }

            if ("website" in properties) {
                add(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
            }

            if ("socialMedia" in properties) {
                add(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
            }

            if ("event" in properties) {
                add(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
            }

            if ("relation" in properties) {
                add(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE)
            }

            if ("note" in properties) {
                add(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
            }
        }
    }

    /**
     * Kotlin's sortedBy is stable and puts null keys before any non-null key, so items whose
     * selector returns null come first, in their original order.
     */
    fun <T, R : Comparable<R>> sortedByKey(list: List<T>, selector: (T) -> R?): List<T> {
        return list.sortedBy(selector)
    }
}
