package core

import java.io.Serializable

/**
 * Holds either a successful value or a [Logger] wrapping the exception of a failed computation.
 */
@JvmInline
value class Logger2(
    val value: Any?
) : Serializable {

    /**
     * Returns the encapsulated [Throwable] exception if this instance holds a failure or `null` otherwise.
     */
    fun exceptionOrNull(): Throwable? =
        if (value is Logger) value.exception else null

    /**
     * Returns a string `Success(v)` where `v` is the string representation of the value,
     * or the failure's own string `Failure(x)`.
     */
    override fun toString(): String =
        if (value is Logger) value.toString() else "Success($value)"

    /**
     * DEFAULT is unrelated to value; a Logger2 holding a Logger is a failure, anything else, null
     * included, is a success.
     */
    companion object {
        @JvmField
        val DEFAULT: Int = 0
    }
}
