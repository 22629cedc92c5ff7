/*
 * Holds a photo's two byte arrays and converts them to and from the channel map; fromMap reads any
 * value that is not a ByteArray as null.
 */
package fields

/** A contact's photo bytes: the thumbnail and the full-size image. */
class Photo(val thumbnail: ByteArray? = null, val full: ByteArray? = null) {

    /** Keeps this photo's bytes and fills the missing ones from [other]. */
    fun merge(other: Photo): Photo = Photo(thumbnail ?: other.thumbnail, full ?: other.full)

    fun toMap(): HashMap<String, Any?> = hashMapOf("thumbnail" to thumbnail, "full" to full)

    companion object {
        fun fromMap(map: Map<*, *>?): Photo? =
            map?.let { Photo(it["thumbnail"] as? ByteArray, it["full"] as? ByteArray) }
    }
}
