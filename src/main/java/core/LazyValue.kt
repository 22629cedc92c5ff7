package core

/** Marker for lazily initialised holders; it declares no members, so implementers keep their own `value`. */
interface LazyValue
