/*
 * Binds the plugin to the engine and activity lifecycles. onAttachedToEngine builds one handler
 * per method name and registers both channels. onMethodCall dispatches by name, answers
 * pickContact itself, and answers notImplemented for unknown names. A pick stores a PendingResult,
 * which onActivityResult consumes once for pickRequestCode. While an event listener is attached,
 * one ContactSyncer owns a content observer on Contacts, the hash baseline and any pending sync;
 * onCancel tears all of these down, and onDetachedFromEngine calls it first.
 */
package plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import app.contacts2.ContactObserver
import app.contacts2.ContactSyncer
import app.contacts2.ContactTask
import contacts2.ContactsQueryMethod
import contacts3.CreateContactHandler
import contacts3.DeleteContactHandler
import contacts3.DeleteContactsHandler
import contacts3.GetContactHandler
import contacts3.GetContactsHandler
import contacts3.UpdateContactHandler
import contacts3.UpdateContactsHandler
import hashing.ContactHasher
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.util.concurrent.Executors
import results.PendingResult

/**
 * The contacts plugin: method channel "contacts" routes each method to its handler, and event
 * channel "contacts/events" sends contact changes while a listener is attached.
 */
class ContactsPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
    ActivityAware, PluginRegistry.ActivityResultListener {

    /**
     * This is the only request code that onActivityResult accepts; any other code returns false
     * and is left to other listeners.
     */
    val pickRequestCode: Int = 0x4370

    /**
     * All handlers share this cached pool, which starts threads as concurrent calls need them and
     * reuses idle ones.
     */
    private val executor = Executors.newCachedThreadPool()
    /**
     * A single thread, so the baseline snapshot and any later work submitted here run one at a
     * time, in submission order.
     */
    private val syncExecutor = Executors.newSingleThreadExecutor()
    private val debounceExecutor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Replies and ContactTask posts go to the main thread through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var context: Context? = null
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null
    /**
     * Empty while no engine is attached, so a lookup then finds no handler.
     */
    private var handlers: Map<String, MethodChannel.MethodCallHandler> = emptyMap()
    private var activity: Activity? = null
    /**
     * Set by pickContact and cleared by onActivityResult; it holds at most one pick.
     */
    private var pendingResult: PendingResult? = null
    /**
     * Non-null only while an event listener is attached.
     */
    private var syncer: ContactSyncer? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val ctx = binding.applicationContext
        context = ctx
        handlers = mapOf(
            "getContact" to GetContactHandler(ctx, executor),
            "getContacts" to GetContactsHandler(ctx, executor),
            "createContact" to CreateContactHandler(ctx, executor),
            "updateContact" to UpdateContactHandler(ctx, executor),
            "updateContacts" to UpdateContactsHandler(ctx, executor),
            "deleteContact" to DeleteContactHandler(ctx, executor),
            "deleteContacts" to DeleteContactsHandler(ctx, executor),
            "getSimContacts" to ContactsQueryMethod(ctx, executor),
        )
        // The same plugin instance serves every method on this channel.
        methodChannel = MethodChannel(binding.binaryMessenger, "contacts").also { it.setMethodCallHandler(this) }
        eventChannel = EventChannel(binding.binaryMessenger, "contacts/events").also { it.setStreamHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The listener is cancelled first, while context is still set, so its observer can still
        // be unregistered.
        onCancel(null)
        methodChannel?.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)
        methodChannel = null
        eventChannel = null
        handlers = emptyMap()
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // pickContact is answered here because it needs the activity and pendingResult, which the
        // handlers are not given.
        if (call.method == "pickContact") {
            pickContact(result)
            return
        }
        val handler = handlers[call.method]
        if (handler == null) result.notImplemented() else handler.onMethodCall(call, result)
    }

    /** Opens the system contact picker; the picked contact's id answers result. */
    private fun pickContact(result: MethodChannel.Result) {
        val activity = activity
        if (activity == null) {
            // The reply is posted to the main thread with the no-activity message.
            mainHandler.post(ContactTask(17, result, "No activity available"))
            return
        }
        // A second pick replaces the first one's pending result.
        pendingResult = PendingResult(result)
        // ContactTask receives the plugin itself; the pick's outcome comes back through
        // onActivityResult.
        mainHandler.post(ContactTask(2, activity, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != pickRequestCode) return false
        // With no pending pick, e.g. a second delivery, the result is not consumed.
        val pending = pendingResult ?: return false
        // Cleared before the reply is posted, so each pending pick is answered once.
        pendingResult = null
        // A cancelled pick has no data and answers null.
        mainHandler.post(ContactTask(14, pending, data?.data?.lastPathSegment))
        return true
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Registered so that picks started from this activity come back to onActivityResult.
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivity() {
        // A pick made after this answers with the no-activity message.
        activity = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // Without an engine context there is nothing to observe, so the listen is ignored.
        val ctx = context ?: return
        // As the engine does, a new listener replaces the previous one.
        onCancel(null)
        // The syncer gets the shared single-thread executor, the main handler, the debounce
        // executor and this listener's sink.
        val syncer = ContactSyncer(ctx, syncExecutor, mainHandler, debounceExecutor, true, events)
        val observer = ContactObserver(syncer)
        // The syncer keeps its observer so that onCancel can unregister it later.
        syncer.observer = observer
        // true also reports changes to descendant URIs of Contacts.
        ctx.contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer)
        // Stored only after registration, so onCancel always sees a syncer whose observer is
        // registered.
        this.syncer = syncer
        // The baseline that the first change is diffed against.
        syncExecutor.execute {
            // Runs on syncExecutor, so this snapshot finishes before any work submitted to that
            // executor afterwards. The cast requires contactHashes.value to be a ContactHasher.
            syncer.hashes = (syncer.contactHashes.value as ContactHasher).currentHashes()
        }
    }

    override fun onCancel(arguments: Any?) {
        // Nothing is attached, so a second call returns at once.
        val syncer = syncer ?: return
        syncer.observer?.let { context?.contentResolver?.unregisterContentObserver(it) }
        syncer.observer = null
        // cancel(false) leaves a sync that is already running uninterrupted.
        syncer.pendingSync?.cancel(false)
        syncer.pendingSync = null
        // Drops the syncer's reference to this listener's sink.
        syncer.eventSink = null
        this.syncer = null
    }
}
