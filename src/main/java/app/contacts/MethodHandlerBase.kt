/*
 * Adapts the shared handler base so that contact handlers implement handle and reply through
 * success and error. Both post their reply through the base's main-thread handler.
 */
package app.contacts

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

abstract class MethodHandlerBase(context: Context, executorService: ExecutorService)
    : common.MethodHandlerBase(context, executorService) {
    abstract fun handle(call: MethodCall, result: MethodChannel.Result)

    /**
     * Final, so subclasses cannot bypass handle.
     */
    final override fun handleCall(call: MethodCall, result: MethodChannel.Result) = handle(call, result)

    fun success(result: MethodChannel.Result, value: Any?) = replySuccess(result, value)

    fun error(result: MethodChannel.Result, message: String) = replyError(result, message)
}
