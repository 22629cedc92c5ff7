/*
 * Converts three contact settings to and from the channel map. fromMap keeps null for any key that
 * is missing or of the wrong type, e.g. favorite sent as 1 reads as null.
 */
package model

/** Contact-level settings; a null field is unknown or not requested. */
data class ContactOptions(
    val favorite: Boolean? = null,
    val ringtone: String? = null,
    val sendToVoicemail: Boolean? = null,
) {
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "favorite" to favorite,
        "ringtone" to ringtone,
        "sendToVoicemail" to sendToVoicemail,
    )

    companion object {
        fun fromMap(map: Map<*, *>?): ContactOptions? = map?.let {
            ContactOptions(it["favorite"] as? Boolean, it["ringtone"] as? String, it["sendToVoicemail"] as? Boolean)
        }
    }
}
