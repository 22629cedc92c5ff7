/*
 * Pairs a label with optional custom text and round-trips the pair through the channel map.
 */
package labelmodel

/** A part's label: a known type name (e.g. "mobile"), or "custom" with the user's own text. */
data class LabeledValue(val label: String, val customLabel: String? = null) {

    fun toMap(): HashMap<String, Any?> = hashMapOf("label" to label, "customLabel" to customLabel)

    companion object {
        fun fromMap(map: Map<*, *>?, default: String): LabeledValue {
            // A missing map falls back to default, e.g. fromMap(null, "mobile") gives
            // LabeledValue("mobile"); a label that is not a String does the same.
            if (map == null) return LabeledValue(default)
            return LabeledValue(map["label"] as? String ?: default, map["customLabel"] as? String)
        }
    }
}
