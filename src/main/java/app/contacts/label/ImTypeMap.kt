package app.contacts.label

/** Im.PROTOCOL codes; -1 is the custom protocol. */
object ImTypeMap {
    val types: Map<Int, String> = mapOf(
        0 to "aim",
        1 to "msn",
        2 to "yahoo",
        3 to "skype",
        4 to "qq",
        5 to "googleTalk",
        6 to "icq",
        7 to "jabber",
        8 to "netMeeting",
    )
}
