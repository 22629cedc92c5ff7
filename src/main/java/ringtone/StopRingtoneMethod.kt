/*
 * Stops whatever RingtonePlayerMethod is playing and clears its ringtone field. It replies success
 * even when nothing was playing.
 */
package ringtone

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import common.MethodHandlerBase

class StopRingtoneMethod(context: Context, executorService: ExecutorService, val player: RingtonePlayerMethod)
    : MethodHandlerBase(context, executorService) {
    override fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        player.ringtone?.stop()
        player.ringtone = null
        replySuccess(result)
    }
}
