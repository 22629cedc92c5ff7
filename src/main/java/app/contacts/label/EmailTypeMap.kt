/*
 * Email type codes paired with label names; in LabelResolver any other name is written as the
 * custom type.
 */
package app.contacts.label

import android.provider.ContactsContract.CommonDataKinds.Email

/** Email.TYPE codes. */
object EmailTypeMap {
    val types: Map<Int, String> = mapOf(
        Email.TYPE_HOME to "home",
        Email.TYPE_WORK to "work",
        Email.TYPE_OTHER to "other",
        Email.TYPE_MOBILE to "mobile",
    )
}
