/*
 * Mutable extras container keyed by ExtrasKey, optionally seeded with another ExtrasBase's
 * entries.
 */
package extras

class ExtrasMap(initialExtras: ExtrasBase): ExtrasBase() {
    init {
        map.putAll(initialExtras.map)
    }

    constructor() : this(ExtrasBase.Empty)

    fun get(key: ExtrasKey<*>): Any? = map[key]
    fun put(key: ExtrasKey<*>, value: Any?) = map.set(key, value)
}
