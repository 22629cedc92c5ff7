/*
 * Subclasses implement handleCall, and onMethodCall wraps it so that any Exception becomes an
 * error reply carrying its message, which may be null. Replies are queued on the main looper as
 * ContactTask runnables: kind 16 for success, kind 17 for error.
 */
package common

import android.content.Context
import android.os.Handler
import app.contacts2.ContactTask
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

/* Runs each call on the executor and posts its reply on the main thread. */
abstract class MethodHandlerBase(val context: Context, private val executorService: ExecutorService)
    : MethodChannel.MethodCallHandler {
    val handler = Handler(context.mainLooper)

    abstract fun handleCall(call: MethodCall, result: MethodChannel.Result)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        executorService.execute {
            try {
                handleCall(call, result)
            } catch (e: Exception) {
                replyError(result, e.message)
            }
        }
    }

    fun replySuccess(result: MethodChannel.Result, value: Any? = null) {
        // Kind 16 carries the result and the value to be delivered on the main thread.
        handler.post(ContactTask(16, result, value))
    }

    // Kind 17 is ContactTask's error branch.
    fun replyError(result: MethodChannel.Result, message: String?) {
        handler.post(ContactTask(17, result, message))
    }
}
