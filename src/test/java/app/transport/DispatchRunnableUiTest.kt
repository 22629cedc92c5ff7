/*
 * Runs the DispatchRunnable kinds that need Android under Robolectric. These cover resuming on a
 * main-looper dispatcher, draining a dispatcher limited to one worker, showing a pending overflow
 * popup, delivering an async typeface, and unregistering a network callback and a broadcast
 * receiver. Each test builds real framework objects and checks their state after each run.
 */
package app.transport

import android.app.Activity
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableUiTest {
    @Test
    fun kind1ResumesUndispatchedOnTheHandler() {
        val main = Handler(Looper.getMainLooper()).asCoroutineDispatcher()
        var cont: CancellableContinuation<Unit>? = null
        var resumed = false
        CoroutineScope(main).launch { suspendCancellableCoroutine { cont = it }; resumed = true }
        // Idling the main looper runs the launch body up to its suspension, so cont is set.
        shadowOf(Looper.getMainLooper()).idle()
        // Kind 1 resumes on the handler dispatcher without posting, so resumed is true without
        // idling the looper again.
        DispatchRunnable(1, main, cont).run()
        assertTrue(resumed)
    }

    // Under Robolectric: a throwing task reaches the coroutine library's Android pre-handler, which reads
    // Build.VERSION; on the plain JVM that breaks every later Robolectric test in the same JVM.
    @Test
    fun kind2DrainsSixteenTasksThenHandsBackAndSurvivesAThrow() {
        val queue = DispatchRunnableTest.Queue()
        // With a limit of 1, all twenty tasks share a single worker dispatched to queue.
        val owner = g2.LimitedDispatcher(queue, 1)
        val ran = mutableListOf<Int>()
        val boom = IllegalStateException("task 3")
        val caught = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val before = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> caught += e }
        try {
            for (i in 1..20) owner.dispatch(EmptyCoroutineContext, Runnable { ran += i; if (i == 3) throw boom })
            val worker = queue.tasks.single()
            // One run executes tasks 1 to 16 and hands task 3's throw to the thread's uncaught
            // handler without stopping. It then dispatches the same worker again, so the list
            // holds it twice.
            worker.run()
            assertEquals((1..16).toList(), ran)
            assertTrue(boom in caught)
            assertEquals(listOf(worker, worker), queue.tasks)
            // The second run finishes tasks 17 to 20 and dispatches nothing more.
            worker.run()
            assertEquals((1..20).toList(), ran)
            assertEquals(2, queue.tasks.size)
        } finally {
            thread.uncaughtExceptionHandler = before
        }
    }

    @Test
    fun kind3ShowsThePendingPopupOnlyWhileAttached() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = View(activity).also { activity.setContentView(it) }
        val presenter = j.ActionMenuPresenter().apply { this.anchor = anchor; pendingShowTask = Any() }
        val pending = j.OverflowPopup(anchor)
        // The anchor is attached and a show task is pending. Kind 3 shows the popup, stores it as
        // overflowPopup and clears the task.
        DispatchRunnable(3, pending, presenter).run()
        assertSame(pending, presenter.overflowPopup)
        assertTrue(pending.isShowing())
        assertNull(presenter.pendingShowTask)
        // With the task already cleared and this popup lacking an anchor, overflowPopup stays
        // unchanged.
        DispatchRunnable(3, j.OverflowPopup(null), presenter).run()
        assertSame(pending, presenter.overflowPopup)
        val shown = j.OverflowPopup(anchor)
        val detached = j.ActionMenuPresenter().apply { this.anchor = View(activity); overflowPopup = shown; pendingShowTask = Any() }
        // This anchor was never added to a window, so the earlier popup stays. The pending task is
        // still cleared.
        DispatchRunnable(3, j.OverflowPopup(detached.anchor), detached).run()
        assertSame(shown, detached.overflowPopup)
        assertNull(detached.pendingShowTask)
    }

    @Test
    fun kinds4And28DeliverTheAsyncTypeface() {
        for (awaiting in listOf(true, false)) {
            val helper = j.TextHelper(TextView(RuntimeEnvironment.getApplication())).apply { asyncFontPending = awaiting }
            // Kind 4 gets the helper through the weak reference. Only while asyncFontPending is
            // set does it store the typeface and apply it to the TextView.
            DispatchRunnable(4, WeakReference(helper), Typeface.MONOSPACE).run()
            assertEquals(awaiting, helper.fontTypeface == Typeface.MONOSPACE)
            assertEquals(awaiting, helper.view.typeface == Typeface.MONOSPACE)
        }
        val got = mutableListOf<Typeface>()
        // Kind 28 passes the typeface to the request's callback. A request built with null drops
        // it.
        DispatchRunnable(28, u.FontRequest { got += it }, Typeface.MONOSPACE).run()
        DispatchRunnable(28, u.FontRequest(null), Typeface.SERIF).run()
        assertEquals(listOf(Typeface.MONOSPACE), got)
    }

    @Test
    fun kinds5And6UnregisterTheNetworkCallbackAndReceiver() {
        val app = RuntimeEnvironment.getApplication()
        val monitor = v1.AndroidChannel(app)
        val callback = v1.DefaultNetworkCallback().also { monitor.connectivityManager.registerDefaultNetworkCallback(it) }
        val receiver = v1.NetworkReceiver().also { app.registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)) }
        fun registered() = listOf(callback in shadowOf(monitor.connectivityManager).networkCallbacks,
            shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver })
        assertEquals(listOf(true, true), registered())
        // Kind 5 removes only the default network callback. Kind 6 then removes only the receiver.
        DispatchRunnable(5, callback, monitor).run()
        assertEquals(listOf(false, true), registered())
        DispatchRunnable(6, receiver, monitor).run()
        assertEquals(listOf(false, false), registered())
    }
}
