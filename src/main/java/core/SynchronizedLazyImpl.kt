/*
 * Holds a value that its initializer computes at most once, using double-checked locking. A
 * volatile read of `_value` serves the fast path, and a lock on the instance guards the first
 * computation. After success the initializer is released; if it throws, the sentinel stays and the
 * next access runs it again.
 */
package core

import java.io.Serializable

class SynchronizedLazyImpl<T>(initializer: () -> T) : LazyValue, Serializable {
    @JvmField
    var initializer: (() -> T)? = initializer
    @Volatile
    @JvmField
    var _value: Any? = UNINITIALIZED_VALUE
    @JvmField
    val lock: Any = this

    val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return kotlin.synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    /**
     * Reads the field directly, so printing does not force initialization.
     */
    override fun toString(): String = if (_value !== UNINITIALIZED_VALUE) value.toString() else "Lazy value not initialized yet."

}
