/*
 * Maps a website between the channel map and a Website Data row, storing the trimmed URL and its
 * label resolved against WebsiteTypeMap.
 */
package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.WebsiteTypeMap
import labelmodel.LabeledValue

/** A website. */
data class Website(
    val value: String,
    val label: LabeledValue = LabeledValue("homepage"),
    override val metadata: PartMetadata? = null,
) : DataPart {
    override fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Website.URL, value)
        DataPart.putLabel(values, label, WebsiteTypeMap.types)
        return MetadataReader.insertRow(CommonDataKinds.Website.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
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
        // A missing label map falls back to "homepage", the constructor default, and a missing or
        // non-String value becomes "".
        fun fromMap(map: Map<*, *>): Website = Website(
            value = map["value"] as? String ?: "",
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "homepage"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
