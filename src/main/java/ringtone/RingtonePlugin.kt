/*
 * Connects a Flutter method channel to ringtone handlers. onAttachedToEngine builds every handler
 * from the application context and one shared cached thread pool, and keys each by method name.
 * onMethodCall looks up the method name and answers notImplemented when no handler matches. The
 * picker handler holds a pending result, which onActivityResult claims once and answers with the
 * picked URI string. Activity attach and detach pass the activity binding to the picker, and
 * engine detach drops the channel, the handlers and the picker.
 */
package ringtone

import android.content.Intent
import android.net.Uri
import app.contacts.PlatformApi
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.util.concurrent.Executors

/**
 * The ringtone plugin: method channel "ringtones" routes each method to its handler; the system
 * picker's pick comes back through onActivityResult.
 */
class RingtonePlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener {

    /**
     * The request code set on the picker; onActivityResult ignores any result that carries a
     * different code.
     */
    val pickRequestCode: Int = 0x5249

    /**
     * One cached pool is passed to every handler.
     */
    private val executor = Executors.newCachedThreadPool()

    private var methodChannel: MethodChannel? = null
    /**
     * This map is empty before attach and again after detach, so every lookup misses outside that
     * window.
     */
    private var handlers: Map<String, MethodChannel.MethodCallHandler> = emptyMap()
    /**
     * Kept apart from the handler map because the activity callbacks need its requestCode,
     * pendingResult and activityBinding.
     */
    private var picker: RingtonePickerMethod? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val ctx = binding.applicationContext
        // Play and stop share one player, so stop reaches the ringtone that play started.
        val player = RingtonePlayerMethod(ctx, executor)
        // The request code is set before any pick can start, because onActivityResult matches
        // results against it.
        val picker = RingtonePickerMethod(ctx, executor).also { it.requestCode = pickRequestCode }
        this.picker = picker
        handlers = mapOf(
            "getRingtones" to RingtoneListMethod(ctx, executor),
            "getRingtoneInfo" to RingtoneInfoMethod(ctx, executor),
            "getDefaultRingtone" to DefaultRingtoneMethod(ctx, executor),
            "setDefaultRingtone" to SetDefaultRingtoneMethod(ctx, executor),
            "playRingtone" to player,
            "stopRingtone" to StopRingtoneMethod(ctx, executor, player),
            "pickRingtone" to picker,
        )
        // The channel handler is registered last, after the map is filled, so the first call that
        // arrives already finds its route.
        methodChannel = MethodChannel(binding.binaryMessenger, "ringtones").also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unregistering first stops further calls before the handler map and the picker are
        // cleared.
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        handlers = emptyMap()
        picker = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val handler = handlers[call.method]
        // An unknown method name finds no entry and answers notImplemented instead of throwing.
        if (handler == null) result.notImplemented() else handler.onMethodCall(call, result)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Each early return gives false so that other listeners can take results that are not this
        // picker's. pendingResult is cleared before the reply, so a repeated result with the same
        // code finds nothing and falls through.
        val picker = picker ?: return false
        if (requestCode != picker.requestCode) return false
        val pending = picker.pendingResult ?: return false
        picker.pendingResult = null
        // A cancelled pick has no data and answers null.
        val uri = data?.let { PlatformApi.getPickedRingtoneUri(it) as Uri? }
        picker.replySuccess(pending, uri?.toString())
        return true
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        picker?.activityBinding = binding
        // The plugin itself registers as the result listener, so activity results reach
        // onActivityResult above rather than the picker.
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivity() {
        picker?.activityBinding = null
    }
}
