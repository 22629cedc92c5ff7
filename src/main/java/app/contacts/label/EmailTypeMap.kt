package app.contacts.label

/** Email.TYPE codes. */
object EmailTypeMap {
    val types: Map<Int, String> = mapOf(
        1 to "home",
        2 to "work",
        3 to "other",
        4 to "mobile",
    )
}
