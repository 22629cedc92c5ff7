/*
 * Both directions share one map per data kind. Reading looks a code up by key. Writing searches
 * the entries for a matching name, so the first entry with that name wins.
 */
package app.contacts.label

import labelmodel.LabeledValue

/** Turns stored type codes into label names and back. */
object LabelResolver {

    /** Read side: [customType] gives "custom" with the stored [label] ([default] when it is empty). */
    fun resolve(type: Int, label: String?, types: Map<Int, String>, customType: Int, default: String): LabeledValue {
        if (type == customType) {
            // A custom type with label "gym" gives ("custom", "gym"); with a null or "" label it
            // gives the default alone.
            return if (label.isNullOrEmpty()) LabeledValue(default) else LabeledValue("custom", label)
        }
        return LabeledValue(types[type] ?: default)
    }

    /** Write side: a known name gives its code; anything else is stored as [customType] with text. */
    fun resolve(label: String, customLabel: String?, types: Map<Int, String>, customType: Int): Pair<Int, String?> {
        val code = types.entries.firstOrNull { it.value == label }?.key
        return if (code != null) code to null else customType to (customLabel ?: label)
    }
}
