/*
 * One diff entry pairing a change kind with a contact id.
 */
package app.contacts2

data class ContactChange(
    val type: ChangeType,
    val contactId: String,
)
