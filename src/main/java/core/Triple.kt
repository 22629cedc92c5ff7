package core

import java.io.Serializable

/**
 * Equality and hash rely on the element types' own equals and hashCode.
 */
class Triple<out A, out B, out C>(
    @JvmField
    val first: A,
    @JvmField
    val second: B,
    @JvmField
    val third: C
) : Serializable {

    /**
     * Returns string representation of the [Triple] including its [first], [second], and [third] values.
     */
    override fun toString(): String = "($first, $second, $third)"

    /**
     * Returns `true` if the [other] object is an instance of [Triple]
     * with the same [first], [second], and [third] elements.
     * Returns `false` otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Type arguments are erased, so only the element values decide equality.
        if (other !is Triple<*, *, *>) return false

        if (first != other.first) return false
        if (second != other.second) return false
        if (third != other.third) return false

        return true
    }

    /**
     * Returns a hash code value for the triple, combining the hashes of
     * [first], [second], and [third].
     */
    override fun hashCode(): Int {
        // Null counts as 0; (1, 2, 3) gives (31 * 1 + 2) * 31 + 3 = 1026.
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        result = 31 * result + (third?.hashCode() ?: 0)
        return result
    }
}
