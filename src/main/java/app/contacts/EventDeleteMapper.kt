/*
 * Maps an Event to a delete operation built by MetadataReader from the "event" data selection and
 * the event id.
 */
package app.contacts

import android.content.ContentProviderOperation
import app.contacts.model.Event
import model.MetadataReader

object EventDeleteMapper : Function1<Event, ContentProviderOperation> {
    override fun invoke(event: Event): ContentProviderOperation {
        return MetadataReader.delete(MetadataReader.selectData("event", event.id))
    }
}
