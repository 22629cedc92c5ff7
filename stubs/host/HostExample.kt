// Host example: does the Flutter engine's part for the plugins under Robolectric (the Android host).
// It reads JSON lines on stdin and prints one JSON line per reply, event or started activity.
package host

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.RingtoneManager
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
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import plugin.ContactsPlugin
import ringtone.RingtonePlugin
import java.util.Base64
import kotlin.system.exitProcess

/** The engine's side of the plugins: channels by name, the attached activity, the device providers. */
open class PluginHost : BinaryMessenger, ActivityPluginBinding {
    val channels = HashMap<String, Any?>()
    private val listeners = ArrayList<PluginRegistry.ActivityResultListener>()
    private lateinit var activity: Activity
    private var lastRequestCode = -1

    /**
     * Handlers are kept as given and calls reach them directly, with no message codec between,
     * unlike the engine, which passes encoded bytes to a binary handler.
     */
    override fun setMessageHandler(channel: String, handler: Any?) {
        channels[channel] = handler
    }

    override fun getActivity() = activity

    override fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
        listeners += listener
    }

    /** Registers the device providers, then creates and attaches the plugins as an app's registrant would. */
    fun start(vararg plugins: FlutterPlugin): PluginHost {
        Robolectric.setupContentProvider(ContactsProvider::class.java, "com.android.contacts")
        Robolectric.setupContentProvider(IccProvider::class.java, "icc")
        Robolectric.setupContentProvider(MediaVolumes::class.java, "media")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A device's ringer is audible; a ringtone at volume 0 doesn't play.
        activity.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        // As the device's player does, a default's settings uri plays the sound that it points at.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            listOf(RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM)
                .firstOrNull { source == DataSource.toDataSource(activity, RingtoneManager.getDefaultUri(it)) }
                ?.let { RingtoneManager.getActualDefaultRingtoneUri(activity, it) }
                ?.let { ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(activity, it)) }
        }
        val binding = FlutterPlugin.FlutterPluginBinding(activity.applicationContext, this)
        for (plugin in plugins) {
            plugin.onAttachedToEngine(binding)
            (plugin as? ActivityAware)?.onAttachedToActivity(this)
        }
        return this
    }

    fun call(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) =
        (channels[channel] as MethodChannel.MethodCallHandler).onMethodCall(MethodCall(method, arguments), result)

    /** Calls a method and runs the main looper until its reply is posted. */
    fun call(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        call(channel, method, arguments, reply)
        runUntil { reply.done }
        return reply
    }

    /**
     * The stream arguments are always null here, while the engine passes those given by the Dart
     * listen call.
     */
    fun listen(channel: String, sink: EventChannel.EventSink) =
        (channels[channel] as EventChannel.StreamHandler).onListen(null, sink)

    /** The device's part: a row put into a provider (SIM entries, media; media also becomes playable and readable). */
    open fun insert(uri: Uri, values: ContentValues): Uri? {
        // The device's media provider fills the sort key that RingtoneManager sorts by; Robolectric's doesn't.
        val media = uri.authority == "media"
        if (media && !values.containsKey("title_key")) values.put("title_key", values.getAsString("title"))
        val row = activity.contentResolver.insert(uri, values)
        if (row != null && media) {
            val source = DataSource.toDataSource(activity, row)
            ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(values.getAsInteger("duration") ?: 1000, 0))
            mapOf(MediaMetadataRetriever.METADATA_KEY_TITLE to "title", MediaMetadataRetriever.METADATA_KEY_ARTIST to "artist",
                MediaMetadataRetriever.METADATA_KEY_ALBUM to "album", MediaMetadataRetriever.METADATA_KEY_DURATION to "duration")
                .forEach { (key, column) -> values.getAsString(column)?.let { ShadowMediaMetadataRetriever.addMetadata(source, key, it) } }
        }
        return row
    }

    /** The user's pick in a system picker, for the last activity started for a result. */
    fun activityResult(resultCode: Int, data: Uri?) {
        // A contact picker answers with the data uri, the ringtone picker with its extra.
        val intent = data?.let { Intent().setData(it).putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, it) }
        for (listener in listeners) listener.onActivityResult(lastRequestCode, resultCode, intent)
    }

    /**
     * The main looper runs only inside this loop, so a plugin's posted work, replies and events
     * wait until a runUntil, while the engine's looper runs all the time.
     */
    fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(5)
        }
    }

    /** Runs what is due on the main looper and reports an activity a plugin started for a result. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult ?: return
        lastRequestCode = started.requestCode
        onStartedActivity(started.intent, started.requestCode)
    }

    open fun onStartedActivity(intent: Intent, requestCode: Int) {}
}

/** Robolectric's media provider once per volume: its one table would list every sound on both volumes. */
class MediaVolumes : ContentProvider() {
    private val volumes = HashMap<String, ContentProvider>()

    private fun volume(uri: Uri) = synchronized(volumes) {
        volumes.getOrPut(uri.pathSegments[0]) { FakeMediaProvider().also { it.attachInfo(context, null) } }
    }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        volume(uri).query(uri, projection, selection, args, order)
    override fun insert(uri: Uri, values: ContentValues?) = volume(uri).insert(uri, values)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        volume(uri).update(uri, values, selection, args)
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = volume(uri).delete(uri, selection, args)
    override fun getType(uri: Uri) = volume(uri).getType(uri)
}

/** A method call's reply, as the engine receives it. */
class Reply : MethodChannel.Result {
    var done = false
    var value: Any? = null
    var errorCode: String? = null
    var errorMessage: String? = null

    override fun success(result: Any?) {
        value = result
        done = true
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        done = true
    }

    override fun notImplemented() = error("notImplemented", null, null)
}

@RunWith(RobolectricTestRunner::class)
class HostExample : PluginHost() {
    private var printed = 0
    private var listening = false

    @Test
    fun run() {
        start(ContactsPlugin(), RingtonePlugin())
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
            line.has("channel") ->
                call(line.getString("channel"), line.getString("method"), fromJson(line.opt("arguments")), result)
            line.has("listen") -> {
                listening = true
                listen(line.getString("listen")) { print(JSONObject().put("event", toJson(it))) }
            }
            line.has("insert") -> {
                val values = ContentValues()
                val given = line.getJSONObject("values")
                for (key in given.keys()) values.put(key, given.get(key).toString())
                print(JSONObject().put("inserted", insert(Uri.parse(line.getString("insert")), values)?.toString()))
            }
            line.has("activityResult") -> {
                val picked = line.getJSONObject("activityResult")
                activityResult(picked.getInt("resultCode"), picked.optString("data").takeIf { it.isNotEmpty() }?.let(Uri::parse))
            }
        }
        // The line's answer is a reply or a started activity; events come while the looper runs on.
        if (!line.has("listen")) runUntil { printed > before }
        settle()
    }

    /** Runs the main looper a while longer, so that debounced change events arrive. */
    private fun settle() = runUntil(if (listening) 1500 else 50) { false }

    override fun onStartedActivity(intent: Intent, requestCode: Int) = print(JSONObject().put("startedActivity",
        JSONObject().put("action", intent.action).put("type", intent.type).put("requestCode", requestCode)
            .putOpt("extras", intent.extras?.let { b -> JSONObject(b.keySet().associateWith { b.get(it) }) })))

    private fun print(output: JSONObject) {
        println(output)
        printed++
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
