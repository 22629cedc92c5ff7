/*
 * Lists ringtones of the requested type by walking RingtoneManager's cursor and replying with one
 * buildInfo entry per row, in cursor order. Per-row metadata (the cursor's title plus
 * readMetadata) is gathered only when withMetadata is true, which defaults to false here.
 */
package ringtone

import audio.RingtoneUtils.buildInfo
import audio.RingtoneUtils.readMetadata
import audio.RingtoneUtils.typeOf
import android.content.ContentUris
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import extensions.getBooleanArgument
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import common.MethodHandlerBase

class RingtoneListMethod(context: Context, executorService: ExecutorService)
    : MethodHandlerBase(context, executorService) {
    override fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        val typeString = call.argument<String>("type")
        val type = typeOf(typeString)
        val withMetadata = call.getBooleanArgument("withMetadata", false)
        val ctx = context
        val mgr = RingtoneManager(ctx)
        // setType must run before mgr.cursor is read so the cursor covers only that type.
        mgr.setType(type)

        val info = mutableListOf<Any>()
        val cursor = mgr.cursor
        // A null cursor leaves info empty, so the reply is an empty list.
        cursor?.use {
            // The cursor starts before the first row, so moveToNext alone visits every row.
            while (it.moveToNext()) {
                // The row's base URI with its id appended gives the entry's URI, e.g. base
                // ".../media" and id 42 give ".../media/42".
                val uri = ContentUris.withAppendedId(Uri.parse(it.getString(RingtoneManager.URI_COLUMN_INDEX)), it.getLong(RingtoneManager.ID_COLUMN_INDEX))
                val titleFromManager = if (withMetadata) it.getString(RingtoneManager.TITLE_COLUMN_INDEX) else null
                val metadata = if (withMetadata) readMetadata(ctx, uri) else null
                info.add(buildInfo(ctx, uri, titleFromManager, metadata, withMetadata))
            }
        }

        replySuccess(result, info)
    }
}
