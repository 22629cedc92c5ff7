package app.contacts.model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.EventTypeMap
import app.contacts.label.LabelResolver
import labelmodel.LabeledValue
import model.MetadataReader
import model.PartMetadata

/** A dated event such as a birthday; the year may be unknown. */
data class Event(
    val year: Int? = null,
    val month: Int,
    val day: Int,
    val label: LabeledValue = LabeledValue("other"),
    val metadata: PartMetadata? = null,
) {
    val id: String? get() = metadata?.dataId

    /** "yyyy-MM-dd", or "--MM-dd" without a year. */
    fun startDate(): String {
        val monthDay = month.toString().padStart(2, '0') + "-" + day.toString().padStart(2, '0')
        return if (year != null) year.toString().padStart(4, '0') + "-" + monthDay else "--$monthDay"
    }

    fun toInsertOperation(rawContactId: Long? = null, rawContactIndex: Int = 0, backRef: Boolean = false): ContentProviderOperation {
        val values = ContentValues()
        values.put(CommonDataKinds.Event.START_DATE, startDate())
        val (type, custom) = LabelResolver.resolve(label.label, label.customLabel, EventTypeMap.types, 0)
        ContactSyncOps.putTypedLabel(values, type, custom.orEmpty(), 0)
        return MetadataReader.insertRow(CommonDataKinds.Event.CONTENT_ITEM_TYPE, rawContactId, rawContactIndex, backRef)
            .withValues(values)
            .build()
    }

    fun withRawContactId(rawContactId: Long): ContentProviderOperation = toInsertOperation(rawContactId = rawContactId)

    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "year" to year,
        "month" to month,
        "day" to day,
        "label" to label.toMap(),
        "metadata" to metadata?.toMap(),
    )

    companion object {
        fun fromMap(map: Map<*, *>): Event = Event(
            year = (map["year"] as? Number)?.toInt(),
            month = (map["month"] as Number).toInt(),
            day = (map["day"] as Number).toInt(),
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "other"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
