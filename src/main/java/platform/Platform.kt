/*
 * Routes suppressed-exception attachment through one shared instance, current.
 */
package platform

class Platform {
    fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

    companion object {
        val current = Platform()
    }
}
