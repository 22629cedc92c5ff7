package app.contacts.label

/** Relation.TYPE codes. */
object RelationTypeMap {
    val types: Map<Int, String> = mapOf(
        1 to "assistant",
        2 to "brother",
        3 to "child",
        4 to "domesticPartner",
        5 to "father",
        6 to "friend",
        7 to "manager",
        8 to "mother",
        9 to "parent",
        10 to "partner",
        11 to "referredBy",
        12 to "relative",
        13 to "sister",
        14 to "spouse",
    )

    fun resolve(label: String, customLabel: String?): Pair<Int, String?> =
        LabelResolver.resolve(label, customLabel, types, 0)
}
