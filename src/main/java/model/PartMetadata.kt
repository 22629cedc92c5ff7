/*
 * fromMap turns any dataId into a string, so a numeric 42 from the channel becomes "42".
 */
package model

/** Where a part came from: the _ID of its Data row, null for a part not stored yet. */
data class PartMetadata(val dataId: String?) {

    fun toMap(): HashMap<String, Any?> = hashMapOf("dataId" to dataId)

    companion object {
        fun fromMap(map: Map<*, *>?): PartMetadata? = map?.let { PartMetadata(it["dataId"]?.toString()) }
    }
}
