/*
 * Maps a phone number between the channel map and a Phone Data row. toInsertOperation trims the
 * number and the normalized number, resolves the label against PhoneTypeMap through
 * DataPart.putLabel, writes IS_PRIMARY, and hands the values to MetadataReader.insertRow.
 */
package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.PhoneTypeMap
import labelmodel.LabeledValue

/** A phone number. */
data class Phone(
    val value: String,
    val normalizedNumber: String? = null,
    val label: LabeledValue = LabeledValue("mobile"),
    val isPrimary: Boolean? = null,
    override val metadata: PartMetadata? = null,
) : DataPart {
    override fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Phone.NUMBER, value)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Phone.NORMALIZED_NUMBER, normalizedNumber)
        DataPart.putLabel(values, label, PhoneTypeMap.types)
        // Only isPrimary == true writes 1; false and null both write 0, the same rule as
        // withPrimary.
        values.put(ContactsContract.Data.IS_PRIMARY, if (isPrimary == true) 1 else 0)
        return MetadataReader.insertRow(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    /**
     * label is nested as its own map, the form that LabeledValue.fromMap reads back.
     */
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "value" to value,
        "normalizedNumber" to normalizedNumber,
        "isPrimary" to isPrimary,
        "label" to label.toMap(),
        "metadata" to metadata?.toMap(),
    )

    companion object {
        // A missing or non-String value becomes "", and a missing label falls back to "mobile",
        // matching the constructor default.
        fun fromMap(map: Map<*, *>): Phone = Phone(
            value = map["value"] as? String ?: "",
            normalizedNumber = map["normalizedNumber"] as? String,
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "mobile"),
            isPrimary = map["isPrimary"] as? Boolean,
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
