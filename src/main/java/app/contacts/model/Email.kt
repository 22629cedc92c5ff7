/*
 * Converts one email address between its map form and a contacts Email Data insert. The address is
 * trimmed, the label is resolved against EmailTypeMap, and primacy is written as an explicit flag.
 */
package app.contacts.model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.EmailTypeMap
import labelmodel.LabeledValue
import model.DataPart
import model.MetadataReader
import model.PartMetadata

/** An email address. */
data class Email(
    val value: String,
    val isPrimary: Boolean? = null,
    val label: LabeledValue = LabeledValue("home"),
    override val metadata: PartMetadata? = null,
) : DataPart {
    override fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Email.ADDRESS, value)
        DataPart.putLabel(values, label, EmailTypeMap.types)
        // IS_PRIMARY is always written: only true gives 1, so null and false both give 0.
        values.put(ContactsContract.Data.IS_PRIMARY, if (isPrimary == true) 1 else 0)
        return MetadataReader.insertRow(CommonDataKinds.Email.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "value" to value,
        "isPrimary" to isPrimary,
        "label" to label.toMap(),
        "metadata" to metadata?.toMap(),
    )

    companion object {
        // A missing or non-String value becomes "" rather than failing, so an empty address can
        // reach toInsertOperation. isPrimary stays null when absent.
        fun fromMap(map: Map<*, *>): Email = Email(
            value = map["value"] as? String ?: "",
            isPrimary = map["isPrimary"] as? Boolean,
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "home"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
