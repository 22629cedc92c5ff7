package core

import java.io.Serializable

/**
 * Untyped pair whose equality and hash follow both elements, so a mutable element changed while
 * stored in a set changes the pair's hash.
 */
class ExtraValues(
    /**
     * Returns the first value of this extra values pair.
     */
    @JvmField
    val first: Any?,
    /**
     * Returns the second value of this extra values pair.
     */
    @JvmField
    val second: Any?
) : Serializable {
    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String = "($first, $second)"

    /**
     * Returns `true` if the [other] object is an instance of [ExtraValues]
     * with the same [first] and [second] element.
     * Returns `false` otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtraValues) return false

        if (first != other.first) return false
        if (second != other.second) return false

        return true
    }

    /**
     * Returns a hash code value for the pair.
     */
    override fun hashCode(): Int {
        // Null counts as 0; (1, 2) hashes to 31 * 1 + 2 = 33.
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        return result
    }
}
