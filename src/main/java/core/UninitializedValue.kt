package core

/** Sentinel stored in a lazy holder until its initializer has run. */
internal object UNINITIALIZED_VALUE
