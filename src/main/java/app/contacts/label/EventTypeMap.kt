/*
 * Event type codes paired with label names; names must stay unique for a lookup by name to be
 * unambiguous.
 */
package app.contacts.label

import android.provider.ContactsContract.CommonDataKinds.Event

/** Event.TYPE codes. */
object EventTypeMap {
    val types: Map<Int, String> = mapOf(
        Event.TYPE_ANNIVERSARY to "anniversary",
        Event.TYPE_OTHER to "other",
        Event.TYPE_BIRTHDAY to "birthday",
    )
}
