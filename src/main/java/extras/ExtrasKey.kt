package extras

/** Typed key into an ExtrasBase map. */
interface ExtrasKey<T>
