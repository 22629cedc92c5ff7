/*
 * Relation type codes paired with label names. resolve is a write-side shortcut that fixes the
 * custom code to TYPE_CUSTOM.
 */
package app.contacts.label

import android.provider.ContactsContract.CommonDataKinds.Relation

/** Relation.TYPE codes. */
object RelationTypeMap {
    val types: Map<Int, String> = mapOf(
        Relation.TYPE_ASSISTANT to "assistant",
        Relation.TYPE_BROTHER to "brother",
        Relation.TYPE_CHILD to "child",
        Relation.TYPE_DOMESTIC_PARTNER to "domesticPartner",
        Relation.TYPE_FATHER to "father",
        Relation.TYPE_FRIEND to "friend",
        Relation.TYPE_MANAGER to "manager",
        Relation.TYPE_MOTHER to "mother",
        Relation.TYPE_PARENT to "parent",
        Relation.TYPE_PARTNER to "partner",
        Relation.TYPE_REFERRED_BY to "referredBy",
        Relation.TYPE_RELATIVE to "relative",
        Relation.TYPE_SISTER to "sister",
        Relation.TYPE_SPOUSE to "spouse",
    )

    /**
     * ("mother", null) gives (TYPE_MOTHER, null), and ("godparent", null) gives (TYPE_CUSTOM,
     * "godparent"). A non-null customLabel replaces the label as the stored text for unlisted
     * names.
     */
    fun resolve(label: String, customLabel: String?): Pair<Int, String?> =
        LabelResolver.resolve(label, customLabel, types, Relation.TYPE_CUSTOM)
}
