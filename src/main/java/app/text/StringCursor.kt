/*
 * One class serves two roles, chosen by constructor: a cursor that walks a String and a bounded
 * stack-style object pool. In cursor mode, position is the read offset into the text. In pool
 * mode, position is the number of pooled items and the index of the next free slot. Each method
 * casts buffer to the type its role needs, so calling a method of the other role throws
 * ClassCastException.
 */
package app.text

import java.io.Serializable
import java.util.Collections

/**
 * Linear cursor over a code-point sequence with optional pooling semantics.
 * When [buffer] contains characters, the instance behaves as a read cursor.
 * When buffer contains pooled objects, it behaves as a fixed-size object pool.
 */
class StringCursor {
    val kind: Int
    var position: Int
    val buffer: Any

    /**
     * Character-sequence cursor mode.
     */
    constructor(kind: Int, sourceBuffer: Serializable) {
        // A kind of 1 makes toString show the unread text, and any other kind keeps the default.
        this.kind = kind
        this.position = 0
        buffer = sourceBuffer
    }

    /**
     * Object-pool mode with a fixed upper bound.
     */
    constructor(maxPoolSize: Int) {
        kind = 0
        position = 0
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        buffer = arrayOfNulls<Any>(maxPoolSize)
    }

    constructor() {
        kind = 2
        position = 1
        buffer = Collections.singletonList(null)
    }

    fun acquire(): Any? {
        if (position <= 0) return null
        return (buffer as Array<Any?>).let { pooledItems ->
            val instance = pooledItems[--position]
            pooledItems[position] = null
            instance
        }
    }

    fun substringFrom(startIndex: Int): String =
        (buffer as String).substring(startIndex, position)

    fun matchesChar(expected: Char): Boolean =
        (buffer as String)[position] == expected

    fun startsWithText(prefix: String): Boolean =
        remaining().startsWith(prefix)

    fun hasMore(): Boolean =
        position < (buffer as String).length

    fun peekCodePoint(): Int =
        (buffer as String).codePointAt(position)

    fun nextCodePoint(): Int {
        // A supplementary code point is stored as a surrogate pair, so charCount returns 2 and the
        // cursor moves two chars.
        val currentCodePoint = (buffer as String).codePointAt(position)
        position += Character.charCount(currentCodePoint)
        return currentCodePoint
    }

    fun release(instance: Any) {
        (buffer as Array<Any?>).run {
            // An identity scan over the filled slots turns a double release into an
            // IllegalStateException.
            for (index in 0 until position) {
                if (this[index] === instance) {
                    error("Already in the pool!")
                }
            }
            // When every slot is filled, the instance is dropped without notice.
            if (position < size) {
                this[position++] = instance
            }
        }
    }

    fun remaining(): String =
        (buffer as String).substring(position)

    fun skip(count: Int) {
        // Moves by raw chars, not code points, and has no bounds check.
        position += count
    }

    override fun toString(): String =
        when (kind) {
            1 -> remaining()
            else -> super.toString()
        }
}
