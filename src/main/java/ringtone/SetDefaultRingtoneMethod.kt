/*
 * Sets the system default ringtone of the requested type to the given URI and replies with
 * success. "type" is required and throws at !! if missing. A missing "ringtoneUri" becomes a null
 * Uri, which is passed unchanged to setActualDefaultRingtoneUri.
 */
package ringtone

import audio.RingtoneUtils.typeOf
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import common.MethodHandlerBase

class SetDefaultRingtoneMethod(context: Context, executorService: ExecutorService)
    : MethodHandlerBase(context, executorService) {
    override fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        val typeString = call.argument<String>("type")!!
        val type = typeOf(typeString)
        val ringtoneUriString = call.argument<String?>("ringtoneUri")
        val ringtoneUri = ringtoneUriString?.let { Uri.parse(it) }

        // If this settings write throws, replySuccess is never reached.
        RingtoneManager.setActualDefaultRingtoneUri(this.context, type, ringtoneUri)
        replySuccess(result)
    }
}
