package core

import platform.Platform

/** Adds [exception] to the suppressed exceptions of this throwable unless both are the same instance. */
fun Throwable.addSuppressedException(exception: Throwable) {
    // Compared by identity, not equals: only the very same instance is skipped.
    if (this !== exception) {
        Platform.current.addSuppressed(this, exception)
    }
}
