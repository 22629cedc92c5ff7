/*
 * Only these three kinds exist, each with a lowercase name.
 */
package app.contacts2

/** The kind of a contact change; value is the name sent on the event channel. */
enum class ChangeType(val value: String) {
    ADDED("added"),
    UPDATED("updated"),
    REMOVED("removed"),
}
