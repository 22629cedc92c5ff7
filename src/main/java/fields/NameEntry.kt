/*
 * Carries a structured name between the channel map and two Data rows. toInsertOperation writes
 * every name field except nickname into a StructuredName row, and toSecondaryInsertOperation
 * writes the nickname, trimmed, into a Nickname row. Both leave row addressing to
 * MetadataReader.insertRow, so the same rawContactId, rawContactIndex and backRef rules apply to
 * each. toMap and fromMap use the same nine keys.
 */
package fields

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import model.MetadataReader

/** A structured name; [nickname] is kept in its own Nickname row. */
data class NameEntry(
    val namePrefix: String? = null,
    val givenName: String? = null,
    val middleName: String? = null,
    val familyName: String? = null,
    val nameSuffix: String? = null,
    val nickname: String? = null,
    val phoneticGivenName: String? = null,
    val phoneticMiddleName: String? = null,
    val phoneticFamilyName: String? = null,
) {
    /**
     * The value that the Nickname row is built from; it is simply nickname.
     */
    val secondary: String? get() = nickname

    /**
     * Every field goes through ContactSyncOps.putTrimmedValue. When rawContactId is null,
     * rawContactIndex must point at the raw-contact insert earlier in the same batch.
     */
    fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredName.PREFIX, namePrefix)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredName.GIVEN_NAME, givenName)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredName.MIDDLE_NAME, middleName)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredName.FAMILY_NAME, familyName)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredName.SUFFIX, nameSuffix)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, phoneticGivenName)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, phoneticMiddleName)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, phoneticFamilyName)
        return MetadataReader.insertRow(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    fun toSecondaryInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        // put is called even when the result is null, so a row is always built, e.g. nickname "
        // Bob " is stored as "Bob" and "   " is stored as null.
        values.put(CommonDataKinds.Nickname.NAME, secondaryValue(secondary))
        return MetadataReader.insertRow(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    /**
     * The keys match the ones fromMap reads, and every field is a String?, so fromMap(toMap())
     * gives an equal entry.
     */
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "namePrefix" to namePrefix,
        "givenName" to givenName,
        "middleName" to middleName,
        "familyName" to familyName,
        "nameSuffix" to nameSuffix,
        "nickname" to nickname,
        "phoneticGivenName" to phoneticGivenName,
        "phoneticMiddleName" to phoneticMiddleName,
        "phoneticFamilyName" to phoneticFamilyName,
    )

    companion object {
        /** The trimmed value, or null when nothing is left. */
        fun secondaryValue(value: String?): String? = value?.trim()?.ifEmpty { null }

        // A null map gives null rather than an empty entry, and a key whose value is not a String
        // reads as null.
        fun fromMap(map: Map<*, *>?): NameEntry? = map?.let {
            NameEntry(
                namePrefix = it["namePrefix"] as? String,
                givenName = it["givenName"] as? String,
                middleName = it["middleName"] as? String,
                familyName = it["familyName"] as? String,
                nameSuffix = it["nameSuffix"] as? String,
                nickname = it["nickname"] as? String,
                phoneticGivenName = it["phoneticGivenName"] as? String,
                phoneticMiddleName = it["phoneticMiddleName"] as? String,
                phoneticFamilyName = it["phoneticFamilyName"] as? String,
            )
        }
    }
}
