package app.contacts2

import core.SynchronizedLazyImpl
import core.lazy

import android.content.Context
import android.os.Handler

import io.flutter.plugin.common.EventChannel

import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/**
 * State shared by ContactTask kind 0 and ContactCallback method 0; hashes stays null until the
 * first diff, and contactHashes builds its source on first read under a lock.
 */
class ContactSyncer(
    context: Context,
    executor: ExecutorService,
    mainHandler: Handler,
    debounceExecutor: ScheduledExecutorService,
    debounced: Boolean,
    eventSink: EventChannel.EventSink?
) {
    // Android Context.
    val context: Context = context
    val executor: ExecutorService = executor
    // Main-thread Handler — `ContactCallback` posts `ContactTask`s through it.
    val mainHandler: Handler = mainHandler
    val debounceExecutor: ScheduledExecutorService = debounceExecutor
    val debounced: Boolean = debounced
    // Flutter EventChannel.EventSink — null while no listener is attached.
    var eventSink: EventChannel.EventSink? = eventSink
    var observer: ContactObserver? = null
    var pendingSync: ScheduledFuture<*>? = null
    // Last known contactId→hash map, replaced after each diff.
    var hashes: Map<String, Int>? = null
    // Lazily created source of the current contact hashes.
    val contactHashes: SynchronizedLazyImpl<Any?> = lazy(ContactHashesFactory(this, 0))

    companion object
}
