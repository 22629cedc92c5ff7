package app.contacts.label

/** Phone.TYPE codes. */
object PhoneTypeMap {
    val types: Map<Int, String> = mapOf(
        1 to "home",
        2 to "mobile",
        3 to "work",
        4 to "faxWork",
        5 to "faxHome",
        6 to "pager",
        7 to "other",
        8 to "callback",
        9 to "car",
        10 to "companyMain",
        11 to "isdn",
        12 to "main",
        13 to "otherFax",
        14 to "radio",
        15 to "telex",
        16 to "ttyTdd",
        17 to "workMobile",
        18 to "workPager",
        19 to "assistant",
        20 to "mms",
    )
}
