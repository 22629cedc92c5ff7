package core

/** Creates a [SynchronizedLazyImpl] that runs [initializer] once, on first access. */
fun <T> lazy(initializer: () -> T): SynchronizedLazyImpl<T> =
    SynchronizedLazyImpl<T>(initializer)
