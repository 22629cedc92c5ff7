/*
 * Maps a social media handle between the channel map and an Im Data row. Its label resolves
 * against ImTypeMap into the PROTOCOL column rather than a type column, so this class calls
 * LabelResolver itself instead of DataPart.putLabel.
 */
package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.ImTypeMap
import app.contacts.label.LabelResolver
import labelmodel.LabeledValue

/** A social media (IM) handle; its label is the IM protocol. */
data class SocialMedia(
    val value: String,
    val label: LabeledValue = LabeledValue("other"),
    override val metadata: PartMetadata? = null,
) : DataPart {
    override fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Im.DATA, value)
        val (protocol, custom) = LabelResolver.resolve(label.label, label.customLabel, ImTypeMap.types, CommonDataKinds.Im.PROTOCOL_CUSTOM)
        values.put(CommonDataKinds.Im.PROTOCOL, protocol)
        // CUSTOM_PROTOCOL is written only for the custom protocol. For example, a label that
        // resolves to PROTOCOL_CUSTOM with the text "Foo" stores "Foo", while a known protocol
        // leaves the column unset.
        if (protocol == CommonDataKinds.Im.PROTOCOL_CUSTOM) values.put(CommonDataKinds.Im.CUSTOM_PROTOCOL, custom)
        return MetadataReader.insertRow(CommonDataKinds.Im.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    /**
     * The keys match the ones fromMap reads.
     */
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "value" to value,
        "label" to label.toMap(),
        "metadata" to metadata?.toMap(),
    )

    companion object {
        // The defaults match the constructor: "" for value and "other" for label.
        fun fromMap(map: Map<*, *>): SocialMedia = SocialMedia(
            value = map["value"] as? String ?: "",
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "other"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
