/*
 * Postal type codes paired with label names; in LabelResolver an unlisted code reads as the
 * caller's default.
 */
package app.contacts.label

import android.provider.ContactsContract.CommonDataKinds.StructuredPostal

/** StructuredPostal.TYPE codes. */
object AddressTypeMap {
    val types: Map<Int, String> = mapOf(
        StructuredPostal.TYPE_HOME to "home",
        StructuredPostal.TYPE_WORK to "work",
        StructuredPostal.TYPE_OTHER to "other",
    )
}
