/*
 * Helpers for ringtone calls: they map a type name to a RingtoneManager type, read a media file's
 * tags, and assemble the reply map for one ringtone. The title comes from the caller, then from
 * the tags, then from the provider's display name, in that order.
 */
package audio

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.RingtoneManager
import android.net.Uri
import android.provider.OpenableColumns

object RingtoneUtils {
    // null and unknown names fall back to TYPE_RINGTONE, the manager's own default.
    fun typeOf(type: String?): Int = when (type) {
        "ringtone" -> RingtoneManager.TYPE_RINGTONE
        "notification" -> RingtoneManager.TYPE_NOTIFICATION
        "alarm" -> RingtoneManager.TYPE_ALARM
        "all" -> RingtoneManager.TYPE_ALL
        else -> RingtoneManager.TYPE_RINGTONE
    }

    /** Title, artist, album and duration (ms) of the media at [uri], or null when it can't be read. */
    fun readMetadata(context: Context, uri: Uri): HashMap<String, Any?>? {
        val retriever = MediaMetadataRetriever()
        // Any exception from setDataSource or from extraction gives null instead of a partial map.
        return try {
            retriever.setDataSource(context, uri)
            // Each tag is null when the file lacks it. Duration arrives as text and becomes a
            // Long, or null when it is not numeric; "183000" gives 183000.
            hashMapOf(
                "title" to retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                "artist" to retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                "album" to retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                "duration" to retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            )
        } catch (e: Exception) {
            null
        } finally {
            // release runs on success and on failure alike, freeing the retriever's resources.
            retriever.release()
        }
    }

    /**
     * The reply map for one ringtone: always "uri"; with [withMetadata] also "title" (the given one,
     * else the metadata title, else the provider's display name) and "metadata". Only Strings,
     * Longs and HashMaps, so the channel can carry it.
     */
    fun buildInfo(
        context: Context,
        uri: Uri,
        title: String?,
        metadata: Map<String, Any?>?,
        withMetadata: Boolean
    ): HashMap<String, Any?> {
        val info = hashMapOf<String, Any?>("uri" to uri.toString())
        if (withMetadata) {
            // A null title with tag "Chime" gives "Chime"; only when there is no tag either does
            // the display-name query run.
            info["title"] = title ?: metadata?.get("title") as String? ?: displayName(context, uri)
            info["metadata"] = metadata
        }
        return info
    }

    private fun displayName(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            // Only the first row's first column is read; an empty cursor gives null.
            if (it.moveToFirst()) it.getString(0) else null
        }
    } catch (e: Exception) {
        // A provider without a display-name column leaves the title null.
        null
    }
}
