package core

/** Version 2.2.0, kept as a single packed int for comparison. */
class Version : Comparable<Version> {
    // 2.2.0 packed as major << 16 | minor << 8 | patch
    @JvmField
    val packed: Int = 131584

    /**
     * 2 << 16 = 131072 plus 2 << 8 = 512 gives 131584; every instance holds it, so this returns 0.
     */
    override operator fun compareTo(other: Version): Int = packed - other.packed

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherVersion = other as? Version ?: return false
        return packed == otherVersion.packed
    }

    override fun hashCode(): Int = packed

    override fun toString(): String = "2.2.0"

    companion object {
        @JvmField
        val CURRENT: Version = Version()
    }
}
