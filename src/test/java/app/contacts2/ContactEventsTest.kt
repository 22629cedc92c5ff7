/*
 * Tests contact change events and contact picking through a plugin host that records activity
 * starts. Events arrive on the contacts/events stream after the plugin takes baseline hashes on
 * its sync executor, and each later change produces a JSON list of added, updated or removed ids.
 * ContactSyncer is also driven directly from a given previous hash map. Its debounced pending sync
 * is inspected through ContactObserver.
 */
package app.contacts2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import hashing.ContactHasher
import host.PluginHost
import host.Reply
import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import plugin.ContactsPlugin
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ContactEventsTest {
    private val plugin = ContactsPlugin()
    /**
     * Every intent the plugin starts, with its request code, kept for the pick test to inspect.
     */
    private val started = ArrayList<Pair<Intent, Int>>()
    private val host = object : PluginHost() {
        override fun onStartedActivity(intent: Intent, requestCode: Int) { started += intent to requestCode }
    }.start(plugin)
    private val events = ArrayList<Any?>()

    private fun create(name: String) =
        host.call("contacts", "createContact", mapOf("contact" to mapOf("name" to mapOf("givenName" to name)))).value

    /**
     * Makes one call, runs the host until event i arrives and checks it, so events are matched one
     * per change.
     */
    private fun change(i: Int, method: String, args: Map<String, Any?>, event: String) {
        host.call("contacts", method, args)
        host.runUntil { events.size > i }
        assertEquals(event, events[i])
    }

    // The baseline hashes are taken on the plugin's sync executor after listen returns.
    private fun awaitBaseline() = (ContactsPlugin::class.java.getDeclaredField("syncExecutor")
        .apply { isAccessible = true }.get(plugin) as ExecutorService).submit {}.get()

    @Test
    fun eventsReportAddedUpdatedRemovedUntilCancelled() {
        create("Anna")
        host.listen("contacts/events") { events += it }
        // Waiting for the baseline makes the next created contact count as a change rather than as
        // part of the baseline.
        awaitBaseline()
        change(0, "createContact", mapOf("contact" to mapOf("name" to mapOf("givenName" to "Bob"))),
            """[{"type":"added","contactId":"2"}]""")
        // Only the name is listed in properties, so the update touches the name alone.
        val anne = mapOf("id" to "1", "name" to mapOf("givenName" to "Anne"), "metadata" to mapOf("properties" to listOf("name")))
        change(1, "updateContact", mapOf("contact" to anne), """[{"type":"updated","contactId":"1"}]""")
        change(2, "deleteContact", mapOf("id" to "2"), """[{"type":"removed","contactId":"2"}]""")

        (host.channels["contacts/events"] as EventChannel.StreamHandler).onCancel(null)
        // Cancelling unregisters the content observer, so the contact created afterwards adds no
        // fourth event.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty())
        create("Carl")
        host.idle()
        assertEquals(3, events.size)
    }

    @Test
    fun diffListsAddedUpdatedThenRemovedAndNothingWhenUnchanged() {
        listOf("A", "B", "C").forEach { create(it) }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val now = ContactHasher(resolver).currentHashes()
        val syncer = ContactSyncer(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor(),
            Handler(Looper.getMainLooper()), Executors.newSingleThreadScheduledExecutor(), false) { events += it }
        // The previous hashes claim a contact 9 that does not exist, give 2 a changed hash and 3
        // the same hash, and omit 1. The diff therefore reports 1 added, 2 updated and 9 removed,
        // in that order, as one event.
        ContactTask(0, syncer, mapOf("9" to 0, "2" to now.getValue("2") + 1, "3" to now.getValue("3"))).run()
        host.idle()
        assertEquals(listOf("""[{"type":"added","contactId":"1"},{"type":"updated","contactId":"2"},""" +
            """{"type":"removed","contactId":"9"}]"""), events)
        // After the sync, the syncer's stored hashes equal the current ones.
        assertEquals(now, syncer.hashes)
        // Syncing from hashes that match the current state sends no event.
        ContactTask(0, syncer, now).run()
        host.idle()
        assertEquals(1, events.size)
    }

    @Test
    fun debounceReplacesThePendingSync() {
        // Debounce is on and no listener is given, so only the pending sync is observed.
        val syncer = ContactSyncer(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor(),
            Handler(Looper.getMainLooper()), Executors.newSingleThreadScheduledExecutor(), true, null)
        val observer = ContactObserver(syncer)
        // Each change schedules a sync, and the second one cancels the first instead of queueing
        // both.
        observer.onChange(false)
        val first = syncer.pendingSync!!
        observer.onChange(false)
        assertTrue(first.isCancelled)
        assertNotSame(first, syncer.pendingSync)
    }

    @Test
    fun pickContactAnswersThePickedIdOrNull() {
        for ((resultCode, data, expected) in listOf(
            Triple(Activity.RESULT_OK, "content://com.android.contacts/contacts/lookup/key/7", "7"),
            Triple(Activity.RESULT_CANCELED, null, null),
        )) {
            val reply = Reply()
            host.call("contacts", "pickContact", null, reply)
            host.idle()
            val (intent, requestCode) = started.removeAt(0)
            assertEquals(listOf(Intent.ACTION_PICK, "vnd.android.cursor.dir/contact", plugin.pickRequestCode),
                listOf(intent.action, intent.type, requestCode))
            host.activityResult(resultCode, data?.let(Uri::parse))
            host.runUntil { reply.done }
            assertEquals(listOf(true, expected), listOf(reply.done, reply.value))
        }
        // With no activity attached, a pick fails at once with an error reply.
        plugin.onDetachedFromActivity()
        val reply = host.call("contacts", "pickContact")
        assertEquals(listOf(true, "No activity available"), listOf(reply.errorCode != null, reply.errorMessage))
    }
}
