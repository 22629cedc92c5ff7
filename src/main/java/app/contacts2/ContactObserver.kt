/*
 * Bridges provider change notifications to the syncer's diff task, either immediately or through a
 * cancel-and-reschedule debounce held in syncer.pendingSync.
 */
package app.contacts2

import android.database.ContentObserver
import java.util.concurrent.TimeUnit

/**
 * Watches the contacts provider and runs the diff (ContactTask 0) on the syncer's executor. When
 * debounced, a burst of changes gives one diff, 500 ms after the last change.
 */
class ContactObserver(val syncer: ContactSyncer) : ContentObserver(syncer.mainHandler) {

    // No diff runs before the baseline hashes exist, since ContactTask 0 throws on null.
    private val sync = Runnable {
        syncer.executor.execute { syncer.hashes?.let { ContactTask(0, syncer, it).run() } }
    }

    override fun onChange(selfChange: Boolean) {
        if (syncer.debounced) {
            // Cancelling without interrupting lets a diff that already started finish and drops
            // only a pending one. For example, changes at 0, 200 and 400 ms give one diff at 900
            // ms.
            syncer.pendingSync?.cancel(false)
            syncer.pendingSync = syncer.debounceExecutor.schedule(sync, 500, TimeUnit.MILLISECONDS)
        } else {
            sync.run()
        }
    }
}
