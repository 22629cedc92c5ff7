/*
 * Converts one dated event between its map form and a contacts Event row. The row's start date is
 * built by startDate from the numeric parts, and the label defaults to "other".
 */
package app.contacts.model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.label.EventTypeMap
import labelmodel.LabeledValue
import model.DataPart
import model.MetadataReader
import model.PartMetadata

/** A dated event such as a birthday; the year may be unknown. */
data class Event(
    val year: Int? = null,
    val month: Int,
    val day: Int,
    val label: LabeledValue = LabeledValue("other"),
    override val metadata: PartMetadata? = null,
) : DataPart {
    /** "yyyy-MM-dd", or "--MM-dd" without a year. */
    fun startDate(): String {
        // Month and day are zero-padded to two digits: month 3 and day 7 give "03-07".
        val monthDay = month.toString().padStart(2, '0') + "-" + day.toString().padStart(2, '0')
        // Year 1990 gives "1990-03-07", year 5 pads to "0005-03-07", and no year gives "--03-07".
        // Values are not range-checked, so month 13 passes through as text.
        return if (year != null) year.toString().padStart(4, '0') + "-" + monthDay else "--$monthDay"
    }

    override fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        values.put(CommonDataKinds.Event.START_DATE, startDate())
        DataPart.putLabel(values, label, EventTypeMap.types)
        return MetadataReader.insertRow(CommonDataKinds.Event.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "year" to year,
        "month" to month,
        "day" to day,
        "label" to label.toMap(),
        "metadata" to metadata?.toMap(),
    )

    companion object {
        // month and day use a hard cast, so a missing or non-numeric value throws, while a missing
        // year only leaves it null. A Double such as 3.0 is truncated by toInt.
        fun fromMap(map: Map<*, *>): Event = Event(
            year = (map["year"] as? Number)?.toInt(),
            month = (map["month"] as Number).toInt(),
            day = (map["day"] as Number).toInt(),
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "other"),
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
