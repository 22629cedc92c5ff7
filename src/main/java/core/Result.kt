/*
 * Success and failure are told apart only by an is-Failure check on value, and exceptionOrNull and
 * toString both use that same check, so they always agree on which case a Result is. As an inline
 * value class, a Result is represented at runtime by value alone wherever it is not boxed.
 */
package core

import java.io.Serializable

/**
 * Holds either a successful value or a [Failure] wrapping the exception of a failed computation.
 */
@JvmInline
value class Result(
    val value: Any?
) : Serializable {

    /**
     * Returns the encapsulated [Throwable] exception if this instance holds a failure or `null` otherwise.
     */
    fun exceptionOrNull(): Throwable? =
        if (value is Failure) value.exception else null

    /**
     * Returns a string `Success(v)` where `v` is the string representation of the value,
     * or the failure's own string `Failure(x)`.
     */
    override fun toString(): String =
        if (value is Failure) value.toString() else "Success($value)"

    /**
     * DEFAULT is unrelated to value; a Result holding a Failure is a failure, anything else, null
     * included, is a success.
     */
    companion object {
        @JvmField
        val DEFAULT: Int = 0
    }
}
