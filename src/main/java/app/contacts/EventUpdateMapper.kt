/*
 * Turns an Event into one update operation on its data row. It writes the start date from
 * event.startDate() and the type and label resolved against the event type table with TYPE_CUSTOM.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import app.contacts.label.EventTypeMap
import app.contacts.label.LabelResolver
import app.contacts.model.Event
import model.MetadataReader
import extensions.withTypeAndLabel

object EventUpdateMapper : Function1<Event, ContentProviderOperation> {
    override fun invoke(event: Event): ContentProviderOperation {
        val labelValues = LabelResolver.resolve(
            event.label.label,
            event.label.customLabel,
            EventTypeMap.types,
            ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM
        )
        val op = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection(
                "${ContactsContract.Data._ID} = ?",
                arrayOf(MetadataReader.selectData("event", event.id))
            )
        // The start date is written on every update, so the stored date is always replaced.
        op.withValue(ContactsContract.CommonDataKinds.Event.START_DATE, event.startDate())

        op.withTypeAndLabel(labelValues)
        return op.build()
    }
}
