// Host example: does the Flutter engine's part for the plugins under Robolectric (the Android host).
// It reads JSON lines on stdin and prints one JSON line per reply, event or started activity.
package host

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import plugin.ContactsPlugin
import java.util.Base64
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class HostExample : BinaryMessenger, ActivityPluginBinding {
    private val channels = HashMap<String, Any?>()
    private val listeners = ArrayList<PluginRegistry.ActivityResultListener>()
    private lateinit var activity: Activity
    private var lastRequestCode: Int? = null
    private var listening = false
    private var printed = 0

    override fun setMessageHandler(channel: String, handler: Any?) {
        channels[channel] = handler
    }

    override fun getActivity() = activity

    override fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
        listeners += listener
    }

    /** Creates the plugins as an app's registrant would, attaches them, and serves stdin. */
    @Test
    fun run() {
        Robolectric.setupContentProvider(ContactsProvider::class.java, "com.android.contacts")
        Robolectric.setupContentProvider(IccProvider::class.java, "icc")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val binding = FlutterPlugin.FlutterPluginBinding(activity.applicationContext, this)
        for (plugin in listOf<FlutterPlugin>(ContactsPlugin())) {
            plugin.onAttachedToEngine(binding)
            (plugin as? ActivityAware)?.onAttachedToActivity(this)
        }
        System.`in`.bufferedReader().forEachLine { if (it.isNotBlank()) serve(JSONObject(it)) }
        settle()
    }

    private fun serve(line: JSONObject) {
        // A reply may come later than its line (a pick answers after the activity result).
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) = print(JSONObject().put("result", toJson(result)))

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                print(JSONObject().put("error", JSONObject().put("code", errorCode).put("message", errorMessage)))

            override fun notImplemented() = print(JSONObject().put("error", JSONObject().put("code", "notImplemented")))
        }
        val before = printed
        when {
            line.has("channel") -> {
                val handler = channels[line.getString("channel")] as MethodChannel.MethodCallHandler
                handler.onMethodCall(MethodCall(line.getString("method"), fromJson(line.opt("arguments"))), result)
            }
            line.has("listen") -> {
                listening = true
                (channels[line.getString("listen")] as EventChannel.StreamHandler).onListen(null) {
                    print(JSONObject().put("event", toJson(it)))
                }
            }
            line.has("insert") -> {
                val values = ContentValues()
                val given = line.getJSONObject("values")
                for (key in given.keys()) values.put(key, given.get(key).toString())
                val uri = activity.contentResolver.insert(Uri.parse(line.getString("insert")), values)
                print(JSONObject().put("inserted", uri?.toString()))
            }
            line.has("activityResult") -> {
                val picked = line.getJSONObject("activityResult")
                val data = picked.optString("data").takeIf { it.isNotEmpty() }?.let { Intent().setData(Uri.parse(it)) }
                val requestCode = lastRequestCode ?: -1
                for (listener in listeners) listener.onActivityResult(requestCode, picked.getInt("resultCode"), data)
            }
        }
        // Runs the main looper until the line has an answer: a reply or a started activity.
        val deadline = System.currentTimeMillis() + 30_000
        while (!line.has("listen") && printed == before && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(5)
        }
        settle()
    }

    private fun print(output: JSONObject) {
        println(output)
        printed++
    }

    /** Runs the main looper a while longer, so that debounced change events arrive. */
    private fun settle() {
        val deadline = System.currentTimeMillis() + if (listening) 1500 else 50
        while (System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult ?: return
        lastRequestCode = started.requestCode
        print(JSONObject().put("startedActivity", JSONObject().put("action", started.intent.action)
            .put("type", started.intent.type).put("requestCode", started.requestCode)))
    }

    companion object {
        /** Byte arrays cross the JSON lines as "base64:..." strings. */
        fun toJson(value: Any?): Any = when (value) {
            null -> JSONObject.NULL
            is ByteArray -> "base64:" + Base64.getEncoder().encodeToString(value)
            is Map<*, *> -> JSONObject().also { o -> value.forEach { (k, v) -> o.put(k.toString(), toJson(v)) } }
            is Iterable<*> -> JSONArray().also { a -> value.forEach { a.put(toJson(it)) } }
            else -> value
        }

        fun fromJson(value: Any?): Any? = when (value) {
            null, JSONObject.NULL -> null
            is String -> if (value.startsWith("base64:")) Base64.getDecoder().decode(value.substring(7)) else value
            is JSONObject -> HashMap<String, Any?>().also { m -> value.keys().forEach { m[it] = fromJson(value.get(it)) } }
            is JSONArray -> ArrayList<Any?>().also { l -> for (i in 0 until value.length()) l += fromJson(value.get(i)) }
            else -> value
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val run = JUnitCore().run(HostExample::class.java)
            run.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (run.wasSuccessful()) 0 else 1)
        }
    }
}
