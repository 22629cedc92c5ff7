/*
 * Holds a contacts account as a value, with toMap and fromMap converting to and from the two-key
 * map form; a null map gives null rather than throwing.
 */
package account

/** A contacts account: its type and name. */
data class AccountKey(val type: String, val name: String) {

    fun toMap(): HashMap<String, Any?> = hashMapOf("type" to type, "name" to name)

    companion object {
        /** Null unless both type and name are Strings. */
        fun fromMap(map: Map<*, *>?): AccountKey? {
            val type = map?.get("type") as? String ?: return null
            val name = map["name"] as? String ?: return null
            return AccountKey(type, name)
        }
    }
}
