/*
 * Converts one note between its map form and a contacts Note Data row; the text is trimmed on
 * insert and no label is involved.
 */
package app.contacts.model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import model.DataPart
import model.MetadataReader
import model.PartMetadata

/** A note. */
data class Note(
    val value: String,
    override val metadata: PartMetadata? = null,
) : DataPart {
    /**
     * The raw contact arguments are passed to insertRow unchanged.
     */
    override fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Note.NOTE, value)
        return MetadataReader.insertRow(CommonDataKinds.Note.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    /**
     * metadata is null in the map when absent.
     */
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "value" to value,
        "metadata" to metadata?.toMap(),
    )

    companion object {
        // A missing or non-String value gives "" instead of throwing, so reading the value never
        // fails.
        fun fromMap(map: Map<*, *>): Note = Note(
            value = map["value"] as? String ?: "",
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
