/*
 * Plays the ringtone at the given URI, keeping at most one playing. The previous Ringtone is
 * stopped before the new one is stored and started. StopRingtoneMethod reads and clears the same
 * ringtone field.
 */
package ringtone

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import common.MethodHandlerBase

class RingtonePlayerMethod(context: Context, executorService: ExecutorService)
    : MethodHandlerBase(context, executorService) {
    var ringtone: Ringtone? = null

    override fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        val uriString = call.argument<String>("ringtoneUri")!!
        val uri = Uri.parse(uriString)
        val rt = RingtoneManager.getRingtone(context, uri)
        // If loading fails, any ringtone already playing keeps playing and the caller gets an
        // error.
        if (rt == null) replyError(result, "Failed to load ringtone")
        else {
            ringtone?.stop()
            ringtone = rt
            rt.play()
            replySuccess(result)
        }
    }
}
