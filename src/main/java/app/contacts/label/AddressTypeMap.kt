package app.contacts.label

/** StructuredPostal.TYPE codes. */
object AddressTypeMap {
    val types: Map<Int, String> = mapOf(
        1 to "home",
        2 to "work",
        3 to "other",
    )
}
