package app.contacts.model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.EmailTypeMap
import app.contacts.label.LabelResolver
import labelmodel.LabeledValue
import model.MetadataReader
import model.PartMetadata

/** An email address. */
data class Email(
    val value: String,
    val isPrimary: Boolean? = null,
    val label: LabeledValue = LabeledValue("home"),
    val metadata: PartMetadata? = null,
) {
    val id: String? get() = metadata?.dataId

    fun toInsertOperation(rawContactId: Long? = null, rawContactIndex: Int = 0, backRef: Boolean = false): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Email.ADDRESS, value)
        val (type, custom) = LabelResolver.resolve(label.label, label.customLabel, EmailTypeMap.types, 0)
        ContactSyncOps.putTypedLabel(values, type, custom.orEmpty(), 0)
        values.put(ContactsContract.Data.IS_PRIMARY, if (isPrimary == true) 1 else 0)
        return MetadataReader.insertRow(CommonDataKinds.Email.CONTENT_ITEM_TYPE, rawContactId, rawContactIndex, backRef)
            .withValues(values)
            .build()
    }

    fun withRawContactId(rawContactId: Long): ContentProviderOperation = toInsertOperation(rawContactId = rawContactId)

    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "value" to value,
        "isPrimary" to isPrimary,
        "label" to label.toMap(),
        "metadata" to metadata?.toMap(),
    )

    companion object {
        fun fromMap(map: Map<*, *>): Email = Email(
            value = map["value"] as? String ?: "",
            isPrimary = map["isPrimary"] as? Boolean,
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "home"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
