/*
 * Base for typed extras kept in one insertion-ordered map.
 */
package extras

abstract class ExtrasBase {
    // Public rather than protected: ExtrasMap copies it from another instance.
    val map: MutableMap<ExtrasKey<*>, Any?> = LinkedHashMap()

    object Empty : ExtrasBase()
}
