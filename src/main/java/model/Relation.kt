/*
 * Maps a relation between the channel map and a Relation Data row. The related name is stored in
 * NAME, and the label is resolved against RelationTypeMap.
 */
package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.RelationTypeMap
import labelmodel.LabeledValue

/** A relation: another person's name and how they relate to the contact. */
data class Relation(
    val value: String,
    val label: LabeledValue = LabeledValue("other"),
    override val metadata: PartMetadata? = null,
) : DataPart {
    override fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Relation.NAME, value)
        DataPart.putLabel(values, label, RelationTypeMap.types)
        return MetadataReader.insertRow(CommonDataKinds.Relation.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    /**
     * The keys match the ones fromMap reads, with label and metadata nested as their own maps.
     */
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "value" to value,
        "label" to label.toMap(),
        "metadata" to metadata?.toMap(),
    )

    companion object {
        // A missing label map defaults to "other", the same default as the constructor, and a
        // missing or non-String value becomes "".
        fun fromMap(map: Map<*, *>): Relation = Relation(
            value = map["value"] as? String ?: "",
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "other"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
