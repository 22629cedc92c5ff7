package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.RelationTypeMap
import labelmodel.LabeledValue

/** A relation: another person's name and how they relate to the contact. */
data class RawContactPart(
    val value: String,
    val label: LabeledValue = LabeledValue("other"),
    val metadata: PartMetadata? = null,
) {
    val id: String? get() = metadata?.dataId

    fun toInsertOperation(rawContactId: Long? = null, rawContactIndex: Int = 0, backRef: Boolean = false): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Relation.NAME, value)
        val (type, custom) = RelationTypeMap.resolve(label.label, label.customLabel)
        ContactSyncOps.putTypedLabel(values, type, custom.orEmpty(), 0)
        return MetadataReader.insertRow(CommonDataKinds.Relation.CONTENT_ITEM_TYPE, rawContactId, rawContactIndex, backRef)
            .withValues(values)
            .build()
    }

    fun withRawContactId(rawContactId: Long): ContentProviderOperation = toInsertOperation(rawContactId = rawContactId)

    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "value" to value,
        "label" to label.toMap(),
        "metadata" to metadata?.toMap(),
    )

    companion object {
        fun fromMap(map: Map<*, *>): RawContactPart = RawContactPart(
            value = map["value"] as? String ?: "",
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "other"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
