package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.LabelResolver
import app.contacts.label.WebsiteTypeMap
import labelmodel.LabeledValue

/** A website. */
data class OrganizationPart(
    val value: String,
    val label: LabeledValue = LabeledValue("homepage"),
    val metadata: PartMetadata? = null,
) {
    val id: String? get() = metadata?.dataId

    fun toInsertOperation(rawContactId: Long? = null, rawContactIndex: Int = 0, backRef: Boolean = false): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Website.URL, value)
        val (type, custom) = LabelResolver.resolve(label.label, label.customLabel, WebsiteTypeMap.types, 0)
        ContactSyncOps.putTypedLabel(values, type, custom.orEmpty(), 0)
        return MetadataReader.insertRow(CommonDataKinds.Website.CONTENT_ITEM_TYPE, rawContactId, rawContactIndex, backRef)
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
        fun fromMap(map: Map<*, *>): OrganizationPart = OrganizationPart(
            value = map["value"] as? String ?: "",
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "homepage"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
