/*
 * Replies with the system default ringtone URI for the requested type, after typeOf converts the
 * "type" argument.
 */
package ringtone

import audio.RingtoneUtils.typeOf
import android.content.Context
import android.media.RingtoneManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import common.MethodHandlerBase

class DefaultRingtoneMethod(context: Context, executorService: ExecutorService)
    : MethodHandlerBase(context, executorService) {
    override fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        // "type" is required; a missing value throws at !! before any reply.
        val typeName = call.argument<String>("type")!!
        val type = typeOf(typeName)
        val uri = RingtoneManager.getDefaultUri(type)
        // The safe call sends null instead of a string when no URI comes back.
        replySuccess(result, uri?.toString())
    }
}
