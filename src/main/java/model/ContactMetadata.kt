/*
 * Round-trips the set of property names through the channel map. fromMap drops entries that are
 * not Strings, and it drops duplicates because it collects into a Set.
 */
package model

/** The properties a contact was loaded with; an update may touch only these. */
data class ContactMetadata(val properties: Set<String>) {

    fun toMap(): HashMap<String, Any?> = hashMapOf("properties" to ArrayList(properties))

    companion object {
        fun fromMap(map: Map<*, *>?): ContactMetadata? = map?.let {
            ContactMetadata((it["properties"] as? List<*>).orEmpty().filterIsInstance<String>().toSet())
        }
    }
}
