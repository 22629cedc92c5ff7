/*
 * Starts a ringtone picker on the attached activity. The call's result is stored in pendingResult
 * and a PickerTask holding this handler is posted, so the answer comes later, not from handleCall.
 * activityBinding must be set first; otherwise an error is replied at once.
 */
package ringtone

import picker.PickerTask
import android.content.Context
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import common.MethodHandlerBase

class RingtonePickerMethod(context: Context, executorService: ExecutorService)
    : MethodHandlerBase(context, executorService) {
    var activityBinding: ActivityPluginBinding? = null
    var pendingResult: MethodChannel.Result? = null
    var requestCode = 0

    override fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = activityBinding?.activity
        if (activity == null) replyError(result, "No activity available")
        else {
            val typeName = call.argument<String>("type")!!
            // A second call before the first answers overwrites the stored result.
            pendingResult = result

            // The picker is launched on the main thread; the result arrives later via pendingResult.
            handler.post(PickerTask(activity, this, typeName, call, 1))
        }
    }
}
