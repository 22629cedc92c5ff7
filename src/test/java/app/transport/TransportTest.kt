/*
 * Checks three coroutine helpers. CurrentHolder.current gives each thread its own object and the
 * same one on repeat calls. LoggingErrorCallback passes a body's failure to the context's
 * exception handler. A NeverRetryPolicy parent stays active when a child fails.
 */
package app.transport

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.concurrent.thread

class TransportTest {
    @Test
    fun currentIsOneEventLoopPerThread() {
        val here: Any = CurrentHolder.current()
        val there = arrayOfNulls<Any>(2)
        // Both calls on the new thread return one object, which differs from this thread's.
        thread { there[0] = CurrentHolder.current(); there[1] = CurrentHolder.current() }.join()
        assertSame(here, CurrentHolder.current())
        assertSame(there[0], there[1])
        assertNotSame(here, there[0])
    }

    @Test
    fun loggingErrorCallbackHandsFailureToContextHandler() {
        val got = mutableListOf<Throwable>()
        val x = IllegalStateException("x")
        val c = LoggingErrorCallback(Dispatchers.Unconfined + CoroutineExceptionHandler { _, e -> got += e }, true)
        c.start(CoroutineStart.DEFAULT, c) { throw x }
        assertEquals(listOf(x), got)
    }

    @Test
    fun neverRetryPolicyKeepsParentActiveWhenChildFails() {
        val parent = NeverRetryPolicy()
        val got = mutableListOf<Throwable>()
        val scope = CoroutineScope(parent + Dispatchers.Unconfined + CoroutineExceptionHandler { _, e -> got += e })
        // Under Unconfined the child fails inside launch, so its state is final before the checks.
        // The handler sees the failure once.
        val child = scope.launch { throw IllegalStateException("x") }
        assertTrue(child.isCancelled)
        assertTrue(parent.isActive)
        assertEquals(1, got.size)
    }
}
