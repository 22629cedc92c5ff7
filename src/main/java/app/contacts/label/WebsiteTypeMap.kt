package app.contacts.label

/** Website.TYPE codes. */
object WebsiteTypeMap {
    val types: Map<Int, String> = mapOf(
        1 to "homepage",
        2 to "blog",
        3 to "profile",
        4 to "home",
        5 to "work",
        6 to "ftp",
        7 to "other",
    )
}
