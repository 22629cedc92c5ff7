package app.contacts.model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import model.MetadataReader
import model.PartMetadata

/** A note. */
data class ContactPart(
    val value: String,
    val metadata: PartMetadata? = null,
) {
    val id: String? get() = metadata?.dataId

    fun toInsertOperation(rawContactId: Long? = null, rawContactIndex: Int = 0, backRef: Boolean = false): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Note.NOTE, value)
        return MetadataReader.insertRow(CommonDataKinds.Note.CONTENT_ITEM_TYPE, rawContactId, rawContactIndex, backRef)
            .withValues(values)
            .build()
    }

    fun withRawContactId(rawContactId: Long): ContentProviderOperation = toInsertOperation(rawContactId = rawContactId)

    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "value" to value,
        "metadata" to metadata?.toMap(),
    )

    companion object {
        fun fromMap(map: Map<*, *>): ContactPart = ContactPart(
            value = map["value"] as? String ?: "",
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
