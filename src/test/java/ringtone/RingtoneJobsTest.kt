/*
 * Runs the ringtone plugin's jobs through a PluginHost under Robolectric on the "ringtones"
 * channel. The host subclass records the activity the plugin starts, so the picker test can check
 * the intent and then answer it with activityResult. add inserts audio rows flagged as ringtone or
 * notification, and its uri strings are what the jobs take and return. The tests cover listing,
 * info with and without metadata, reading, setting and clearing the default, playing and stopping,
 * picking, and the error replies for missing arguments or no activity.
 */
package ringtone

import android.content.ContentValues
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import host.PluginHost
import host.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class RingtoneJobsTest {
    private val plugin = RingtonePlugin()
    /**
     * Last intent and request code the plugin started; stays null until pickRingtone runs.
     */
    private var started: Pair<Intent, Int>? = null
    private val host = object : PluginHost() {
        override fun onStartedActivity(intent: Intent, requestCode: Int) { started = intent to requestCode }
    }.start(plugin)

    /**
     * The kind column set to 1 decides which type lists the row; the artist is "A" plus the title
     * and the duration 500, which the metadata assertions expect.
     */
    private fun add(title: String, kind: String) = host.insert(Uri.parse("content://media/internal/audio/media"),
        ContentValues().apply { put("title", title); put(kind, 1); put("artist", "A$title"); put("duration", 500) }).toString()

    private fun call(method: String, vararg args: Pair<String, Any?>) = host.call("ringtones", method, hashMapOf(*args))

    @Test
    fun listsEachTypeWithTitlesAndMetadataOnlyWhenAsked() {
        val (bell, chime, ping) = listOf(add("Bell", "is_ringtone"), add("Chime", "is_ringtone"), add("Ping", "is_notification"))
        // Without withMetadata each entry holds only its uri, in insertion order.
        assertEquals(listOf(mapOf("uri" to bell), mapOf("uri" to chime)), call("getRingtones", "type" to "ringtone").value)
        val full = call("getRingtones", "type" to "ringtone", "withMetadata" to true).value as List<*>
        assertEquals(listOf("Bell" to "ABell", "Chime" to "AChime"),
            full.map { it as Map<*, *>; it["title"] to (it["metadata"] as Map<*, *>)["artist"] })
        assertEquals(listOf(ping), (call("getRingtones", "type" to "notification").value as List<*>).map { (it as Map<*, *>)["uri"] })
    }

    @Test
    fun infoReadsMetadataUnlessTurnedOff() {
        val bell = add("Bell", "is_ringtone")
        val info = call("getRingtoneInfo", "ringtoneUri" to bell).value as Map<*, *>
        // The duration stored as 500 reads back as the Long 500L.
        assertEquals(listOf("Bell", 500L), listOf(info["title"], (info["metadata"] as Map<*, *>)["duration"]))
        assertEquals(mapOf("uri" to bell), call("getRingtoneInfo", "ringtoneUri" to bell, "withMetadata" to false).value)
    }

    @Test
    fun defaultsReadSetAndClear() {
        // The notification default is the settings uri even before any default is set.
        assertEquals("content://settings/system/notification_sound", call("getDefaultRingtone", "type" to "notification").value)
        val chime = add("Chime", "is_ringtone")
        val ctx = RuntimeEnvironment.getApplication()
        call("setDefaultRingtone", "type" to "ringtone", "ringtoneUri" to chime)
        assertEquals(Uri.parse(chime), RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE))
        // Info on the ringtone settings uri shows the title of the ringtone it points to as
        // "Default (Chime)".
        assertEquals("Default (Chime)",
            (call("getRingtoneInfo", "ringtoneUri" to "content://settings/system/ringtone").value as Map<*, *>)["title"])
        // Setting a default without a uri is not an error and clears the default to null.
        assertNull(call("setDefaultRingtone", "type" to "ringtone").errorCode)
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun playStopsThePreviousAndStopTwiceSucceeds() {
        val players = ArrayList<MediaPlayer>()
        // Collects every MediaPlayer Robolectric creates, so the test can see which are still
        // playing.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val (bell, chime) = listOf(add("Bell", "is_ringtone"), add("Chime", "is_ringtone"))
        call("playRingtone", "ringtoneUri" to bell)
        val first = players.single { it.isPlaying }
        // Playing a second ringtone stops the first, so exactly one player plays afterwards.
        call("playRingtone", "ringtoneUri" to chime)
        val second = players.single { it.isPlaying }
        assertNotSame(first, second)
        // Stopping when nothing plays succeeds just like the first stop: no error code and a null
        // value.
        for (i in 1..2) assertEquals(null to null, call("stopRingtone").let { it.errorCode to it.value })
        assertEquals(0, players.count { it.isPlaying })
        // No row 9 exists, so the ringtone cannot be loaded and an error comes back.
        assertEquals("Failed to load ringtone", call("playRingtone", "ringtoneUri" to "content://media/internal/audio/media/9").errorMessage)
    }

    @Test
    fun pickStartsThePickerAndAnswersWithThePick() {
        val ping = add("Ping", "is_notification")
        val reply = Reply()
        // An explicit Reply is used because the answer only arrives after the activity result;
        // runUntil drives the host until the picker has been started.
        host.call("ringtones", "pickRingtone", hashMapOf("type" to "notification"), reply)
        host.runUntil { started != null }
        val (intent, code) = started!!
        assertEquals(listOf(RingtoneManager.ACTION_RINGTONE_PICKER, RingtoneManager.TYPE_NOTIFICATION, plugin.pickRequestCode),
            listOf(intent.action, intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1), code))
        // -1 is Activity.RESULT_OK, sent with the picked uri, which becomes the reply's value.
        host.activityResult(-1, Uri.parse(ping))
        host.runUntil { reply.done }
        assertEquals(ping, reply.value)
        // Once detached from its activity the plugin has nothing to start the picker from and
        // answers with an error.
        plugin.onDetachedFromActivity()
        assertEquals("No activity available", call("pickRingtone", "type" to "ringtone").errorMessage)
    }

    @Test
    fun missingRequiredArgumentGivesTheErrorReply() {
        for (method in listOf("getRingtoneInfo", "getDefaultRingtone", "setDefaultRingtone", "playRingtone", "pickRingtone"))
            // Each of these jobs needs an argument, so calling it with none gives an error code.
            assertNotNull(method, call(method).errorCode)
    }
}
