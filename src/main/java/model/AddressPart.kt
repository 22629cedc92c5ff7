package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.ImTypeMap
import app.contacts.label.LabelResolver
import labelmodel.LabeledValue

/** A social media (IM) handle; its label is the IM protocol. */
data class AddressPart(
    val value: String,
    val label: LabeledValue = LabeledValue("other"),
    val metadata: PartMetadata? = null,
) {
    val id: String? get() = metadata?.dataId

    fun toInsertOperation(rawContactId: Long? = null, rawContactIndex: Int = 0, backRef: Boolean = false): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Im.DATA, value)
        val (protocol, custom) = LabelResolver.resolve(label.label, label.customLabel, ImTypeMap.types, CommonDataKinds.Im.PROTOCOL_CUSTOM)
        values.put(CommonDataKinds.Im.PROTOCOL, protocol)
        if (protocol == CommonDataKinds.Im.PROTOCOL_CUSTOM) values.put(CommonDataKinds.Im.CUSTOM_PROTOCOL, custom)
        return MetadataReader.insertRow(CommonDataKinds.Im.CONTENT_ITEM_TYPE, rawContactId, rawContactIndex, backRef)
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
        fun fromMap(map: Map<*, *>): AddressPart = AddressPart(
            value = map["value"] as? String ?: "",
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "other"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
