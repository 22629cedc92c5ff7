package core

import java.io.Serializable

/**
 * Marker stored in Result.value to tell a failure from a success; two instances match only when
 * their exceptions are equal.
 */
class Failure(
    /**
     * The [exception][Throwable] thrown when computation failed.
     */
    @JvmField
    val exception: Throwable
) : Serializable {

    /**
     * Returns `true` if [other] is a [Failure] holding an equal [exception].
     */
    override fun equals(other: Any?): Boolean =
        other is Failure && exception == other.exception

    /**
     * Returns hash code for this failure.
     */
    override fun hashCode(): Int =
        exception.hashCode()

    /**
     * Returns a string `Failure(x)` for this instance,
     * where `x` is the string representation of the exception [exception].
     */
    override fun toString(): String =
        "Failure($exception)"
}
