/*
 * Replies with buildInfo's result for one ringtone URI. When withMetadata is true, which is the
 * default here, the title is taken from the Ringtone and readMetadata is called first. When it is
 * false, both are passed as null together with the flag.
 */
package ringtone

import audio.RingtoneUtils.buildInfo
import audio.RingtoneUtils.readMetadata
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import extensions.getBooleanArgument
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import common.MethodHandlerBase

class RingtoneInfoMethod(context: Context, executorService: ExecutorService)
    : MethodHandlerBase(context, executorService) {
    override fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        // A missing "ringtoneUri" throws at !! and no reply is sent.
        val uriString = call.argument<String>("ringtoneUri")!!
        val uri = Uri.parse(uriString)
        val withMetadata = call.getBooleanArgument("withMetadata", true)
        val ctx = context
        // getRingtone can return null, and then the title stays null instead of failing.
        val titleFromRingtone = if (withMetadata) RingtoneManager.getRingtone(ctx, uri)?.getTitle(ctx) else null
        val metadata = if (withMetadata) readMetadata(ctx, uri) else null
        replySuccess(result, buildInfo(ctx, uri, titleFromRingtone, metadata, withMetadata))
    }
}
