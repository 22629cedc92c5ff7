package app.contacts.label

/** Event.TYPE codes. */
object EventTypeMap {
    val types: Map<Int, String> = mapOf(
        1 to "anniversary",
        2 to "other",
        3 to "birthday",
    )
}
